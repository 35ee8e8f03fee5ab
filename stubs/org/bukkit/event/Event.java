/* A stand-in for the Bukkit API. */
package org.bukkit.event;

/**
 * Unlike the real one, the cancelled flag lives here; only events that implement Cancellable use it.
 */
public abstract class Event {

    private boolean cancelled;

    public Event() {
    }

    public Event(boolean isAsync) {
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
