// Stand-in launcher for Minecraft's client (the game is not available here): loads the mods as Fabric does, starts a server where Dev plays, and reads one verb a line.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's client launcher, which opens a window, this one runs server and client in one
 * process, driven by one text verb per line of standard input.
 */
public final class Main {
    private static boolean loaded;
    public static MinecraftServer server;
    public static ServerPlayer dev;

    private Main() {}

    public static void main(String[] args) throws IOException {
        Path dir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) dir = Path.of(args[i + 1]);
        boot(dir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) running = exec(line);
        if (server != null) stop();
    }

    /** Loads the mods (once per process), then starts the server, lets Dev join and starts the client. */
    public static void boot(Path gameDir) {
        if (!loaded) {
            loaded = true;
            FabricLoader.getInstance().setGameDir(gameDir);
            loadMods();
        }
        start();
    }

    /** Reads each fabric.mod.json on the class path; starts the main entrypoints, then the client ones. */
    private static void loadMods() {
        List<String> mains = new ArrayList<>(), clients = new ArrayList<>();
        try {
            Enumeration<URL> urls = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (var r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                    Language.load(mod.get("id").getAsString());
                    JsonObject ep = mod.getAsJsonObject("entrypoints");
                    if (ep == null) continue;
                    // Only plain class-name strings are read as entrypoints here; Fabric Loader
                    // also accepts objects naming an adapter and a value.
                    if (ep.has("main")) for (JsonElement e : ep.getAsJsonArray("main")) mains.add(e.getAsString());
                    if (ep.has("client")) for (JsonElement e : ep.getAsJsonArray("client")) clients.add(e.getAsString());
                }
            }
            for (String c : mains) ((ModInitializer) create(c)).onInitialize();
            for (String c : clients) ((ClientModInitializer) create(c)).onInitializeClient();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    public static void start() {
        server = new MinecraftServer(FabricLoader.getInstance().getGameDir().resolve("world"));
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommandDispatcher(),
                new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        dev = server.join("Dev", 4);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(server.overworld());
        mc.player = new LocalPlayer(dev);
    }

    public static void stop() {
        // Only SERVER_STOPPING fires here; Fabric also has SERVER_STOPPED, which this launcher
        // never fires.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server = null;
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** Runs one verb; false once the game has quit. */
    public static boolean exec(String line) {
        String[] a = line.trim().split(" +");
        ServerLevel level = server.overworld();
        try {
            switch (a[0]) {
                case "" -> { }
                case "quit" -> {
                    stop();
                    return false;
                }
                case "tick" -> tick(Integer.parseInt(a[1]));
                case "tp" -> dev.snapTo(d(a[1]), d(a[2]), d(a[3]), a.length > 5 ? (float) d(a[4]) : dev.getYRot(),
                        a.length > 5 ? (float) d(a[5]) : dev.getXRot());
                case "look" -> look();
                case "hit" -> {
                    Entity e = nearest();
                    if (e != null) e.hurtServer(level, dev.damageSources().playerAttack(dev), 1.0F);
                }
                case "sleep" -> sleep(pos(a, 1));
                case "time" -> level.setDayTime(level.getDayTime() / 24000 * 24000 + (a[1].equals("night") ? 13000 : 1000));
                case "gamemode" -> dev.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                case "fill" -> fill(pos(a, 1), pos(a, 4), a[7]);
                case "put" -> {
                    if (level.getBlockEntity(pos(a, 1)) instanceof Container c)
                        c.setItem(Integer.parseInt(a[4]), new ItemStack(Items.byName(a[5]), Integer.parseInt(a[6])));
                    else System.out.println("No container at " + pos(a, 1));
                }
                case "block" -> {
                    BlockPos p = pos(a, 1);
                    BlockEntity be = level.getBlockEntity(p);
                    System.out.println(p + ": " + level.getBlockState(p) + (be == null ? "" : " " + be));
                }
                case "complete" -> {
                    // The partly typed command keeps its trailing space: "/tenant " asks for the next word.
                    String typed = line.stripLeading().substring("complete".length()).replaceFirst("^ +", "");
                    List<String> got = server.getCommandDispatcher()
                            .getCompletionSuggestions(typed, new CommandSourceStack(server, dev, dev.permissionLevel())).getList();
                    System.out.println("[suggest] " + (got.isEmpty() ? "(none)" : String.join(", ", got)));
                }
                case "status" -> status();
                case "render" -> {
                    for (Entity e : level.getEntities()) {
                        EntityRendererProvider<?> p = EntityRendererRegistry.get(e.getType());
                        if (p != null) render(p.create(new EntityRendererProvider.Context()), e);
                    }
                }
                case "hud" -> {
                    GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
                    // Each element gets a partial tick of 0 on a fixed 480 by 270 frame, unlike
                    // the game, where both follow the actual frame and window.
                    for (HudElement h : HudElementRegistry.elements()) h.render(g, ignoreFrozen -> 0F);
                    ImageIO.write(g.image(), "png", new File(a[1]));
                    System.out.println("HUD frame written to " + a[1]);
                }
                default -> {
                    if (a[0].startsWith("/")) server.runCommand(line.trim().substring(1), new CommandSourceStack(server, dev, dev.permissionLevel()));
                    else System.out.println("Unknown verb '" + a[0] + "'. Verbs: /command, tick N, tp X Y Z [YAW PITCH], look, hit, "
                            + "sleep X Y Z, time day|night, gamemode survival|creative, fill X1 Y1 Z1 X2 Y2 Z2 BLOCK, "
                            + "put X Y Z SLOT ITEM COUNT, block X Y Z, complete /COMMAND, status, render, hud FILE, quit");
                }
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("Cannot run '" + line.trim() + "': " + e);
        }
        return true;
    }

    /** N game ticks: the server, then the client, which mirrors Dev and hands its rotation back. */
    public static void tick(int n) {
        Minecraft mc = Minecraft.getInstance();
        // Server and client tick in lockstep here, one client tick after each server tick, while
        // in the game the integrated server runs on its own thread.
        for (int i = 0; i < n; i++) {
            server.overworld().tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            mc.player.snapTo(dev.getX(), dev.getY(), dev.getZ(), dev.getYRot(), dev.getXRot());
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
            mc.getSoundManager().tick();
            // Copies back rotation set by client tick listeners, standing in for the movement
            // packets the game's client sends to the server.
            dev.setYRot(mc.player.getYRot());
            dev.setXRot(mc.player.getXRot());
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** The nearest entity that is not a player. */
    private static Entity nearest() {
        Entity best = null;
        for (Entity e : server.overworld().getEntities())
            if (!(e instanceof Player) && (best == null || e.distanceToSqr(dev) < best.distanceToSqr(dev))) best = e;
        if (best == null) System.out.println("There is no other entity");
        return best;
    }

    /** Turns Dev to the nearest entity's head, 2.5 above its feet. */
    private static void look() {
        Entity e = nearest();
        if (e == null) return;
        Vec3 d = e.position().add(0, 2.5, 0).subtract(dev.getEyePosition());
        dev.setYRot((float) Math.toDegrees(Math.atan2(d.z, d.x)) - 90F);
        dev.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Dev sleeps in the bed until the next morning, then wakes. */
    private static void sleep(BlockPos bed) {
        ServerLevel level = server.overworld();
        if (!(level.getBlockState(bed).getBlock() instanceof BedBlock)) {
            System.out.println("No bed at " + bed);
            return;
        }
        // Jumps to the next multiple of 24000 with no check for night: 13500 becomes 24000, and so
        // does 1000, whereas the game refuses to let a player sleep by day.
        level.setDayTime((level.getDayTime() / 24000 + 1) * 24000);
        System.out.println("[entity] Dev sleeps in the bed at " + bed + " and wakes in the morning");
        EntitySleepEvents.STOP_SLEEPING.invoker().onStopSleeping(dev, bed);
    }

    /** Places a block in each position of the box; a door also gets its upper half. */
    private static void fill(BlockPos a, BlockPos b, String name) {
        Block block = Blocks.byName(name);
        if (block == null) {
            System.out.println("Unknown block '" + name + "'");
            return;
        }
        ServerLevel level = server.overworld();
        int n = 0;
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++)
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++)
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++, n++) {
                    BlockPos p = new BlockPos(x, y, z);
                    level.setBlock(p, block.defaultBlockState(), 0);
                    if (block instanceof DoorBlock)
                        level.setBlock(p.above(), block.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 0);
                }
        System.out.println("Placed " + n + " " + block);
    }

    private static void status() {
        ServerLevel level = server.overworld();
        System.out.println(String.format(Locale.ROOT, "Dev at %s yaw %.1f pitch %.1f health %.1f effects %s gamemode %s",
                dev.position(), dev.getYRot(), dev.getXRot(), dev.getHealth(), dev.getActiveEffects(),
                dev.gameMode().name().toLowerCase(Locale.ROOT)));
        System.out.println("time " + level.getDayTime() + (level.getSkyDarken() > 0 ? " (dark)" : " (light)"));
        for (Entity e : level.getEntities())
            if (!(e instanceof Player)) System.out.println("entity " + e + " data " + e.getEntityData());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity, S extends EntityRenderState> void render(EntityRenderer<T, S> r, Entity e) {
        S s = r.createRenderState();
        // Uses partial tick 1.0 for every entity, where the game passes the frame's own.
        r.extractRenderState((T) e, s, 1.0F);
        System.out.println("[render] " + e);
        // Submits with a fresh PoseStack holding identity matrices, not one translated to the
        // entity's place relative to the camera as in the game.
        r.submit(s, new PoseStack(), new SubmitNodeCollector(), new CameraRenderState());
    }

}
