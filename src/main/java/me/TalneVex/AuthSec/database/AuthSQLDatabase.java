/*
 * Handles the account side of an authentication plugin against an SQL database. Every statement
 * comes from the active IAuthScript and is filled by replacing {placeholder} tokens in its text.
 * Player ids are looked up by name and kept in the names cache, and session tokens are kept per
 * name in the sessions cache until logout. The methods ending in 0 throw on the thread held in
 * Core.main_thread, so callers must run them on another thread. register0 verifies itself through
 * login0, and changepw0 and unregister0 check passwords through login0 too, so a correct password
 * there also runs the after-login queries.
 */
package me.TalneVex.AuthSec.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Random;

import me.TalneVex.AuthSec.FAuthSec;
import me.TalneVex.AuthSec.configuration.AuthConfiguration;
import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.AuthSec.event.AuthLoginEvent;
import me.TalneVex.AuthSec.event.AuthRegisterEvent;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.AuthSec.passwords.AuthEncrypt;
import me.TalneVex.AuthSec.script.intr.IAuthScript;
import me.TalneVex.AuthSec.threads.AuthThreads;
import me.TalneVex.FAuthSec.Core.Core;
import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.cache.CoreSafeCache;
import me.TalneVex.FAuthSec.Core.database.CoreSQLDatabase;
import me.TalneVex.FAuthSec.Core.encript.Encrypto;
import me.TalneVex.FAuthSec.Core.exceptions.CoreException;
import me.TalneVex.FAuthSec.Core.file.FileUtils;
import me.TalneVex.FAuthSec.Core.ip.IpUtils;
import me.TalneVex.FAuthSec.Core.time.TimeUtils;
import me.TalneVex.FAuthSec.Core.util.Communicator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AuthSQLDatabase extends CoreSQLDatabase {
    
    /**
     * Session token per player name, made once by getRandomSession and shared by the after-login
     * and logout queries until logout0 removes it.
     */
    private CoreSafeCache<String, String> sessions = new CoreSafeCache<String, String>();
    /**
     * Player name to account id, where -1 is a finished lookup with no account and -2 is a lookup
     * started by getPlayerId that has not yet stored its answer.
     */
    private CoreSafeCache<String, Integer> names = new CoreSafeCache<String, Integer>();
    
    public CorePlugin plugin;
    
    public AuthSQLDatabase(CorePlugin plugin, String prefix, String engine, String database_host, String database_port, String database_table, String database_user, String database_pass) {
        super(plugin, prefix, engine, database_host, database_port, database_table, database_user, database_pass);
        
	this.plugin = plugin;
    }
    
    /**
     * Creates every table and then every index the script lists. The first CoreException stops the
     * rest and is only reported, not rethrown.
     */
    public void load() {
        Communicator com = plugin.getCommunicator();
        
        try {
            IAuthScript script = FAuthSec.getScript();

            for (String table : script.getTables()) {
                this.createTable(table);
            }
            
            for (String index : script.getIndexes()) {
                this.createIndex(index);
            }
            
        } catch (CoreException ex) {
            com.error(ex, "Failed to create tables");
        }
    }
       
    /**
     * Checks a password and fires AuthLoginEvent with a result code: 0 no account, 1 success, 2
     * wrong password, 3 no password row, 4 error. When call is false the code is still set but the
     * event is not dispatched, which is how register0, changepw0 and unregister0 reuse this check.
     */
    public boolean login0(String player, String password, boolean call) throws IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The login method cannot be cast from the main thread!");
        }
        
        AuthMessages messages = FAuthSec.getMessage();
        Communicator com = FAuthSec.getPlugin().getCommunicator();
        AuthLoginEvent event = new AuthLoginEvent(player, call);
        IAuthScript script = FAuthSec.getScript();
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        try {
            int id = this.getPlayerId0(player);
            
            if (id == -1) {
                event.call(com.format(messages.warning_unregistred, AuthManager.getRegisterMessage()), 0);
                return false;
            }
            
            // Offline players fall back to the loopback address, which then fills {ip} in the
            // after-login queries.
            String playerip = "127.0.0.1";
            
            Player p = Bukkit.getPlayerExact(player);
            
            if (p != null) {
                playerip = IpUtils.getPlayerIp(p);
            }
            
            ps = this.getQuery(script.getPasswordQuery().replace("{user_id}", Integer.toString(id)));
            rs = ps.getResultSet();
            if (rs.next()) {
                String stored = rs.getString(script.getPasswordColumn());
                String form = script.getPasswordForm();
                
                // With a salt column, the row's own salt replaces the script's password form as
                // the third argument to compare. Without one, the form is used as it is.
                if (script.getSaltColumn() != null) {
                    form = rs.getString(script.getSaltColumn());
                }
                
                if (AuthEncrypt.compare(stored, password, form)) {
                    // The after-login queries run before the success event, so a CoreException
                    // from them lands in the catch and reports code 4 instead of 1.
                    this.runAfterLogin0(id, player, playerip, script);
                    event.call(messages.login_success, 1);
                    return true;
                } else  {
                    event.call(messages.login_wrong, 2);
                    return false;
                }
                
            } else {
                event.call(messages.login_notfind, 3);
                return false;
            }
            
        } catch (Exception ex) {
            com.error(ex, "Failed to process "+ player +"'s login");
        } finally {
            FileUtils.closeQuietly(rs);
            FileUtils.closeQuietly(ps);
        }
        
        // Reached only after an exception, by which point finally has already closed the result
        // set and statement, so the method returns false instead of throwing.
        event.call(messages.error, 4);
        return false;
    }

    /**
     * Creates an account and fires AuthRegisterEvent with code 0 name taken, 1 no id after the
     * first insert, 2 success, 3 follow-up login failed, 4 error. The first register query must
     * create the row that the id query finds, because the remaining queries need that id. Only
     * CoreException is caught, so other runtime exceptions reach the caller without an event.
     */
    public boolean register0(String player, String password, String email) throws IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The register method cannot be cast from the main thread!");
        }
        
        AuthMessages messages = FAuthSec.getMessage();
        Communicator com = FAuthSec.getPlugin().getCommunicator();
        AuthRegisterEvent event = new AuthRegisterEvent(player);
        IAuthScript script = FAuthSec.getScript();
        AuthConfiguration config = FAuthSec.getConfiguration();
        
        try {
            int id = this.getPlayerId0(player);

            if (id != -1) {
                event.call(messages.register_already, 0);
                return false;
            }

            // These are two reads of the clock in the configured zone, and {seconds} is the time
            // divided by 1000: a time of 1700000 gives 1700.
            String seconds = Long.toString(TimeUtils.getCurrentTime(config.script_time)/1000);
            String time = Long.toString(TimeUtils.getCurrentTime(config.script_time));
            
            String form = script.getPasswordForm();
            // The password is encrypted with the script's form, and that same form is written to
            // {salt}, matching what login0 compares against.
            String encrypted = AuthEncrypt.encrypt(password, form, null);
            String ip = "127.0.0.1";
            
            Player p = Bukkit.getPlayerExact(player);
            if (p != null) {
                ip = IpUtils.getPlayerIp(p);
            }
            
            // Here id is still -1, so any {user_id} in the first query is filled with -1.
            this.executeRegister(script
                    .getRegisterQueries().get(0)
                    .replace("{player}", player)
                    .replace("{timezone}", config.script_time)
                    .replace("{seconds}", seconds)
                    .replace("{time}", time)
                    .replace("{user_id}", Integer.toString(id))
                    .replace("{password}", encrypted)
                    .replace("{salt}", form)
                    .replace("{ip}", ip)
            , email);
            
            // erase the old cache
            this.names.remove(player);
            
            // get the new id
            id = this.getPlayerId0(player);
            
            // Code 1 makes AuthRegisterEvent hand the name to AuthManager.unregister before
            // listeners see it.
            if (id == -1) {
                event.call(messages.register_initial, 1);
                return false;
            }

            // Queries from index 1 on run in list order, now with the real id.
            for (int j = 1; j < script.getRegisterQueries().size(); j++) {
                this.executeRegister(script
                        .getRegisterQueries().get(j)
                        .replace("{user_id}", Integer.toString(id))
                        .replace("{player}", player)
                        .replace("{timezone}", config.script_time)
                        .replace("{seconds}", seconds)
                        .replace("{time}", time)
                        .replace("{password}", encrypted)
                        .replace("{salt}", form)
                        .replace("{ip}", ip)
                , email);
            }

            // Logging in with call false checks the new hash against the given password and runs
            // the after-login queries without dispatching a login event.
            if (this.login0(player, password, false)) {
                event.call(messages.register_success, 2);
                return true;
            } else {
                event.call(messages.register_wrong, 3);
                return false;
            }
            
        } catch (CoreException ex) {
            com.error(ex, "Failed to process "+ player +"'s registration");
        }
        
        event.call(messages.error, 4);
        return false;
    }

    /**
     * The email is the player's own text, so each {email} in the query is bound as a value.
     */
    private void executeRegister(String query, String email) throws CoreException {
        // Splitting with limit -1 keeps trailing empty parts, so the count equals the number of
        // tokens. "a{email}b{email}" splits into 3 parts and gives 2 values, and a query ending in
        // {email} still counts it.
        Object[] emails = new Object[query.split("\\{email\\}", -1).length - 1];
        Arrays.fill(emails, email);
        this.execute(query.replace("{email}", "?"), emails);
    }

    /**
     * Stores a new password for an existing account, encrypted with the given form, and writes
     * that form to {salt}. A null oldpassword skips the check. Otherwise a wrong one throws with
     * the changepass_wrong message, and a right one also runs the after-login queries through
     * login0.
     */
    public void changepw0(String player, String oldpassword, String password, String form) throws CoreException, IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The changepw method cannot be cast from the main thread!");
        }
        
        Communicator com = FAuthSec.getPlugin().getCommunicator();
        AuthMessages messages = FAuthSec.getMessage();
        IAuthScript script = FAuthSec.getScript();
        
        int id = this.getPlayerId0(player);

        if (id == -1) {
            throw new CoreException(com.format(messages.changepass_failed, player));
        }
        
        if (oldpassword != null && !this.login0(player, oldpassword, false)) {
            throw new CoreException(messages.changepass_wrong);
        }
        
        this.execute(script
                .getChangePassword().replace("{user_id}", Integer.toString(id))
                .replace("{password}", AuthEncrypt.encrypt(password, form, null))
                .replace("{salt}", form)
        );
    }
    
    /**
     * Looks up the id and ip on the calling thread, so like the other overload it must not run on
     * the main thread.
     */
    public void runAfterLogin0(Player player) throws CoreException, IllegalStateException {
        this.runAfterLogin0(this.getPlayerId0(player.getName()), player.getName(), IpUtils.getPlayerIp(player), FAuthSec.getScript());
    }
    
    /**
     * Runs each after-login query with one set of values, so all queries in one call share the
     * same random id, MD5 salt and session. The delay bounds shift seconds by script_timed: with
     * seconds 5000 and script_timed 300, {secondsminusdelay} is 4700 and {secondsplusdelay} is
     * 5300.
     */
    public void runAfterLogin0(int id, String player, String playerip, IAuthScript script) throws CoreException, IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The afterlogin method cannot be cast from the main thread!");
        }
        
        AuthConfiguration config = FAuthSec.getConfiguration();
        
        // nextInt(99999) yields 0 to 99998.
        int random = new Random().nextInt(99999);
        
        String time = Long.toString(TimeUtils.getCurrentTime(config.script_time));
        String seconds = Long.toString(TimeUtils.getCurrentTime(config.script_time)/1000);
        String md5 = Encrypto.salt("MD5", 32);
        // A cached session is reused, so repeated logins keep the same token until logout0 clears
        // it.
        String session = this.getRandomSession(player);
        String minusdelay = Long.toString(TimeUtils.getCurrentTime(config.script_time)/1000-config.script_timed);
        String plusdelay = Long.toString(TimeUtils.getCurrentTime(config.script_time)/1000+config.script_timed);
        String decimal = Long.toString(IpUtils.ipToDecimal(playerip));
        
        for (String query : script.getAfterLogin()) {
            this.execute(query
                    .replace("{user_id}", Integer.toString(id))
                    .replace("{time}", time)
                    .replace("{ip}", playerip)
                    .replace("{seconds}", seconds)
                    .replace("{MD5}", md5)
                    .replace("{secondsminusdelay}", minusdelay)
                    .replace("{secondsplusdelay}", plusdelay)
                    .replace("{random_id}", Integer.toString(random))
                    .replace("{decimal}", decimal)
                    .replace("{session}", session)
            );
        }
    }
    
    /**
     * Runs the logout queries with the player's session and then drops both cache entries for the
     * name. It uses the non-blocking getPlayerId, so when no id is cached yet it only starts a
     * lookup and returns without running any query. A cached -1 is passed on as the user id.
     */
    public void logout0(String player) throws CoreException, IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The logout method cannot be cast from the main thread!");
        }
        
        AuthConfiguration config = FAuthSec.getConfiguration();
        
        String seconds = Long.toString(TimeUtils.getCurrentTime(config.script_time)/1000);
        IAuthScript script = FAuthSec.getScript();
        int id = this.getPlayerId(player);

        if (id == -2) { // user not cached
            return;
        }
        
        // If no session was cached, one is made here just to fill {session}, and it is removed
        // again below.
        String session = this.getRandomSession(player);
        
        for (String query : script.getLogoutQueries()) {
            this.execute(query
                    .replace("{user_id}", Integer.toString(id))
                    .replace("{seconds}", seconds)
                    .replace("{session}", session)
            );
        }
        
        this.sessions.remove(player);
        this.names.remove(player);
    }

    /**
     * Removes an account by running each unregister query with its id. A null pass skips the
     * password check, as in the rollback from AuthRegisterEvent. A wrong pass throws with the
     * login_wrong message, and a right one also runs the after-login queries.
     */
    public void unregister0(String player, String pass) throws CoreException, IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The unregister method cannot be cast from the main thread!");
        }
        
        Communicator com = plugin.getCommunicator();
        AuthMessages messages = FAuthSec.getMessage();
        IAuthScript script = FAuthSec.getScript();
        
        int id = this.getPlayerId0(player);

        if (id == -1) {
            throw new CoreException(com.format(messages.unregister_failed, player));
        }

        if (pass != null) {
            if (!this.login0(player, pass, false)) {
                throw new CoreException(messages.login_wrong);
            }
        }
        
        for (String query : script.getUnregisterQueries()) {
            this.execute(query.replace("{user_id}", Integer.toString(id)));
        }
        
        AuthManager.unauthenticate(player);
    }
    
    /**
     * Id lookup that does not block, for use from any thread. It returns the cached id, or stores
     * -2 and starts a thread running getPlayerId0, which replaces the -2 with the real id or -1.
     * Callers keep getting -2 until that thread finishes.
     */
    public int getPlayerId(final String player) {
        if (this.names.containsKey(player)) {
            return this.names.get(player);
        }
        
        // marked as looked up before the lookup starts, so that its answer is not overwritten
        this.names.put(player, -2);
        
        AuthThreads.newUserIdThread(new Runnable() {

            @Override
            public void run() {
                getPlayerId0(player);
            }
            
        }).start();
        
        return -2;
    }
    
    /**
     * Always queries the database without reading the cache, then stores the result in names. -1
     * covers both a missing row and a failed query, since errors are reported, not rethrown.
     */
    private int getPlayerId0(String player) throws IllegalStateException {
        if (Thread.currentThread() == Core.main_thread) {
            throw new IllegalStateException("The playerid method cannot be cast from the main thread!");
        }
        
        IAuthScript script = FAuthSec.getScript();
        Communicator com = plugin.getCommunicator();
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        int ret = -1;

        try {
            ps = this.getQuery(script.getIdQuery().replace("{player}", player));
            rs = ps.getResultSet();
            if (rs.next()) {
                ret = rs.getInt(script.getIdColumn());
            }
            
        } catch (CoreException ex) {
            com.error(ex, "Failed to get "+ player +"'s id");
        } catch (SQLException ex) {
            com.error(ex, "Failed to get "+ player +"'s id");
        } finally {
            FileUtils.closeQuietly(rs);
            FileUtils.closeQuietly(ps);
        }
        
        this.names.put(player, ret);
        return ret;
    }
    
    /**
     * Returns the cached token for the name, or makes one with Encrypto.salt and caches it for
     * later calls.
     */
    private String getRandomSession(String name) {
        if (this.sessions.containsKey(name)) {
            return this.sessions.get(name);
        }

        String ret = null;
        
        try {
            ret = Encrypto.salt("MD5", 32);
        } catch (CoreException ex) {
            
        }
        
        this.sessions.put(name, ret);
        return ret;
    }
}
