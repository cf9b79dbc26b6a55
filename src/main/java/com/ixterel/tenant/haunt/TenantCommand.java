/*
 * Builds the `/tenant` Brigadier command tree, in which each subcommand reads its arguments and
 * passes the work to HauntDirector, HauntEvents or TenantConfig. Every branch reports back through
 * the shared ok helper. Branches return 1 when they succeed, and trigger returns 0 when the event
 * does not run.
 */
package com.ixterel.tenant.haunt;

import com.ixterel.tenant.TenantConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /tenant} — the administrative surface of TheTenant. Everything here is
 * gated to operators with permission level 2 (game masters).
 */
public final class TenantCommand {

    /**
     * The private constructor keeps the class from being instantiated; it has only static members.
     */
    private TenantCommand() {}

    /**
     * All branches hang off one root builder, and nothing is live until dispatcher.register at the
     * end builds the node tree. Any branch added after that call would be ignored.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("tenant")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

        // info [player]
        root.then(Commands.literal("info")
            .executes(ctx -> info(ctx, ctx.getSource().getPlayerOrException()))
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> info(ctx, EntityArgument.getPlayer(ctx, "player")))));

        // stage <player> <-1..4>   (-1 = back to automatic)
        root.then(Commands.literal("stage")
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("stage", IntegerArgumentType.integer(-1, 4))
                    .executes(ctx -> {
                        ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                        // IntegerArgumentType rejects values outside -1..4 while parsing, so this
                        // value is always in range.
                        int s = IntegerArgumentType.getInteger(ctx, "stage");
                        HauntDirector.get().state(p).forcedStage = s;
                        // A negative stage is shown as the translated "auto" text rather than a
                        // number. For example, 3 shows as "3" and -1 shows as auto.
                        ok(ctx, Component.translatable("command.thetenant.stage", p.getDisplayName(),
                            s < 0 ? Component.translatable("command.thetenant.auto") : Component.literal(String.valueOf(s))));
                        return 1;
                    }))));

        // trigger <player> <event>
        root.then(Commands.literal("trigger")
            .then(Commands.argument("player", EntityArgument.player())
                .then(Commands.argument("event", StringArgumentType.word())
                    .suggests((ctx, b) -> SharedSuggestionProvider.suggest(HauntEvents.names(), b))
                    .executes(ctx -> {
                        ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                        // The name is lowercased with Locale.ROOT so "Chase" and "chase" match
                        // alike under any server locale. The suggestions come from
                        // HauntEvents.names(), but word() still accepts any other token.
                        String ev = StringArgumentType.getString(ctx, "event").toLowerCase(Locale.ROOT);
                        boolean done = HauntEvents.trigger(p, ev);
                        if (done) {
                            ok(ctx, Component.translatable("command.thetenant.triggered", ev, p.getDisplayName()));
                        } else {
                            ctx.getSource().sendFailure(Component.translatable("command.thetenant.failed", ev));
                        }
                        // The result is 1 when the event ran and 0 otherwise, so the failure also
                        // shows up in the command's result value.
                        return done ? 1 : 0;
                    }))));

        // reset <player>
        root.then(Commands.literal("reset")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                    HauntDirector.get().reset(p);
                    ok(ctx, Component.translatable("command.thetenant.reset", p.getDisplayName()));
                    return 1;
                })));

        // pause / resume
        root.then(Commands.literal("pause").executes(ctx -> {
            // Pausing takes no player argument and acts on the director as a whole.
            HauntDirector.get().setPaused(true);
            ok(ctx, Component.translatable("command.thetenant.paused"));
            return 1;
        }));
        root.then(Commands.literal("resume").executes(ctx -> {
            HauntDirector.get().setPaused(false);
            ok(ctx, Component.translatable("command.thetenant.resumed"));
            return 1;
        }));

        // reload
        root.then(Commands.literal("reload").executes(ctx -> {
            // The reloaded message is sent whenever load() returns without throwing.
            TenantConfig.load();
            ok(ctx, Component.translatable("command.thetenant.reloaded"));
            return 1;
        }));

        dispatcher.register(root);
    }

    /**
     * Both forms of info use this method, with the caller or the named player. The stage shown
     * comes from the director's stage(p), not the forcedStage field. Days are formatted to two
     * decimals with Locale.ROOT, so 1.5 prints as "1.50" with a dot in any locale.
     */
    private static int info(CommandContext<CommandSourceStack> ctx, ServerPlayer p) throws CommandSyntaxException {
        PlayerHaunt h = HauntDirector.get().state(p);
        ok(ctx, Component.translatable("command.thetenant.info",
            p.getDisplayName(),
            HauntDirector.get().stage(p),
            String.format(Locale.ROOT, "%.2f", h.days()),
            h.sightings, h.jumpscares, h.chases, h.anger));
        return 1;
    }

    private static void ok(CommandContext<CommandSourceStack> ctx, Component msg) {
        // Passing true lets the feedback also be broadcast to other operators and logged. The
        // supplier just returns the prebuilt message.
        ctx.getSource().sendSuccess(() -> msg, true);
    }
}
