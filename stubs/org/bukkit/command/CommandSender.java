/* A stand-in for the Bukkit API. */
package org.bukkit.command;

public interface CommandSender {

    public String getName();

    public void sendMessage(String message);

    public boolean hasPermission(String name);
}
