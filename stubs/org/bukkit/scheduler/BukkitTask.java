/* A stand-in for the Bukkit API. */
package org.bukkit.scheduler;

public interface BukkitTask {

    public void cancel();
}
