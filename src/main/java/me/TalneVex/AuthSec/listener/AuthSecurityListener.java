/*
 * Holds back a player who is not logged in, from the connection until login or quit. onConnect
 * refuses a connection by name rules, temp-ban or a same-named player online. onJoin starts the
 * login reminder, can move the player to spawn, can stash and clear the inventory in inventories,
 * and schedules a kick. Each prevention handler cancels its event through held() while that flag
 * is on and the name is not in AuthManager's logged-in set. A successful login or registration
 * runs welcome, and quit runs restore, so a stashed inventory comes back once either way.
 */
package me.TalneVex.AuthSec.listener;

import me.TalneVex.AuthSec.FAuthSec;
import me.TalneVex.AuthSec.configuration.AuthConfiguration;
import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.AuthSec.event.AuthLoginEvent;
import me.TalneVex.AuthSec.event.AuthRegisterEvent;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.FAuthSec.Core.cache.CoreSafeCache;
import me.TalneVex.FAuthSec.Core.util.Communicator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The connection checks, the join and quit, and the Preventions that hold back a player who is not
 * logged in.
 */
public class AuthSecurityListener implements Listener {
    
    /**
     * Stashed inventory contents by player name, from join until welcome or quit; restore removes
     * the entry, so contents come back at most once.
     */
    private final CoreSafeCache<String, ItemStack[]> inventories = new CoreSafeCache<String, ItemStack[]>();

