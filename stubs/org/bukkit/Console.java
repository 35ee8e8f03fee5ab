/* Stand-in for a Bukkit server, not a real one: a console where typed lines act as players. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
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
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plugin that plugin.yml on the classpath names, enables it on the main thread and takes
 * typed lines until "stop"; the README lists them.
 */
public class Console {

    public static final World world = new World("world");
    public static final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
    public static final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    /** Each player's inventory as they left, given back when they join again. */
    public static final Map<String, ItemStack[]> saved = new HashMap<String, ItemStack[]>();
    public static Map<String, Object> description;
    public static PluginManager pluginManager;
    public static BukkitScheduler scheduler;
    public static JavaPlugin plugin;
    /** Every message that reached the console, the plugin's log included. */
    public static final List<String> said = new CopyOnWriteArrayList<String>();

    public static final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public void sendMessage(String message) {
            said.add(message);
            print("[console] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.trim().isEmpty()) {
                type(line.trim());
            }
        }
        stop();
    }

    public static void print(String message) {
        System.out.println(message.replaceAll("\u00a7[0-9a-fk-or]", ""));
    }

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        players.clear();
        commands.clear();
        saved.clear();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        description = (Map<String, Object>) new Yaml().load(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
        onMain(new Callable<Object>() {
            public Object call() throws Exception {
                plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) description.get("commands")).entrySet()) {
                    Object usage = ((Map<String, Object>) entry.getValue()).get("usage");
                    commands.put(entry.getKey(), new PluginCommand(entry.getKey(), String.valueOf(usage), plugin));
                }
                print("Enabling " + plugin.getName());
                plugin.onEnable();
                return null;
            }
        });
    }

    public static void stop() throws Exception {
        onMain(new Callable<Object>() {
            public Object call() {
                print("Disabling " + plugin.getName());
                plugin.onDisable();
                return null;
            }
        });
        scheduler.shutdown();
    }

    /**
     * Runs one typed line on the main thread and waits for it.
     */
    public static void type(final String line) throws Exception {
        if (line.startsWith("wait ")) {
            Thread.sleep((long) (Double.parseDouble(line.substring(5)) * 1000));
            return;
        }
        onMain(new Callable<Object>() {
            public Object call() {
                handle(line);
                return null;
            }
        });
    }

    public static void onMain(Callable<Object> task) throws Exception {
        scheduler.main.submit(task).get();
    }

    private static void handle(String line) {
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        if (words[0].equals("join") && words.length == 3) {
            join(new Player(words[1], words[2]));
            return;
        }
        Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
        if (player == null) {
            print("No such line or online player: " + line);
        } else if (words[0].equals("chat") && words.length > 2) {
            chat(player, line.split("\\s+", 3)[2]);
        } else if (words[0].equals("quit")) {
            quit(player);
        } else if (words[0].equals("op")) {
            player.setOp(true);
            print(player.getName() + " is now op");
        } else if (words[0].equals("give") && words.length > 2) {
            player.getInventory().addItem(new ItemStack(words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1));
        } else {
            act(words, player);
        }
    }

    public static void join(Player player) {
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[refused " + player.getName() + "] " + login.getKickMessage());
            return;
        }
        Player old = players.get(player.getName().toLowerCase());
        if (old != null) {
            old.kickPlayer("You logged in from another location");
        }
        players.put(player.getName().toLowerCase(), player);
        if (saved.containsKey(player.getName())) {
            player.getInventory().setContents(saved.get(player.getName()));
        }
        PlayerJoinEvent join = new PlayerJoinEvent(player, player.getName() + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            Bukkit.broadcastMessage(join.getJoinMessage());
        }
    }

    public static void quit(Player player) {
        PlayerQuitEvent quit = new PlayerQuitEvent(player, player.getName() + " left the game");
        pluginManager.callEvent(quit);
        players.remove(player.getName().toLowerCase(), player);
        saved.put(player.getName(), player.getInventory().getContents());
        if (quit.getQuitMessage() != null) {
            Bukkit.broadcastMessage(quit.getQuitMessage());
        }
    }

    private static void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                print("[command " + player.getName() + "] cancelled");
            } else {
                dispatch(player, text.substring(1));
            }
            return;
        }
        // This stub fires the chat event on the main thread, while Bukkit fires
        // AsyncPlayerChatEvent off the main thread for player chat.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[chat " + player.getName() + "] cancelled");
        } else {
            // This stub broadcasts the typed text in a fixed form and ignores any message, format
            // or recipients a listener changed, unlike Bukkit, which uses the event's values.
            Bukkit.broadcastMessage("<" + player.getName() + "> " + text);
        }
    }

    private static void act(String[] words, Player player) {
        String action = words[0];
        Event event;
        if (action.equals("move")) {
            event = new PlayerMoveEvent(player);
        } else if (action.equals("break")) {
            event = new BlockBreakEvent(player);
        } else if (action.equals("place")) {
            event = new BlockPlaceEvent(player);
        } else if (action.equals("interact")) {
            event = new PlayerInteractEvent(player);
        } else if (action.equals("drop")) {
            event = new PlayerDropItemEvent(player);
        } else if (action.equals("pickup")) {
            event = new PlayerPickupItemEvent(player);
        } else if (action.equals("click")) {
            event = new InventoryClickEvent(player);
        } else if (action.equals("hurt") && words.length > 2 && Bukkit.getPlayerExact(words[2]) != null) {
            event = new EntityDamageByEntityEvent(player, Bukkit.getPlayerExact(words[2]));
        } else {
            print("Unknown line: " + Arrays.toString(words));
            return;
        }
        pluginManager.callEvent(event);
        print("[" + action + " " + player.getName() + "] " + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    public static void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Only exact command names are found here, while Bukkit also finds a command by the
        // aliases that plugin.yml gives it.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // The executor is called directly, so a permission set on the command in plugin.yml is
            // never tested, unlike Bukkit's PluginCommand, which checks it first and refuses
            // without running the command.
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException ex) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            ex.printStackTrace();
        }
    }

    /**
     * plugin.yml's permission defaults: true, false, op or not op; a permission it lacks is for ops.
     */
    @SuppressWarnings("unchecked")
    public static boolean hasPermission(Player player, String node) {
        Map<String, Object> permissions = (Map<String, Object>) description.get("permissions");
        Object entry = permissions == null ? null : permissions.get(node);
        String value = entry instanceof Map ? String.valueOf(((Map<String, Object>) entry).get("default")) : "op";
        return value.equals("true") || (value.equals("op") && player.isOp()) || (value.equals("not op") && !player.isOp());
    }
}
