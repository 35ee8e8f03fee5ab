/* A stand-in for the Bukkit API. */
package org.bukkit.inventory;

public class ItemStack {

    private final String type;
    private final int amount;

    /**
     * The type is a plain string, not a Bukkit Material, and there are no getters.
     */
    public ItemStack(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
