/* A stand-in for the Bukkit API. */
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Console;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {

    /** Every message that reached this player, broadcasts included. */
    public final List<String> messages = new CopyOnWriteArrayList<String>();

    private final String name;
    private final InetSocketAddress address;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Location location = new Location(Console.world, 10, 64, 10);
    private boolean op;

    public Player(String name, String ip) {
        this.name = name;
        // The port is always 25565 here, unlike a real client's address.
        this.address = new InetSocketAddress(ip, 25565);
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        Console.print("[to " + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return Console.hasPermission(this, node);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        Console.print("[teleport " + name + "] " + location);
        // Always succeeds and only records the location, where Bukkit's teleport can fail and
        // return false.
        return true;
    }

    public boolean isOnline() {
        return Console.players.get(name.toLowerCase()) == this;
    }

    public void kickPlayer(String reason) {
        Console.print("[kick " + name + "] " + reason);
        Console.quit(this);
    }
}
