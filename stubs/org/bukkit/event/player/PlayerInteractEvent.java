/* A stand-in for the Bukkit API. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    public PlayerInteractEvent(Player who) {
        super(who);
    }
}
