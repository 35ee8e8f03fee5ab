/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.command;

public interface CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
