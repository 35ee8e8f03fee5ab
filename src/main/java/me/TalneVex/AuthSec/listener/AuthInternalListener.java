package me.TalneVex.AuthSec.listener;

import me.TalneVex.AuthSec.event.AuthLoginEvent;
import me.TalneVex.AuthSec.event.AuthRegisterEvent;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.FAuthSec.Core.cache.CoreSafeCache;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Tells the player the result of a login or registration and marks a successful one logged in.
 */
public class AuthInternalListener implements Listener {

    /**
     * Wrong passwords by player name, since the last success or temp-ban.
     */
    public static CoreSafeCache<String, Integer> wrong = new CoreSafeCache<String, Integer>();

    @EventHandler
    public void onLogin(AuthLoginEvent event) {
        String name = event.getPlayerName();
        AuthManager.msg(name, event.getEventMessage());
        
        if (event.isLoginOk()) {
            AuthManager.authenticate(name);
            wrong.remove(name);
            
        } else if (event.isInvalidPw()) {
            wrong.put(name, wrong.containsKey(name) ? wrong.get(name) + 1 : 1);
        }
    }

    @EventHandler
    public void onRegister(AuthRegisterEvent event) {
        AuthManager.msg(event.getPlayerName(), event.getEventMessage());
        
        if (event.isRegisterOk()) {
            AuthManager.authenticate(event.getPlayerName());
        }
    }
    
}
