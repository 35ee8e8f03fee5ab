/* A stand-in for the Bukkit API. */
package org.bukkit.event;

public interface Cancellable {

    public boolean isCancelled();

    public void setCancelled(boolean cancel);
}
