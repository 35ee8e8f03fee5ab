/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.event;

/**
 * Unlike the real one, the cancelled flag lives here; only events that implement Cancellable use it.
 */
public abstract class Event {

    private final boolean async;
    private boolean cancelled;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public final boolean isAsynchronous() {
        return async;
    }

    public HandlerList getHandlers() {
        return null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
