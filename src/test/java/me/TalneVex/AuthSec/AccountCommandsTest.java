/*
 * Runs the account commands as players would type them, checking both the replies and the rows in
 * crcr_accounts. Each test starts the server with its own config.yml lines and has players join.
 * It then uses expect to type a line and wait for a given message, and reads the database with
 * query. Where no reply comes to wait for, as with console commands or direct AuthManager calls,
 * await polls the database until the row shows the value.
 */
package me.TalneVex.AuthSec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.TalneVex.AuthSec.event.AuthLoginEvent;
import me.TalneVex.AuthSec.event.AuthRegisterEvent;
import me.TalneVex.AuthSec.listener.AuthInternalListener;
import me.TalneVex.AuthSec.manager.AuthManager;
import me.TalneVex.AuthSec.passwords.AuthEncrypt;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class AccountCommandsTest extends ServerTest {

    /**
     * A query prefix for the stored password; tests append a quoted name, and query gives null
     * once that account's row is gone.
     */
    private static final String PASSWORD = "SELECT password FROM crcr_accounts WHERE name = ";

    @Test
    public void registerStoresTheAccountAndLogsIn() throws Exception {
        start();
        register(join("Alice"), "secret");
        assertTrue(AuthManager.isAuthenticated("Alice"));
        // The stored value must equal AuthEncrypt.encrypt of the plain password with SHA-256 and a
        // null third argument.
        assertEquals(AuthEncrypt.encrypt("secret", "SHA-256", null), query(PASSWORD + "'Alice'"));
    }

    @Test
    public void registerRefusals() throws Exception {
        start();
        // A line starting with a slash runs as the console, not as a player, so the refusal lands
        // in Console.said.
        type("/register a a");
        assertTrue(Console.said.contains(m().nothere));
        Player alice = join("Alice");
        // In the default setup a single argument is refused with the usage line and the first
        // format hint.
        expect(alice, "/register a", m().register_usage, m().register_format1);
        expect(alice, "/register a b", m().register_match);
        register(alice, "a");
        // Once registered, even a matching pair is refused.
        expect(alice, "/register a a", m().register_already);
    }

    @Test
    public void registrationModes() throws Exception {
        // Three configs are tried in turn, each server stopped before the next starts; the last is
        // stopped by the @After method.
        start("Registration:", "  Email: true", "  DoublePass: false");
        Player alice = join("Alice");
        expect(alice, "/register pw", m().register_usage, m().register_format2);
        // With Email on and DoublePass off, the second argument is the address, and "nomail" is
        // refused.
        expect(alice, "/register pw nomail", m().register_valid);
        expect(alice, "/register pw a@b.co", m().register_success);
        assertEquals("a@b.co", query("SELECT email FROM crcr_accounts WHERE name = 'Alice'"));
        // A direct AuthManager call sends no reply, so the row is polled; the match shows the
        // apostrophe stored intact.
        AuthManager.register("Dan", "pw", "o'neil@b.co");
        await("SELECT email FROM crcr_accounts WHERE name = 'Dan'", "o'neil@b.co");
        stop();
        start("Registration:", "  Email: true", "  DoublePass: true");
        Player bob = join("Bob");
        // With both modes on, two passwords without an address give the third format hint.
        expect(bob, "/register pw pw", m().register_usage, m().register_format3);
        expect(bob, "/register pw pw b@b.co", m().register_success);
        stop();
        start("Registration:", "  Email: false", "  DoublePass: false");
        Player carl = join("Carl");
        expect(carl, "/register pw x", m().register_usage, m().register_format1);
        // With both off, one password is enough.
        expect(carl, "/register pw", m().register_success);
    }

    @Test
    public void loginAndLogout() throws Exception {
        start();
        Player alice = join("Alice");
        // Logging in before any account exists gives the unregistered warning and the format hint.
        expect(alice, "/login pw", m().warning_unregistred, m().register_format1);
        register(alice, "pw");
        // Registering also logs the player in, so an immediate login is refused.
        expect(alice, "/login pw", m().login_already);
        expect(alice, "/logout", m().logout_done);
        assertFalse(AuthManager.isAuthenticated("Alice"));
        // The query has no WHERE because Alice's row is the only one.
        assertEquals("0", query("SELECT online FROM crcr_accounts"));
        expect(alice, "/login", m().login_usage);
        expect(alice, "/login pw", m().login_success);
        assertTrue(AuthManager.isAuthenticated("Alice"));
        assertEquals("1", query("SELECT online FROM crcr_accounts WHERE session IS NOT NULL AND ip = '127.0.0.1'"));
    }

    @Test
    public void wrongPasswordsAreCountedAndThenBanned() throws Exception {
        // With Chances: 2, two wrong tries raise Alice's count in AuthInternalListener.wrong to 2.
        start("Login:", "  Chances: 2");
        Player alice = join("Alice");
        register(alice, "pw");
        expect(alice, "/logout", m().logout_done);
        expect(alice, "/login bad", m().login_wrong);
        expect(alice, "/login bad", m().login_wrong);
        assertEquals(2, (int) AuthInternalListener.wrong.get("Alice"));
        // type is used because no reply is awaited: the third try kicks Alice even with the right
        // password, and a new join from her address is then refused.
        type("chat Alice /login pw");
        assertFalse(alice.isOnline());
        type("join Alice 127.0.0.1");
        assertNull(Bukkit.getPlayerExact("Alice"));
    }

    @Test
    public void changeOwnPassword() throws Exception {
        start();
        Player alice = join("Alice");
        register(alice, "old");
        // The old password is right but the new pair differs, so the answer is register_match.
        expect(alice, "/profile changepass old new other", m().register_match);
        expect(alice, "/profile changepass bad new new", m().changepass_wrong);
        expect(alice, "/profile changepass old", m().changepass_usage1);
        expect(alice, "/profile changepass old new new", m().changepass_success);
        assertEquals(AuthEncrypt.encrypt("new", "SHA-256", null), query(PASSWORD + "'Alice'"));
    }

    @Test
    public void changeAnotherPlayersPasswordAndUnregisterThem() throws Exception {
        start();
        Player alice = join("Alice");
        register(alice, "pw");
        // Naming another player needs a permission Alice lacks, for both commands, before Bob even
        // has an account.
        expect(alice, "/profile changepass Bob new", m().noperm);
        expect(alice, "/unregister player Bob", m().noperm);
        register(join("Bob"), "pw");
        type("quit Alice");
        type("quit Bob");
        // both are offline, and no longer cached once their logout has run
        Thread.sleep(500);
        // The console holds every permission and gets no awaited reply, so the rows are polled
        // until the hash changes and then until Bob's row is gone.
        type("/profile changepass Alice new");
        await(PASSWORD + "'Alice'", AuthEncrypt.encrypt("new", "SHA-256", null));
        type("/unregister player Bob");
        await(PASSWORD + "'Bob'", null);
    }

    @Test
    public void unregisterOwnAccount() throws Exception {
        start();
        Player alice = join("Alice");
        register(alice, "pw");
        expect(alice, "/unregister me", m().unregister_usage1);
        expect(alice, "/unregister me bad", m().login_wrong);
        expect(alice, "/unregister me pw", m().unregister_success);
        assertNull(query(PASSWORD + "'Alice'"));
        assertFalse(AuthManager.isAuthenticated("Alice"));
    }

    @Test
    public void timedUpdatesAndEventsForOtherPlugins() throws Exception {
        start("Script:", "  RunUpdates: 1");
        final List<String> seen = new CopyOnWriteArrayList<String>();
        // The listener records register and login events in order; the list is copy-on-write
        // because the thread firing events writes to it while the test reads it.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(AuthRegisterEvent event) {
                seen.add("register " + event.isRegisterOk());
            }

            @EventHandler
            public void on(AuthLoginEvent event) {
                seen.add("login " + event.isLoginOk());
            }
        }, FAuthSec.getPlugin());
        Player alice = join("Alice");
        register(alice, "pw");
        expect(alice, "/logout", m().logout_done);
        expect(alice, "/login bad", m().login_wrong);
        expect(alice, "/login pw", m().login_success);
        // Exactly three events: logout fires neither kind.
        assertEquals("[register true, login false, login true]", seen.toString());
        // With RunUpdates: 1, the plugin's timed update sets the cleared flag back to 1, which
        // await waits for.
        FAuthSec.getDb().execute("UPDATE crcr_accounts SET online = 0");
        await("SELECT online FROM crcr_accounts", "1");
    }
}
