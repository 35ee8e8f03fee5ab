/*
 * Holds the plugin settings as public fields that other classes read directly. Each field starts
 * with an in-code default, and load() overwrites it from the config using keys such as
 * "Database.host", then calls updateConfig. Keys are matched exactly as written, including
 * spellings such as "Login.MinLenght" and "Login.MaxLenght".
 */
package me.TalneVex.AuthSec.configuration;

import java.util.TimeZone;

import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.configuration.Configuration;

public class AuthConfiguration extends Configuration {

    public AuthConfiguration(CorePlugin plugin) {
        super(plugin);
    }
    
    /*
     * Database Settings
     */
    public String   database_type       = "SQLite";
    /**
     * These seven database values are passed to the AuthSQLDatabase constructor in
     * FAuthSec.onEnable.
     */
    public String   database_host       = "localhost";
    public String   database_port       = "3306";
    public String   database_user       = "root";
    public String   database_pass       = "123";
    public String   database_table      = "minecraft";
    public String   database_prefix     = "crcr_";
    
    /*
     * Login Settings
     */
    public boolean  login_invalid       = true;
    public int      login_min           = 1;
    public int      login_max           = 16;
    /**
     * Number of failed tries the login command allows before it calls tempBan.
     */
    public int      login_chances       = 5;
    public int      login_timeout       = 120;
    public int      login_ban           = 300;
    /**
     * load() does not assign this field, so it keeps this initializer value unless other code sets
     * it.
     */
    public boolean  login_lockip        = false;
    public boolean  login_spawn         = false;
    public boolean  login_broadcast     = false;
    
    /*
     * Register Settings
     */
    public boolean  register_email      = false;
    /**
     * Together with register_email, this field sets how many arguments the register command
     * requires, from 1 to 3.
     */
    public boolean  register_double     = true;
    
    /*
     * Preventions
     */
    public boolean prevent_hideinv      = true;
    /**
     * Each prevent flag is loaded from the Preventions key of the same meaning, such as
     * "Preventions.BlockPlace".
     */
    public boolean prevent_place        = true;
    public boolean prevent_givedamage   = true;
    public boolean prevent_chat         = true;
    public boolean prevent_interact     = true;
    public boolean prevent_takedamage   = true;
    public boolean prevent_dropitem     = true;
    public boolean prevent_pickup       = true;
    public boolean prevent_break        = true;
    public boolean prevent_movement     = true;
    public boolean prevent_inventory    = true;
    
    /*
     * Script Settings
     */
    public String script_name           = "default";
    /**
     * Seconds between runs of the timed after-login task, read from "Script.RunUpdates"; zero or
     * less keeps FAuthSec.initialize from scheduling it.
     */
    public int script_timed             = 300;
    public String script_time           = "System Default";
    
    @Override
    public void load() {
        
        database_type = getString("Database.Type");
        database_host = getString("Database.host");
        database_port = getString("Database.port");
        database_user = getString("Database.user");
        database_pass = getString("Database.pass");
        database_table = getString("Database.database");
        database_prefix = getString("Database.prefix");
        
        login_invalid = getBoolean("Login.InvalidName");
        login_min = getInteger("Login.MinLenght");
        login_max = getInteger("Login.MaxLenght");
        login_chances = getInteger("Login.Chances");
        login_timeout = getInteger("Login.TimeOut");
        login_ban = getInteger("Login.BanInvalid");
        login_spawn = getBoolean("Login.TeleportSpawn");
        login_broadcast = getBoolean("Login.MoveBroadcast");
        
        register_email = getBoolean("Registration.Email");
        register_double = getBoolean("Registration.DoublePass");
        
        prevent_hideinv = getBoolean("Preventions.HideInventory");
        prevent_place = getBoolean("Preventions.BlockPlace");
        prevent_givedamage = getBoolean("Preventions.GiveDamage");
        prevent_chat = getBoolean("Preventions.Chat");
        prevent_interact = getBoolean("Preventions.Interact");
        prevent_takedamage = getBoolean("Preventions.TakeDamage");
        prevent_dropitem = getBoolean("Preventions.DropItems");
        prevent_pickup = getBoolean("Preventions.PickupItems");
        prevent_break = getBoolean("Preventions.BlockBreak");
        prevent_movement = getBoolean("Preventions.Movement");
        prevent_inventory = getBoolean("Preventions.Inventory");
        
        script_name = getString("Script.Name");
        script_timed = getInteger("Script.RunUpdates");
        script_time = getString("Script.TimeZone");
        
        // The literal "System Default", in any case, becomes the JVM's default zone ID, for
        // example "UTC"; any other value is kept as read.
        if ("System Default".equalsIgnoreCase(script_time)) {
            script_time = TimeZone.getDefault().getID();
        }
        
        // Called only after every field has been read.
        updateConfig();
        
    }

}
