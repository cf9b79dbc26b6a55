// Stand-in for Brigadier's ArgumentBuilder (Brigadier is not available here): a command node with children, a requirement and a command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public abstract String getName();

    /** The word's value for this node, or null when a literal does not match. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        // Children with the same name are both kept here, while Brigadier merges them by name.
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> cmd) {
        command = cmd;
        return getThis();
    }

    public T requires(Predicate<S> req) {
        requirement = req;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
}
