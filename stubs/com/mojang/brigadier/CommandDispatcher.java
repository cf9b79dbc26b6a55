// Stand-in for Brigadier's CommandDispatcher (Brigadier is not available here): splits a line on spaces and follows the nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> root) {
        roots.add(root);
        return root;
    }

    /**
     * Follows one node per word; a node whose requirement fails is not there for this source.
     * Runs the last node's command and returns its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.startsWith("/") ? input.substring(1) : input;
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> args = new HashMap<>();
        for (String word : line.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    Object v = child.parse(word);
                    if (v != null) {
                        next = child;
                        args.put(child.getName(), v);
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
            if (next == null) {
                if (error != null) throw error;
                throw new CommandSyntaxException("Unknown or incomplete command: " + line);
            }
            node = next;
            children = node.getChildren();
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
