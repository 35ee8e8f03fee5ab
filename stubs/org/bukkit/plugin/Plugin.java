/* A stand-in for the Bukkit API. */
package org.bukkit.plugin;

public interface Plugin {

    public String getName();
}