    @EventHandler
    public void onConnect(PlayerLoginEvent event) {
        AuthConfiguration config = FAuthSec.getConfiguration();
        AuthMessages messages = FAuthSec.getMessage();
        String name = event.getPlayer().getName();
        String reason = null;
        
        // The checks run in order and the first match wins; the character check applies only with
        // login_invalid on, the length checks always, so "ab" with login_min 3 gets login_short.
        if (config.login_invalid && !name.matches("[A-Za-z0-9_]+")) {
            reason = messages.login_invalid;
        } else if (name.length() < config.login_min) {
            reason = messages.login_short;
        } else if (name.length() > config.login_max) {
            reason = messages.login_big;
        } else if (AuthManager.isBanned(name)) {
            reason = messages.login_banned;
        } else if (Bukkit.getPlayerExact(name) != null) {
            reason = messages.login_online;
        }
        
        // A null reason means every check passed, and the connection is left as the server decided
        // it.
        if (reason != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, com().format(reason, name));
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final AuthConfiguration config = FAuthSec.getConfiguration();
        final Player player = event.getPlayer();
        
        // starts the account lookup, and tells the player what to do once it answers
        remind(player);
        
        if (config.login_spawn) {
            player.teleport(player.getWorld().getSpawnLocation());
        }
        
        if (config.prevent_hideinv) {
            // The contents are stored before the clear, so restore can give them back after login
            // or on quit.
            inventories.put(player.getName(), player.getInventory().getContents());
            player.getInventory().clear();
        }
        
        if (config.login_broadcast) {
            // With broadcasts on, the join message is held back; welcome broadcasts login_join
            // only after a successful login or registration.
            event.setJoinMessage(null);
        }
        
        // The delay is login_timeout seconds at 20 ticks a second, so 30 gives 600 ticks; the
        // check at run time lets a player who has logged in or left by then go unkicked.
        Bukkit.getScheduler().runTaskLater(FAuthSec.getPlugin(), new Runnable() {

            @Override
            public void run() {
                if (player.isOnline() && !AuthManager.isAuthenticated(player.getName())) {
                    player.kickPlayer(com().format(FAuthSec.getMessage().login_timeout, player.getName()));
                }
            }
            
        }, config.login_timeout * 20L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Read before unauthenticate, which removes the name, since both the quit message and the
        // logout depend on it.
        boolean authenticated = AuthManager.isAuthenticated(player.getName());
        
        // A stashed inventory comes back even to a player who never logged in, so leaving does not
        // lose the items.
        restore(player);
        
        if (FAuthSec.getConfiguration().login_broadcast) {
            // Only a logged-in player gets a leave broadcast; anyone else leaves silently,
            // matching the join message held back in onJoin.
            event.setQuitMessage(authenticated ? com().format(FAuthSec.getMessage().login_left, player.getName()) : null);
        }
        
        if (authenticated) {
            // Besides dropping the name, unauthenticate runs the database logout on its own
            // thread.
            AuthManager.unauthenticate(player.getName());
        }
    }

    @EventHandler
    public void onLogin(AuthLoginEvent event) {
        if (event.isLoginOk()) {
            welcome(event.getPlayerName());
        }
    }

    @EventHandler
    public void onRegister(AuthRegisterEvent event) {
        if (event.isRegisterOk()) {
            welcome(event.getPlayerName());
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_place)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_break)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        AuthConfiguration config = FAuthSec.getConfiguration();
        
        if (held(event.getEntity(), config.prevent_takedamage)) {
            event.setCancelled(true);
        }
        
        // Checks the damager as well, so a held player can neither take nor deal damage when both
        // flags are on; either check alone cancels the event.
        if (event instanceof EntityDamageByEntityEvent && held(((EntityDamageByEntityEvent) event).getDamager(), config.prevent_givedamage)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // This event can arrive off the main thread; held reads AuthManager's synchronized set.
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_chat)) {
            event.setCancelled(true);
            remind(event.getPlayer());
        }
    }

    /**
     * Under Preventions.Chat only /login and /register go through.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Only the first word is compared, ignoring case, so "/LOGIN secret" passes, while any
        // other command text, such as a namespaced form, is blocked.
        String command = event.getMessage().split(" ")[0];
        
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_chat)
                && !command.equalsIgnoreCase("/login") && !command.equalsIgnoreCase("/register")) {
            event.setCancelled(true);
            remind(event.getPlayer());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_interact)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_dropitem)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_pickup)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (held(event.getPlayer(), FAuthSec.getConfiguration().prevent_movement)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The clicker is a HumanEntity; held treats it as a player only when it is one.
        if (held(event.getWhoClicked(), FAuthSec.getConfiguration().prevent_inventory)) {
            event.setCancelled(true);
        }
    }

    /**
     * Tells the player to log in or to register, once the account lookup has answered.
     */
    private void remind(final Player player) {
        AuthMessages messages = FAuthSec.getMessage();
        // Answered from the id cache without blocking: -2 means no answer yet, -1 not registered,
        // and any other value a registered account.
        int id = FAuthSec.getDb().getPlayerId(player.getName());
        
        // Retries every 2 ticks until the lookup answers or the player leaves; an answer ready
        // after 10 ticks is caught on the fifth retry.
        if (id == -2) {
            if (player.isOnline()) {
                Bukkit.getScheduler().runTaskLater(FAuthSec.getPlugin(), new Runnable() {

                    @Override
                    public void run() {
                        remind(player);
                    }
                    
                }, 2L);
            }
        } else if (id == -1) {
            // The register message adds the argument form that matches the email and
            // double-password settings.
            com().msg(player, messages.warning_unregistred, AuthManager.getRegisterMessage());
        } else {
            com().msg(player, messages.warning_unloggedin);
        }
    }

    /**
     * After a login or registration: the inventory comes back and the join is broadcast.
     */
    private void welcome(final String name) {
        // Runs on the main thread, whichever thread fired the login or register event, since the
        // inventory and broadcast work happens here.
        Bukkit.getScheduler().runTask(FAuthSec.getPlugin(), new Runnable() {

            @Override
            public void run() {
                Player player = Bukkit.getPlayerExact(name);
                // The player may have left before the task runs; quit has then already given the
                // inventory back.
                if (player == null) {
                    return;
                }
                
                restore(player);
                
                if (FAuthSec.getConfiguration().login_broadcast) {
                    Bukkit.broadcastMessage(com().format(FAuthSec.getMessage().login_join, name));
                }
            }
            
        });
    }

    private void restore(Player player) {
        // Null when nothing was stashed, as with prevent_hideinv off or an inventory already
        // restored, so a second call does nothing.
        ItemStack[] contents = inventories.remove(player.getName());
        if (contents != null) {
            player.getInventory().setContents(contents);
        }
    }

    private static boolean held(Entity entity, boolean prevention) {
        // All three must hold: the flag is on, the entity is a player, and that name is not logged
        // in; mobs and other entities are never held.
        return prevention && entity instanceof Player && !AuthManager.isAuthenticated(((Player) entity).getName());
    }

    private static Communicator com() {
        return FAuthSec.getPlugin().getCommunicator();
    }
    
}
