package me.TalneVex.FAuthSec.Core;

import me.TalneVex.FAuthSec.Core.util.Communicator;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A plugin with a tag for its log lines. With debug on, errors also print their stack trace.
 */
public abstract class CorePlugin extends JavaPlugin {

    private final String tag;
    private final boolean debug;
    private final Communicator communicator;

    public CorePlugin(String tag, boolean debug) {
        this.tag = tag;
        this.debug = debug;
        this.communicator = new Communicator(this);
        
        // the server constructs its plugins on the main thread
        Core.main_thread = Thread.currentThread();
    }

    /**
     * Fills {0}, {1}... with the values and puts the tag for "[TAG]".
     */
    public void log(String message, Object ... values) {
        Bukkit.getConsoleSender().sendMessage(communicator.format(message.replace("[TAG]", tag), values));
    }

    public void error(Throwable ex) {
        error(ex, "Error");
    }

    public void error(Throwable ex, String message) {
        log("[TAG] &c{0}: {1}", message, ex.getMessage());
        if (debug) {
            ex.printStackTrace();
        }
    }

    public void logEnable(long time) {
        log("[TAG] Enabled in {0} ms", time);
    }

    public void logDisable(long time) {
        log("[TAG] Disabled in {0} ms", time);
    }

    public boolean hasPerm(CommandSender sender, String permission) {
        return sender.hasPermission(permission);
    }

    public Communicator getCommunicator() {
        return communicator;
    }

}
