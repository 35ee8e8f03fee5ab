/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.scheduler;

public interface BukkitTask {

    public void cancel();
}
