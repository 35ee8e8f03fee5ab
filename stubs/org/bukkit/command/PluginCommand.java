/* A stand-in for the Bukkit API. */
package org.bukkit.command;

/**
 * A command of plugin.yml; it goes to its executor, else to the plugin's own onCommand.
 */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usage, CommandExecutor owner) {
        super(name, usage);
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
