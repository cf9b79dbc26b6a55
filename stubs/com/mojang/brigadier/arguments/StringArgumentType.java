// Stand-in for Brigadier's StringArgumentType (Brigadier is not available here): one word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    /**
     * Any word passes here, while Brigadier's word() rejects characters outside unquoted strings.
     */
    @Override public String parse(String word) { return word; }
}
