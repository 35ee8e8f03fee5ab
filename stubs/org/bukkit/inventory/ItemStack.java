/* Stand-in for the Bukkit API, not the real one: only what FAuthSec calls. */
package org.bukkit.inventory;

public class ItemStack {

    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
