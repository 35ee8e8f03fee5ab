/* A stand-in for the Bukkit API. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event implements Cancellable {

    private final HumanEntity who;

    /**
     * Takes only the clicker; Bukkit's constructor takes the view, slot and click.
     */
    public InventoryClickEvent(HumanEntity who) {
        this.who = who;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }
}
