// Stand-in for Brigadier's CommandDispatcher (Brigadier is not available here): splits a line on spaces and follows the nodes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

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

    /** Runs the last node's command and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // A leading slash is dropped here, while Brigadier's own dispatcher keeps it and leaves
        // stripping it to the game.
        String line = input.startsWith("/") ? input.substring(1) : input;
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = follow(line, line, source, args);
        if (node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + line);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /**
     * The completions of the last, partly typed word: the whole words before it are followed as
     * {@link #execute} does, then come the literal children that start with it and what the argument
     * children's providers suggest. Nodes whose requirement fails are not there for this source.
     */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String input, S source) {
        String line = input.startsWith("/") ? input.substring(1) : input;
        int cut = line.lastIndexOf(' ');
        String typed = line.substring(cut + 1);
        Map<String, Object> args = new HashMap<>();
        List<String> out = new ArrayList<>();
        try {
            List<ArgumentBuilder<S, ?>> children = cut < 0 ? roots : follow(line.substring(0, cut), line, source, args).getChildren();
            for (ArgumentBuilder<S, ?> child : children) {
                if (!child.getRequirement().test(source)) continue;
                if (child instanceof LiteralArgumentBuilder) {
                    if (child.getName().startsWith(typed)) out.add(child.getName());
                } else if (child instanceof RequiredArgumentBuilder) {
                    SuggestionProvider<S> p = ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider();
                    if (p != null) out.addAll(p.getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(typed)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            return new Suggestions(List.of());
        }
        return new Suggestions(out);
    }

    /** Follows one node per word of the words given; a node whose requirement fails is not there for this source. */
    private ArgumentBuilder<S, ?> follow(String words, String line, S source, Map<String, Object> args) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : words.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            // The first child in registration order that parses wins, while Brigadier takes a
            // matching literal before any argument child.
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
        return node;
    }
}
