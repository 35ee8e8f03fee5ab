/* A stand-in for the Bukkit API. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Console;
import org.bukkit.entity.Player;

/**
 * 36 slots; each change is printed.
 */
public class PlayerInventory {

    private final Player owner;
    private ItemStack[] contents = new ItemStack[36];

    public PlayerInventory(Player owner) {
        this.owner = owner;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        // A longer array is cut to 36 slots here, where Bukkit throws IllegalArgumentException.
        contents = Arrays.copyOf(items, 36);
        changed();
    }

    public void clear() {
        contents = new ItemStack[36];
        changed();
    }

    public void addItem(ItemStack item) {
        // Stacks are never merged, and a full inventory drops the item silently; Bukkit returns
        // the leftovers.
        int slot = Arrays.asList(contents).indexOf(null);
        if (slot >= 0) {
            contents[slot] = item;
        }
        changed();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (ItemStack item : contents) {
            if (item != null) {
                out.append(out.length() > 0 ? ", " : "").append(item);
            }
        }
        return "[" + out + "]";
    }

    private void changed() {
        Console.print("[inventory " + owner.getName() + "] " + this);
    }
}
