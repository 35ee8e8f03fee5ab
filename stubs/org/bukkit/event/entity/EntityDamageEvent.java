/* A stand-in for the Bukkit API. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {

    private final Entity entity;

    /**
     * Takes no damage cause or amount, unlike Bukkit's constructor.
     */
    public EntityDamageEvent(Entity damagee) {
        this.entity = damagee;
    }

    public Entity getEntity() {
        return entity;
    }
}
