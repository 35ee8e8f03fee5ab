/*
 * Handles the player auth commands. Each handler checks arguments and permissions, sends a reply
 * from AuthMessages, and passes the sender's name to static AuthManager methods, which do the real
 * work. Replies go through the plugin's communicator, using message texts loaded from
 * configuration. Login also reads the failed-try counts kept in AuthInternalListener and sends the
 * player to a temporary ban once the configured limit is reached.
 */
package me.TalneVex.AuthSec.commands;

import me.TalneVex.AuthSec.FAuthSec;
import me.TalneVex.AuthSec.configuration.AuthConfiguration;
import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.AuthSec.listener.AuthInternalListener;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.FAuthSec.Core.util.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Dispatches register, login, unregister, logout and profile by name. Each handler checks its own permission, and
 * true is always returned, so Bukkit never prints the command's usage text.
 */
public class AuthCommands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        // Command names are compared without regard to case, and an unknown name falls through to
        // return true.
        if (cmd.getName().equalsIgnoreCase("unregister")) {
            
            onUnregisterCommand(sender, args);
            
        } else if (cmd.getName().equalsIgnoreCase("logout")) {
            
            onLogoutCommand(sender, args);            
            
        } else if (cmd.getName().equalsIgnoreCase("profile")) {
            
            onProfileCommand(sender, args);
            
        } else if (cmd.getName().equalsIgnoreCase("register")) {
            
            onRegisterCommand(sender, args);
            
        } else if (cmd.getName().equalsIgnoreCase("login")) {
            
            onLoginCommand(sender, args);
            
        }
        
        return true;
        
    }
    
    /**
     * Has two forms: "player <name>" needs the Other permission and passes null as the second
     * argument to unregister, while any other first word needs the plain permission and
     * unregisters the sender's own name with args[1]. Fewer than two arguments prints both usage
     * lines, and words past the second are ignored.
     */
    public static void onUnregisterCommand(CommandSender sender, String[] args) {
        AuthMessages messages = FAuthSec.getMessage();
        FAuthSec plugin = FAuthSec.getPlugin();
        
        if (args.length > 1) {
            
            if (args[0].equalsIgnoreCase("player")) {
                
                if (!plugin.hasPerm(sender, "FAuthSec.Command.Unregister.Other")) {
                    
                    msg(sender, messages.noperm);
                    return;
                }
                
                // The running message is sent before the work is passed to AuthManager.
                msg(sender, messages.running);
                
                AuthManager.unregister(args[1], null);
                
            } else {
                
                if (!plugin.hasPerm(sender, "FAuthSec.Command.Unregister")) {
                    
                    msg(sender, messages.noperm);
                    return;
                }
                
                msg(sender, messages.running);
                
                AuthManager.unregister(sender.getName(), args[1]);
                
            }
            
        } else {
            
            msg(sender, messages.unregister_usage1);
            msg(sender, messages.unregister_usage2);
            
        }
        
    }
    
    /**
     * Permission is checked before the sender type, so a console without the permission gets
     * noperm rather than nothere; only the sender's own name is logged out.
     */
    public static void onLogoutCommand(CommandSender sender, String[] args) {
        AuthMessages messages = FAuthSec.getMessage();
        FAuthSec plugin = FAuthSec.getPlugin();
        
        if (!plugin.hasPerm(sender, "FAuthSec.Command.Logout")) {
            
            msg(sender, messages.noperm);
            return;
        }
        
        if (!(sender instanceof Player)) {
            
            msg(sender, messages.nothere);
            return;
        }
        
        msg(sender, messages.running);

        AuthManager.unauthenticate(sender.getName());
        
    }

    public static void onProfileCommand(CommandSender sender, String[] args) {
        AuthMessages messages = FAuthSec.getMessage();
        FAuthSec plugin = FAuthSec.getPlugin();
        
        
        // A missing first word, or any first word other than changepass, shows the two usage
        // lines.
        if (args.length > 0 && args[0].equalsIgnoreCase("changepass")) {
            
            // Four or more arguments mean the player changes their own password as "changepass old
            // new repeat"; new and repeat must match before anything runs, and words past the
            // fourth are ignored.
            if (args.length > 3) {
                
                if (!plugin.hasPerm(sender, "FAuthSec.Command.Changepass")) {
                    
                    msg(sender, messages.noperm);
                    return;
                }
                
                String oldpass = args[1];
                String newpass = args[2];
                String dblpass = args[3];
                
                if (!newpass.equals(dblpass)) {
                    
                    msg(sender, messages.register_match);
                    return;
                }
                
                msg(sender, messages.running);
                
                AuthManager.changepass(sender.getName(), oldpass, newpass);
                
            } else if (args.length > 2) {
                
                // This branch is reached with exactly three arguments, "changepass player pass",
                // which sets another player's password and passes null in place of the old one.
                if (!plugin.hasPerm(sender, "FAuthSec.Command.Changepass.Others")) {
                    
                    msg(sender, messages.noperm);
                    return;
                }
                
                String player = args[1];
                String pass = args[2];
                
                msg(sender, messages.running);
                
                AuthManager.changepass(player, null, pass);
                
            } else {
                
                msg(sender, messages.changepass_usage1);
                msg(sender, messages.changepass_usage2);
            }
            
        } else {
            
            msg(sender, messages.changepass_usage1);
            msg(sender, messages.changepass_usage2);
        }
        
    }
    
    public static void onRegisterCommand(CommandSender sender, String[] args) {
        AuthMessages messages = FAuthSec.getMessage();
        FAuthSec plugin = FAuthSec.getPlugin();
        
        if (!plugin.hasPerm(sender, "FAuthSec.Command.Register")) {
            
            msg(sender, messages.noperm);
            return;
        }
        
        if (!(sender instanceof Player)) {
            
            msg(sender, messages.nothere);
            return;
        }
        
        // The argument count comes from the two registration switches: the password alone is 1,
        // adding either the repeat or the email gives 2, and both give 3. With the defaults
        // (double on, email off) that is 2, as in "/register abc abc".
        int required = 2;

        AuthConfiguration config = FAuthSec.getConfiguration();
        if (config.register_email && config.register_double) {
            required = 3;
        } else if (!config.register_email && !config.register_double) {
            required = 1;
        }
        
        // The already-registered check comes before the count check, so a registered player sees
        // register_already whatever arguments they give.
        if (AuthManager.isRegistred(sender.getName())) {
            
            msg(sender, messages.register_already);
            return;
        }

        if (args.length != required) {
            
            // The usage text is sent with AuthManager's register format as an extra value.
            msg(sender, messages.register_usage, AuthManager.getRegisterMessage());
            
            return;
        }
        
        String password = args[0];
        String secondPass = "";
        String email = "";
        
        // Arguments come in the order password, repeat, email; when only one extra is enabled, it
        // sits at args[1].
        if (config.register_email && config.register_double) {
            secondPass = args[1];
            email = args[2];
         
        } else if (config.register_double && !config.register_email) {
            secondPass = args[1];
         
        } else if (!config.register_double && config.register_email) {
            email = args[1];
        } 
        
        // A mismatch stops here only when repeat is enabled; otherwise secondPass stays empty and
        // is never compared.
        if (config.register_double && !password.equals(secondPass)) {
            
            msg(sender, messages.register_match);
            return;
        }
        
        // The email is validated only when email is enabled; otherwise an empty string goes to
        // register.
        if (config.register_email && !Utils.isValidEmail(email)) {
            
            msg(sender, messages.register_valid);
            return;
        }
        
        msg(sender, messages.running);
        
        AuthManager.register(sender.getName(), password, email);
        
    }
    
    public static void onLoginCommand(CommandSender sender, String[] args) {
        AuthMessages messages = FAuthSec.getMessage();
        FAuthSec plugin = FAuthSec.getPlugin();
        
        if (!plugin.hasPerm(sender, "FAuthSec.Command.Login")) {
            
            msg(sender, messages.noperm);
            return;
        }
        
        if (!(sender instanceof Player)) {
            
            msg(sender, messages.nothere);
            return;
        }
        
        // Only args[0] is used as the password, and any further words are ignored.
        if (args.length > 0) {
            
            int tries = 0;
            
            if (AuthManager.isAuthenticated(sender.getName())) {
                
                msg(sender, messages.login_already);
                return;
            }

            // A player with no entry in the map counts as zero tries.
            if (AuthInternalListener.wrong.containsKey(sender.getName())) {
                tries = AuthInternalListener.wrong.get(sender.getName());
            }
            
            // With login_chances at 5, a stored count of 5 or more sends the player to tempBan
            // instead of trying the password.
            if (tries >= FAuthSec.getConfiguration().login_chances) {
                AuthManager.tempBan((Player)sender);
                return;
            }
            
            msg(sender, messages.running);
            
            AuthManager.login(sender.getName(), args[0], true);
            
        } else {
            
            msg(sender, messages.login_usage);
            
        }
        
    }
    
    /**
     * Passes the message and any extra values on to the plugin's communicator.
     */
    private static void msg(CommandSender sender, String message, Object ... strings) {
        FAuthSec.getPlugin().getCommunicator().msg(sender, message, strings);
    }
    
}
