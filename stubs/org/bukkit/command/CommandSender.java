/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.command;

public interface CommandSender {

    public String getName();

    public void sendMessage(String message);

    public boolean hasPermission(String name);
}
