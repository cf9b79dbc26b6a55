package com.ixterel.tenant;

import com.ixterel.tenant.entity.TenantEntity;
import com.ixterel.tenant.haunt.HauntDirector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Drives the launcher as a person would; one game folder per test run. */
public final class Game {
    /**
     * Created once and reused for the whole run; only the saved haunt and the config file are
     * deleted between tests.
     */
    private static Path dir;

    private Game() {}

    /** A new server and world for Dev, with the default config and no haunting saved. */
    public static void fresh() {
        try {
            if (dir == null) dir = Files.createTempDirectory("thetenant");
            if (Main.server != null) {
                // The client outlives the server: let the last test's sounds fade before leaving.
                HauntDirector.get().setPaused(true);
                // Every non-player entity is discarded, so none of them acts during the 40
                // fade-out ticks.
                for (Entity e : Main.server.overworld().getEntities()) if (!(e instanceof Player)) e.discard();
                capture(() -> Main.tick(40));
                Main.stop();
            }
            Files.deleteIfExists(dir.resolve("world/thetenant.json"));
            Files.deleteIfExists(dir.resolve("config/thetenant.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Unpaused only after the old server has stopped, so the new world starts with the
        // haunting running.
        HauntDirector.get().setPaused(false);
        Main.boot(dir);
        // Reloaded after the file was deleted, so get() no longer holds values a previous test
        // set.
        TenantConfig.load();
    }

    public static Path dir() { return dir; }

    /** Quits and starts again in the same game folder, as a person would. */
    public static void restart() {
        Main.stop();
        Main.boot(dir);
    }

    public static String trigger(String event) { return run("/tenant trigger Dev " + event); }

    /** Triggers a sighting until a spot is found for it (spots are drawn at random). */
    public static TenantEntity sighting(String event) {
        // Up to 40 attempts; a trigger that finds no spot prints no "Triggered" line.
        for (int i = 0; i < 40; i++) if (trigger(event).contains("[chat] Triggered")) return HauntDirector.get().activeTenant(Main.dev);
        throw new AssertionError("no spot found for " + event);
    }

    /** Ticks one at a time until the Tenant is in the state (or removed, for -1); false after max ticks. */
    public static boolean tickUntil(TenantEntity t, int state, int max) {
        for (int i = 0; i < max; i++) {
            // The state is checked before ticking, so a state already reached returns true after
            // zero ticks.
            if (state == -1 ? t.isRemoved() : t.state() == state) return true;
            run("tick 1");
        }
        return false;
    }

    /** A closed room from (9, 64, 9) to (17, 67, 17): wooden door at (13, 64, 9), chest at (16, 64, 16), bed at (10, 64, 16). */
    public static void room() {
        run("fill 9 64 9 17 66 9 oak_planks", "fill 9 64 17 17 66 17 oak_planks", "fill 9 64 9 9 66 17 oak_planks",
            "fill 17 64 9 17 66 17 oak_planks", "fill 9 67 9 17 67 17 oak_planks", "fill 13 64 9 13 64 9 oak_door",
            "fill 16 64 16 16 64 16 chest", "fill 10 64 16 10 64 16 red_bed");
    }

    /** Runs the verbs and returns what they printed. */
    public static String run(String... verbs) {
        return capture(() -> { for (String v : verbs) Main.exec(v); });
    }

    /** Returns what the action printed. */
    public static String capture(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes sure all printed text reaches the buffer before it is read.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally, so an action that throws still leaves System.out as it was.
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // Echoed to the real output as well, so the test log still shows it.
        old.print(out);
        return out;
    }
}
