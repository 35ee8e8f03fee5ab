package me.TalneVex.AuthSec.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import me.TalneVex.AuthSec.FAuthSec;
import me.TalneVex.AuthSec.configuration.AuthConfiguration;
import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.AuthSec.listener.AuthInternalListener;
import me.TalneVex.AuthSec.threads.AuthThreads;
import me.TalneVex.FAuthSec.Core.cache.CoreSafeCache;
import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Who is logged in, and the account work. The database's *0 methods refuse the main thread, so each
 * runs on the AuthThreads thread of its kind; results reach the player named, when online. The
 * state belongs to the instance that FAuthSec holds, so it starts empty at each enable.
 */
public class AuthManager {
    
    private final Set<String> authenticated = Collections.synchronizedSet(new HashSet<String>());
    private final CoreSafeCache<String, Long> bans = new CoreSafeCache<String, Long>();

    public static void login(final String name, final String password, final boolean call) {
        AuthThreads.newLoginThread(new Runnable() {

            @Override
            public void run() {
                FAuthSec.getDb().login0(name, password, call);
            }
            
        }).start();
    }

    public static void register(final String name, final String password, final String email) {
        AuthThreads.newRegisterThread(new Runnable() {

            @Override
            public void run() {
                FAuthSec.getDb().register0(name, password, email);
            }
            
        }).start();
    }

    /**
     * A null old password sets the password without checking the old one.
     */
    public static void changepass(final String name, final String oldpass, final String newpass) {
        AuthThreads.newProfileThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FAuthSec.getDb().changepw0(name, oldpass, newpass, FAuthSec.getScript().getPasswordForm());
                    msg(name, FAuthSec.getMessage().changepass_success);
                } catch (CoreException ex) {
                    msg(name, ex.getMessage());
                }
            }
            
        }).start();
    }

    /**
     * A null password removes the account without checking it.
     */
    public static void unregister(final String name, final String password) {
        AuthThreads.newUnregisterThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FAuthSec.getDb().unregister0(name, password);
                    msg(name, FAuthSec.getMessage().unregister_success);
                } catch (CoreException ex) {
                    msg(name, ex.getMessage());
                }
            }
            
        }).start();
    }

    public static void unauthenticate(final String name) {
        FAuthSec.getManager().authenticated.remove(name);
        
        AuthThreads.newLogoutThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FAuthSec.getDb().logout0(name);
                    msg(name, FAuthSec.getMessage().logout_done);
                } catch (CoreException ex) {
                    msg(name, FAuthSec.getMessage().logout_failed);
                }
            }
            
        }).start();
    }

    public static void authenticate(String name) {
        FAuthSec.getManager().authenticated.add(name);
    }

    public static boolean isAuthenticated(String name) {
        return FAuthSec.getManager().authenticated.contains(name);
    }

    /**
     * Answers from the id cache without blocking: only -1 means not registered.
     */
    public static boolean isRegistred(String name) {
        return FAuthSec.getDb().getPlayerId(name) != -1;
    }

    /**
     * The register command's arguments: the password (twice with DoublePass), then the email when asked.
     */
    public static String getRegisterMessage() {
        AuthConfiguration config = FAuthSec.getConfiguration();
        AuthMessages messages = FAuthSec.getMessage();
        
        if (config.register_email) {
            return config.register_double ? messages.register_format3 : messages.register_format2;
        }
        return messages.register_format1;
    }

    /**
     * Kicks the player and keeps the name out for Login.BanInvalid seconds.
     */
    public static void tempBan(Player player) {
        String name = player.getName();
        
        FAuthSec.getManager().bans.put(name, System.currentTimeMillis() + FAuthSec.getConfiguration().login_ban * 1000L);
        AuthInternalListener.wrong.remove(name);
        
        player.kickPlayer(FAuthSec.getPlugin().getCommunicator().format(FAuthSec.getMessage().login_banned, name));
    }

    public static boolean isBanned(String name) {
        Long until = FAuthSec.getManager().bans.get(name);
        return until != null && until > System.currentTimeMillis();
    }

    /**
     * Tells the named player, when online.
     */
    public static void msg(String name, String message) {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            FAuthSec.getPlugin().getCommunicator().msg(player, message);
        }
    }
    
}
