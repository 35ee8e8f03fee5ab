/* A stand-in for the Bukkit API. */
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {

    private final Player player;

    /**
     * Takes only the player, unlike Bukkit's constructor, which also takes the blocks.
     */
    public BlockPlaceEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
