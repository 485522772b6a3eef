// Stand-in for Fabric API's event: keeps its handlers in registration order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();

    public void register(T handler) { handlers.add(handler); }

    /** Host side: the handlers to call when the event fires. */
    public List<T> handlers() { return handlers; }
}
