/*
 * Checks plugin start-up: the script files and merged config in the data folder, an empty accounts
 * table and a working login command. It also checks that an unknown script name falls back to the
 * default, and that an unreachable MySQL database is logged while the plugin still answers
 * commands.
 */
package me.TalneVex.AuthSec;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Console;
import org.junit.Test;

public class StartTest extends ServerTest {

    @Test
    public void enablesWithItsFilesTablesAndCommands() throws Exception {
        start("Login:", "  Chances: 3");
        File folder = FAuthSec.getPlugin().getDataFolder();
        for (String file : new String[] { "scripts/default.yml", "scripts/xenforo.yml", "scripts/authme.yml", "scripts/xauth.yml" }) {
            assertTrue(file, new File(folder, file).exists());
        }
        // the user's config keeps its value and gets the keys it lacked
        String config = new String(java.nio.file.Files.readAllBytes(new File(folder, "config.yml").toPath()));
        // MinLenght: 1 was never written by the test, so its presence shows the defaults were
        // added.
        assertTrue(config.contains("Chances: 3") && config.contains("MinLenght: 1"));
        await("SELECT COUNT(*) FROM crcr_accounts", "0");
        expect(join("Alice"), "/login", FAuthSec.getMessage().login_usage);
    }

    @Test
    public void unknownScriptNameFallsBackToDefault() throws Exception {
        start("Script:", "  Name: nothing");
        assertTrue(Console.said.toString().contains("There is no script called nothing"));
        // The default script's first table statement names crcr_accounts.
        assertTrue(FAuthSec.getScript().getTables().get(0).contains("crcr_accounts"));
    }

    @Test
    public void unreachableDatabaseIsLoggedAndThePluginStillEnables() throws Exception {
        // Port 1 makes the MySQL connection fail at start.
        start("Database:", "  Type: MySQL", "  port: '1'");
        assertTrue(Console.said.toString().contains("Failed to connect to the MySQL database"));
        expect(join("Alice"), "/login", FAuthSec.getMessage().login_usage);
    }
}
