/*
 * Reports the outcome of a registration to Bukkit listeners. register0 creates it and calls call
 * once with a message and result code. Every call is dispatched, and only code 2 counts as
 * success.
 */
package me.TalneVex.AuthSec.event;

import me.TalneVex.AuthSec.manager.AuthManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AuthRegisterEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    
    private int result = 0;
    
    private String message;
    private String player;
    
    public AuthRegisterEvent(String player) {
        // Asynchronous like the login event, because register0 runs off the main thread.
        super(true);
        this.player = player;
    }

    /**
     * The rollback runs before listeners are called, so for codes 1, 3 and 4 the name has already
     * been passed to AuthManager.unregister when they see the event.
     */
    public void call(String message, int result) {
        
        this.result = result;
        this.message = message;
        
        // a refusal (0) wrote nothing; a registration that failed later is rolled back
        if (result != 0 && !this.isRegisterOk()) {
            AuthManager.unregister(player, null);
        }
        
        Bukkit.getPluginManager().callEvent(this);
    }
    
    public Player getPlayer() {
        return Bukkit.getPlayerExact(player);
    }
    
    public String getPlayerName() {
        return player;
    }
    
    public int getEventResult() {
        return result;
    }
    
    public String getEventMessage() {
        return message;
    }
     
    public boolean isRegisterOk() {
        return result == 2;
    }
    
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
