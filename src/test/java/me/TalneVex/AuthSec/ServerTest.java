package me.TalneVex.AuthSec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import me.TalneVex.AuthSec.configuration.AuthMessages;
import me.TalneVex.FAuthSec.Core.util.Communicator;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.entity.Player;
import org.junit.After;

/**
 * Runs FAuthSec on the stand-in server in a new folder, as the server's console would.
 */
public abstract class ServerTest {

    /** Starts the server; the lines are config.yml, whose other keys keep their defaults. */
    protected static void start(String ... config) throws Exception {
        File folder = new File(Files.createTempDirectory("fauthsec").toFile(), "plugins/FAuthSec");
        folder.mkdirs();
        FileWriter out = new FileWriter(new File(folder, "config.yml"));
        for (String line : config) {
            out.write(line + "\n");
        }
        out.close();
        System.setProperty("user.dir", folder.getParentFile().getParent());
        Console.start();
    }

    @After
    public void stop() throws Exception {
        Console.stop();
    }

    protected static void type(String line) throws Exception {
        Console.type(line);
    }

    protected static Player join(String name) throws Exception {
        type("join " + name + " 127.0.0.1");
        Player player = Bukkit.getPlayerExact(name);
        // as a user would, waits for the reminder, which comes once the account is looked up
        for (int i = 0; i < 100 && player.messages.toString().indexOf("Please") < 0; i++) {
            Thread.sleep(50);
        }
        return player;
    }

    /** Has the player type the line, and waits for the message to reach them. */
    protected static void expect(Player player, String line, String message, Object ... values) throws Exception {
        int seen = player.messages.size();
        type("chat " + player.getName() + " " + line);
        await(player, seen, message, values);
    }

    protected static void await(Player player, int seen, String message, Object ... values) throws Exception {
        String text = com().format(message, values);
        for (int i = 0; i < 100 && !player.messages.subList(seen, player.messages.size()).contains(text); i++) {
            Thread.sleep(50);
        }
        assertTrue(player.getName() + " never got " + text + ": " + player.messages, player.messages.subList(seen, player.messages.size()).contains(text));
    }

    /** Waits for the query to answer the value. */
    protected static void await(String sql, String value) throws Exception {
        for (int i = 0; i < 100 && (value == null ? query(sql) != null : !value.equals(query(sql))); i++) {
            Thread.sleep(50);
        }
        assertEquals(sql, value, query(sql));
    }

    protected static void register(Player player, String password) throws Exception {
        expect(player, "/register " + password + " " + password, FAuthSec.getMessage().register_success);
    }

    /** The first column of the query's first row, or null. */
    protected static String query(String sql) throws Exception {
        PreparedStatement ps = FAuthSec.getDb().getQuery(sql);
        ResultSet rs = ps.getResultSet();
        String value = rs.next() ? rs.getString(1) : null;
        ps.close();
        return value;
    }

    protected static AuthMessages m() {
        return FAuthSec.getMessage();
    }

    protected static Communicator com() {
        return FAuthSec.getPlugin().getCommunicator();
    }
}
