/* A stand-in for the Bukkit API. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Console;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {

    public String getName() {
        return String.valueOf(Console.description.get("name"));
    }

    /**
     * plugins/<name> under the working directory (the user.dir property).
     */
    public File getDataFolder() {
        return new File(new File(System.getProperty("user.dir"), "plugins"), getName());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /**
     * Returns any registered command, whichever plugin owns it, where Bukkit returns null for
     * another plugin's command.
     */
    public PluginCommand getCommand(String name) {
        return Console.commands.get(name.toLowerCase());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
