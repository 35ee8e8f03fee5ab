/*
 * Fills numbered placeholders and turns ampersand colour codes into section-sign codes before
 * sending text to a sender, and passes errors on to the plugin.
 */
package me.TalneVex.FAuthSec.Core.util;

import me.TalneVex.FAuthSec.Core.CorePlugin;

import org.bukkit.command.CommandSender;

public class Communicator {

    private final CorePlugin plugin;

    public Communicator(CorePlugin plugin) {
        this.plugin = plugin;
    }

    public void msg(CommandSender sender, String message, Object ... values) {
        if (message != null) {
            sender.sendMessage(format(message, values));
        }
    }

    /**
     * Puts the values for {0}, {1}... and makes the & colour codes colours. Apostrophes stay.
     */
    public String format(String message, Object ... values) {
        if (message == null) {
            return null;
        }
        
        for (int i = 0; i < values.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(values[i]));
        }
        // A code letter may be upper or lower case, so "&aHi {0}" with "Bo" gives "§aHi Bo"; "&z"
        // stays as typed.
        return message.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public void error(Throwable ex, String message) {
        plugin.error(ex, message);
    }

}
