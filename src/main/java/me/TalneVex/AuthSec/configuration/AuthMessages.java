/*
 * Holds every chat text the auth commands send, with one public String field per message that
 * other classes read directly. Each field starts out holding its own key path. load() replaces it
 * with getMessage for the same key from the messages config, so a text read before load() runs
 * shows the raw path. The command handlers pass these strings, sometimes with extra values, to the
 * plugin's communicator.
 */
package me.TalneVex.AuthSec.configuration;

import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.configuration.Configuration;

public class AuthMessages extends Configuration {

    public AuthMessages(CorePlugin plugin) {
        super(plugin);
    }
    
    /*
     * Command Messages
     */
    public String noperm = "Commands.NoPerm";
    /**
     * These texts are shared by all commands: noperm on a failed permission check, running just
     * before work is passed on, and nothere when a non-player uses a player-only command.
     */
    public String running = "Commands.Running";
    public String nothere = "Commands.NotHere";
    public String error = "Commands.Error";
    
    /*
     * Command Unregister Messages
     */
    public String unregister_usage1 = "Unregister.Usage1";
    /**
     * The unregister command always sends Usage1 and Usage2 together, one after the other.
     */
    public String unregister_usage2 = "Unregister.Usage2";
    /**
     * Keys are exact paths, and some segments here are lowercase ("Unregister.failed",
     * "Logout.failed") while their siblings are capitalized, so the config must use the same case.
     */
    public String unregister_failed = "Unregister.failed";
    public String unregister_success = "Unregister.Success";
    
    /*
     * Command Logout Messages
     */
    public String logout_done = "Logout.Done";
    public String logout_failed = "Logout.failed";
    
    /*
     * Command Profile Messages
     */
    public String changepass_usage1 = "Profile.ChangePass.Usage1";
    /**
     * Like the unregister pair, the two usage lines are always sent together for any malformed
     * profile command.
     */
    public String changepass_usage2 = "Profile.ChangePass.Usage2";
    public String changepass_wrong = "Profile.ChangePass.SomethingWrong";
    public String changepass_failed = "Profile.ChangePass.failed";
    public String changepass_success = "Profile.ChangePass.Success";
    
    /*
     * Command Registration Messages
     */
    public String register_already = "Register.Already";
    /**
     * register_usage is sent with AuthManager's register format as an extra value.
     */
    public String register_usage = "Register.Usage";
    /**
     * The register command uses this text, and so does changepass when the new password and its
     * repeat differ.
     */
    public String register_match = "Register.DontMatch";
    public String register_valid = "Register.ValidEmail";
    public String register_initial = "Register.FailedInitial";
    public String register_success = "Register.Success";
    public String register_wrong = "Register.SomethingWrong";
    public String register_format1 = "Register.Formats.Format1";
    public String register_format2 = "Register.Formats.Format2";
    public String register_format3 = "Register.Formats.Format3";
    
    /*
     * Command Login Messages
     */
    public String login_already = "Login.Already";
    public String login_usage = "Login.Usage";
    public String login_success = "Login.Success";
    public String login_wrong = "Login.Wrongpass";
    public String login_notfind = "Login.CouldNotFind";
    /**
     * The texts under Login.Security share one key prefix, with the last segment in lowercase.
     */
    public String login_banned = "Login.Security.banned";
    public String login_online = "Login.Security.online";
    public String login_invalid = "Login.Security.invalid";
    public String login_short = "Login.Security.short";
    public String login_big = "Login.Security.big";
    public String login_timeout = "Login.Security.timeout";
    public String login_left = "Login.Message.Left";
    public String login_join = "Login.Message.Join";
    
    /*
     * Warnings
     */
    public String warning_unregistred = "Warnings.Unregistred";
    public String warning_unloggedin = "Warnings.Unloggedin";
    
    @Override
    public void load() {
        // Each assignment mirrors a field initializer, so a new message needs both a field and a
        // line here with the same key.
        noperm = getMessage("Commands.NoPerm");
        running = getMessage("Commands.Running");
        nothere = getMessage("Commands.NotHere");
        error = getMessage("Commands.Error");
        
        unregister_usage1 = getMessage("Unregister.Usage1");
        unregister_usage2 = getMessage("Unregister.Usage2");
        unregister_failed = getMessage("Unregister.failed");
        unregister_success = getMessage("Unregister.Success");
        
        logout_done = getMessage("Logout.Done");
        logout_failed = getMessage("Logout.failed");

        changepass_usage1 = getMessage("Profile.ChangePass.Usage1");
        changepass_usage2 = getMessage("Profile.ChangePass.Usage2");
        changepass_wrong = getMessage("Profile.ChangePass.SomethingWrong");
        changepass_failed = getMessage("Profile.ChangePass.failed");
        changepass_success = getMessage("Profile.ChangePass.Success");
        
        register_already = getMessage("Register.Already");
        register_usage = getMessage("Register.Usage");
        register_match = getMessage("Register.DontMatch");
        register_valid = getMessage("Register.ValidEmail");
        register_initial = getMessage("Register.FailedInitial");
        register_success = getMessage("Register.Success");
        register_wrong = getMessage("Register.SomethingWrong");
        register_format1 = getMessage("Register.Formats.Format1");
        register_format2 = getMessage("Register.Formats.Format2");
        register_format3 = getMessage("Register.Formats.Format3");
        
        login_already = getMessage("Login.Already");
        login_usage = getMessage("Login.Usage");
        login_success = getMessage("Login.Success");
        login_wrong = getMessage("Login.Wrongpass");
        login_notfind = getMessage("Login.CouldNotFind");
        login_banned = getMessage("Login.Security.banned");
        login_online = getMessage("Login.Security.online");
        login_invalid = getMessage("Login.Security.invalid");
        login_short = getMessage("Login.Security.short");
        login_big = getMessage("Login.Security.big");
        login_timeout = getMessage("Login.Security.timeout");
        login_left = getMessage("Login.Message.Left");
        login_join = getMessage("Login.Message.Join");
        
        warning_unregistred = getMessage("Warnings.Unregistred");
        warning_unloggedin = getMessage("Warnings.Unloggedin");
        
        // Called only after every text has been read.
        updateConfig();
    }

}
