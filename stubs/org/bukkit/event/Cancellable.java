/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.event;

public interface Cancellable {

    public boolean isCancelled();

    public void setCancelled(boolean cancel);
}
