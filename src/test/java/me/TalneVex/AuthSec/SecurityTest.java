/*
 * Checks what the plugin holds back until a player logs in: connection refusals, the join routine,
 * guarded actions and chat. It also checks that each one is let through once its config switch is
 * off. refusal fires a PlayerLoginEvent directly and returns its kick message. actions fires one
 * event of each guarded kind and builds a string with x for cancelled and - for allowed, in a
 * fixed order. joinOnMain joins a Player built by the test, so its inventory can be filled first.
 */
package me.TalneVex.AuthSec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import me.TalneVex.AuthSec.manager.AuthManager;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class SecurityTest extends ServerTest {

    /** The connection's refusal, or "" when it is let in. */
    private static String refusal(String name) {
        // The event is fired alone, not through Console.join, so no player is added whether or not
        // the name is allowed.
        PlayerLoginEvent event = new PlayerLoginEvent(new Player(name, "127.0.0.1"));
        Bukkit.getPluginManager().callEvent(event);
        return event.getKickMessage();
    }

    /** Whether each guarded action of the player, hurting the other one too, is cancelled. */
    private static String actions(Player player, Player other) {
        // Nine events in this order: place, break, interact, drop, pickup, move, inventory click,
        // damage taken and damage dealt to the other player; so "xxxxxxxxx" means all nine are
        // cancelled.
        Event[] events = { new BlockPlaceEvent(player), new BlockBreakEvent(player), new PlayerInteractEvent(player),
            new PlayerDropItemEvent(player), new PlayerPickupItemEvent(player), new PlayerMoveEvent(player),
            new InventoryClickEvent(player), new EntityDamageEvent(player), new EntityDamageByEntityEvent(player, other) };
        String cancelled = "";
        for (Event event : events) {
            Bukkit.getPluginManager().callEvent(event);
            cancelled += event.isCancelled() ? "x" : "-";
        }
        return cancelled;
    }

    private static void joinOnMain(final Player player) throws Exception {
        // Run on the main thread as typed lines are; the player is built here, not by a join line,
        // so items can be added first.
        Console.onMain(new Callable<Object>() {
            public Object call() {
                Console.join(player);
                return null;
            }
        });
    }

    @Test
    public void connectionChecks() throws Exception {
        // Names of 3 to 6 characters pass: Bad-1 (five characters) is refused as invalid, ab is
        // too short, Abcdefg has 7, and Abc_12 is let in.
        start("Login:", "  MinLenght: 3", "  MaxLenght: 6");
        assertEquals(com().format(m().login_invalid, "Bad-1"), refusal("Bad-1"));
        assertEquals(com().format(m().login_short, "ab"), refusal("ab"));
        assertEquals(com().format(m().login_big, "Abcdefg"), refusal("Abcdefg"));
        assertEquals("", refusal("Abc_12"));
        Player alice = join("Alice");
        // A second connection under an online name is refused, and typing the join line keeps the
        // first Alice in place.
        assertEquals(com().format(m().login_online, "Alice"), refusal("Alice"));
        type("join Alice 127.0.0.2");
        assertSame(alice, Bukkit.getPlayerExact("Alice"));
        AuthManager.tempBan(alice);
        assertEquals(com().format(m().login_banned, "Alice"), refusal("Alice"));
    }

    @Test
    public void joinRemindsTeleportsHidesBroadcastsAndTimesOut() throws Exception {
        start("Login:", "  TeleportSpawn: true", "  MoveBroadcast: true", "  TimeOut: 2");
        Player watcher = join("Watcher");
        register(watcher, "pw");
        Player alice = new Player("Alice", "127.0.0.1");
        alice.getInventory().addItem(new ItemStack("diamond", 3));
        joinOnMain(alice);
        // A seen count of 0 searches all of Alice's messages.
        await(alice, 0, m().warning_unregistred, m().register_format1);
        // Before registering, Alice stands at the world spawn and her inventory is emptied; it
        // returns once she registers.
        assertEquals(Console.world.getSpawnLocation().toString(), alice.getLocation().toString());
        assertNull(alice.getInventory().getContents()[0]);
        // With MoveBroadcast on, the watcher gets login_join and login_left only once Alice is
        // registered.
        assertFalse(watcher.messages.toString().contains("Alice"));
        register(alice, "pw");
        await(watcher, 0, m().login_join, "Alice");
        assertNotNull(alice.getInventory().getContents()[0]);
        type("quit Alice");
        await(watcher, 0, m().login_left, "Alice");
        // registered now: told to log in, and kicked when that takes too long; the inventory is kept
        alice = new Player("Alice", "127.0.0.1");
        alice.getInventory().addItem(new ItemStack("diamond", 3));
        joinOnMain(alice);
        await(alice, 0, m().warning_unloggedin);
        // TimeOut is 2 seconds; 2.5 leaves a margin before the kick is checked.
        Thread.sleep(2500);
        assertFalse(alice.isOnline());
        assertNotNull(alice.getInventory().getContents()[0]);
        // Only the late player is kicked, not the logged-in watcher.
        assertTrue(watcher.isOnline());
    }

    @Test
    public void preventionsHoldBackUntilLogin() throws Exception {
        start();
        Player alice = join("Alice");
        Player bob = join("Bob");
        // Before login every guarded action is cancelled, Alice hurting Bob included.
        assertEquals("xxxxxxxxx", actions(alice, bob));
        expect(alice, "hello", m().warning_unregistred, m().register_format1);
        type("chat Alice /logout");
        // Chat from a player not logged in is held back, so the /logout command never gets as far
        // as sending her m().running.
        assertFalse(alice.messages.contains(com().format(m().running)));
        register(alice, "pw");
        register(bob, "pw");
        // With both logged in, all nine pass.
        assertEquals("---------", actions(alice, bob));
        type("chat Alice hello");
        assertTrue(bob.messages.contains("<Alice> hello"));
    }

    @Test
    public void preventionsAndNameCheckThatAreOffLetThrough() throws Exception {
        // Every prevention key and the name check are off, so the invalid name gets in and all
        // actions and chat pass before login.
        start("Login:", "  InvalidName: false", "Preventions:", "  HideInventory: false", "  BlockPlace: false",
            "  GiveDamage: false", "  Chat: false", "  Interact: false", "  TakeDamage: false", "  DropItems: false",
            "  PickupItems: false", "  BlockBreak: false", "  Movement: false", "  Inventory: false");
        assertEquals("", refusal("Bad-1"));
        Player alice = join("Alice");
        assertEquals("---------", actions(alice, join("Bob")));
        type("chat Alice hello");
        assertTrue(alice.messages.contains("<Alice> hello"));
    }
}
