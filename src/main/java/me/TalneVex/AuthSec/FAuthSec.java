/*
 * Starts the plugin. onEnable loads the settings and message texts, prepares the script folder and
 * picks the active script, then opens the SQL database. After that it binds the five auth commands
 * and two listeners. The shared objects live in static fields behind static getters, so the
 * command handler and other classes reach them only after onEnable has set them. initialize needs
 * the configuration already loaded and the static plugin reference already pointing at this
 * instance, and onDisable closes the database connection.
 */
package me.TalneVex.AuthSec;

import java.io.File;

import me.TalneVex.AuthSec.commands.AuthCommands;
import me.TalneVex.AuthSec.configuration.AuthConfiguration;
import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.AuthSec.database.AuthSQLDatabase;
import me.TalneVex.AuthSec.listener.AuthInternalListener;
import me.TalneVex.AuthSec.listener.AuthSecurityListener;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.AuthSec.script.AuthMainScript;
import me.TalneVex.AuthSec.script.intr.IAuthScript;
import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.exceptions.CoreException;
import me.TalneVex.FAuthSec.Core.file.FileUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class FAuthSec extends CorePlugin {
    
    /**
     * Static state is filled in during onEnable, and each getter below returns null until that has
     * run.
     */
    private static IAuthScript   script;
    private static AuthManager       manager;
    private static FAuthSec    plugin;
    private static AuthConfiguration configuration;
    private static AuthSQLDatabase      database;
    private static AuthMessages      messages;
    
    public FAuthSec() {
        // Hands the color-coded chat prefix and a flag to the core plugin base class, which
        // handles both.
        super("&8[&3FAuthSec&8]&f:", true);
    }
    
    @Override
    public void onEnable() {
        // Start time, so logEnable can report how many milliseconds enabling took.
        long time = System.currentTimeMillis();
        
        // Set before anything else, because initialize and the scheduled task read the static
        // plugin field rather than this.
        plugin = this;
        
        manager = new AuthManager();
        
        configuration = new AuthConfiguration(this);
        configuration.load();
        
        messages = new AuthMessages(this);
        messages.load();
        
        // Runs after configuration.load() because it reads script_name and script_timed.
        initialize();
        
        // The connection details are read from the loaded configuration once, here, and the
        // arguments follow the constructor's order.
        database = new AuthSQLDatabase(
               this, 
               configuration.database_prefix,
               configuration.database_type, 
               configuration.database_host, 
               configuration.database_port, 
               configuration.database_table, 
               configuration.database_user, 
               configuration.database_pass
        );
        
        // A failed connect is only logged and enabling goes on, so database.load() below still
        // runs.
        try {
            database.connect();
            database.setAutoCommit(true);
            
        } catch (CoreException ex) {
            error(ex);
        }
        
        database.load();
        
        // One executor instance serves all five commands and picks the handler by command name.
        CommandExecutor executor = new AuthCommands();
        getCommand("logout").setExecutor(executor);
        getCommand("profile").setExecutor(executor);
        getCommand("register").setExecutor(executor);
        getCommand("login").setExecutor(executor);
        getCommand("unregister").setExecutor(executor);
        
        // Both listeners are registered after the commands and share the static state set above.
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new AuthSecurityListener(), this);
        pm.registerEvents(new AuthInternalListener(), this);
        
        // Reports the elapsed milliseconds measured from the start time above.
        logEnable(System.currentTimeMillis() - time);
    }

    @Override
    public void onDisable() {
        long time = System.currentTimeMillis();
        
        try {
            database.disconnect(false);
        } catch (CoreException ex) {
            error(ex);
        }
        
        logDisable(System.currentTimeMillis() - time);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Commands given the AuthCommands executor in onEnable are handled there; any other
        // command reaching this plugin returns true, so Bukkit prints no usage text.
        return true;
    }

    public void initialize() {
        
        // The scripts folder sits inside the plugin's data folder and is created, with any missing
        // parents, on first run.
        File dir = new File(plugin.getDataFolder(), "scripts");
        if (!dir.exists()) dir.mkdirs();

        // The four bundled scripts are copied from the jar only when missing, so copies already on
        // disk and edited by hand are kept.
        String[] copies = { "default.yml", "xenforo.yml", "authme.yml", "xauth.yml" };
        for (String copy : copies) {
            File file = new File(dir, copy);
            if (!file.exists()) {
                try {
                    FileUtils.copyFile(plugin.getResource("scripts/" + copy), file);

                } catch (CoreException ex) {
                    error(ex, "Failed to copy the file");
                }
            }
        }

        // Builds a comma list of visible files for the log message below; substring drops the
        // trailing separator, so "default.yml, xenforo.yml, " becomes "default.yml, xenforo.yml".
        String names = "";
        for (File file : dir.listFiles()) {
            if (file.isFile() && !file.isHidden()) {
                names += file.getName() + ", ";
            }
        }
        
        // ".yml" is appended to the configured name, so "xauth" selects scripts/xauth.yml, and an
        // unknown name falls back to default.yml.
        File scriptf = new File(dir, configuration.script_name + ".yml");
        if (!scriptf.exists()) {
            log("[TAG] There is no script called {0}, returning to default... \n The available options are: {1}", 
                    configuration.script_name, names.substring(0, names.length() - 2)
            );
            
            scriptf = new File(dir, "default.yml");
        }
        
        setAuthScript(new AuthMainScript(scriptf));
        
        // periodically runs the after-login script for every online player
        if (configuration.script_timed > 0 && !script.getAfterLogin().isEmpty()) {
            final Runnable sync = new Runnable() {
                @Override
                public void run() {
                    Player[] players = Bukkit.getOnlinePlayers();
                    for (int i = 0; i < players.length; i++) {
                        try {
                            
                            // A failure for one player is logged, and the loop goes on to the next
                            // player.
                            FAuthSec.getDb().runAfterLogin0(players[i]);
                        } catch (CoreException ex) {
                            error(ex);  
                        }
                    }
                }
            };
            
            BukkitScheduler scheduler = Bukkit.getScheduler();
            // Bukkit counts in ticks, 20 per second, so script_timed is in seconds: 300 gives 6000
            // ticks, a first run five minutes after enabling and then one every five minutes, off
            // the main server thread.
            scheduler.runTaskTimerAsynchronously(plugin, sync, configuration.script_timed * 20, configuration.script_timed * 20);
        }
        
        
    }
    
    public static AuthMessages getMessage() {
        return messages;
    }

    public static IAuthScript getScript() {
        return script;
    }
    
    /**
     * Swaps the active script for every later caller of getScript, including the timed task.
     */
    public static void setAuthScript(IAuthScript newScript) {
        script = newScript;
    }
    
    public static AuthManager getManager() {
        return manager;
    }
    
    public static FAuthSec getPlugin() {
        return plugin;
    }

    public static AuthConfiguration getConfiguration() {
        return configuration;
    }

    public static AuthSQLDatabase getDb() {
        return database;
    }

}
