// Stand-in for Brigadier's CommandContext (Brigadier is not available here): the source and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> args;

    public CommandContext(S source, Map<String, Object> args) {
        this.source = source;
        this.args = args;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = args.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "'");
        // A value of the wrong type throws ClassCastException here, while Brigadier throws
        // IllegalArgumentException.
        return clazz.cast(v);
    }
}
