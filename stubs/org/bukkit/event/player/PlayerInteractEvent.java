/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    public PlayerInteractEvent(Player who) {
        super(who);
    }
}
