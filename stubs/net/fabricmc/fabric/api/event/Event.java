// Stand-in for Fabric API's Event (Fabric is not available here): keeps listeners; the invoker calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The factory makes the invoker from the live list of listeners. */
    public Event(Function<List<T>, T> factory) { invoker = factory.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
