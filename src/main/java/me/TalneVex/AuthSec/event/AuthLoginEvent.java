/*
 * Carries the outcome of a login attempt to Bukkit listeners. login0 builds it with the player's
 * name, then call stores a message and result code and dispatches the event only when the call
 * flag was set. The accessors read back that code, where 1 means success and 2 a wrong password.
 */
package me.TalneVex.AuthSec.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AuthLoginEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    
    private int result = 0;
    private boolean call;
    
    private String message;
    private String player;
    
    public AuthLoginEvent(String player, boolean call) {
        // Passing true marks the event asynchronous, which fits login0 never running on the main
        // thread.
        super(true);
        
        this.player = player;
        this.call = call;
    }

    public void call(String message, int result) {
        
        this.result = result;
        this.message = message;
        
        if (call) {
            Bukkit.getPluginManager().callEvent(this);
        }
    }
    
    
    /**
     * Looks the player up by exact name each time, so this is null once the player is offline.
     */
    public Player getPlayer() {
        return Bukkit.getPlayerExact(player);
    }
    
    public String getPlayerName() {
        return player;
    }
    
    public boolean isInvalidPw() {
        return result == 2;
    }
    
    public boolean isLoginOk() {
        return result == 1;
    }
    
    public int getEventResult() {
        return result;
    }
    
    public String getEventMessage() {
        return message;
    }
     
    
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
