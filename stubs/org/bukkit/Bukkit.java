/* A stand-in for the Bukkit API. */
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The static face of the server; the state behind it is the stand-in server's, in Console.
 */
public final class Bukkit {

    public static Player[] getOnlinePlayers() {
        return Console.players.values().toArray(new Player[0]);
    }

    public static Player getPlayerExact(String name) {
        return Console.players.get(name.toLowerCase());
    }

    public static PluginManager getPluginManager() {
        return Console.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return Console.scheduler;
    }

    public static CommandSender getConsoleSender() {
        return Console.console;
    }

    public static int broadcastMessage(String message) {
        Player[] players = getOnlinePlayers();
        for (Player player : players) {
            player.messages.add(message);
        }
        Console.print("[broadcast] " + message);
        return players.length;
    }
}
