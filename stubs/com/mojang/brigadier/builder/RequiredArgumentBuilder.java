// Stand-in for Brigadier's RequiredArgumentBuilder (Brigadier is not available here): a node reading a typed argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestions;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> p) {
        suggestions = p;
        return this;
    }

    public SuggestionProvider<S> getSuggestionsProvider() { return suggestions; }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }
    @Override public String getName() { return name; }
    /**
     * The builder parses words itself here; in Brigadier, parsing belongs to the built argument
     * node, not the builder.
     */
    @Override public Object parse(String word) throws CommandSyntaxException { return type.parse(word); }
}
