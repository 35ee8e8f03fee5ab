/*
 * Runs one account life against MariaDB under each script and checks the rows in that script's own
 * tables. startWith drops every table any script uses, so each test begins empty, then starts the
 * server with MySQL settings and the script name. accountLife registers, changes the password,
 * logs out, logs in and unregisters. At each step it checks the stored password with
 * AuthEncrypt.compare in the script's password form, and the online mark as a row count. Some
 * tests then insert an account written in the script's format and log in with it.
 */
package me.TalneVex.AuthSec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import me.TalneVex.AuthSec.passwords.AuthEncrypt;

import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Each script on MariaDB, as .ci/db sets it up, reading the rows that the other program reads.
 */
public class MySqlScriptsTest extends ServerTest {

    private static void startWith(String script) throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/fauthsec_test", "fauthsec", "fauthsec");
        // Run over a separate JDBC connection before start, so tables from an earlier test are
        // gone when the plugin starts.
        connection.createStatement().execute("DROP TABLE IF EXISTS crcr_accounts, authme, accounts, sessions, xf_user, xf_user_authenticate, xf_session_activity");
        connection.close();
        start("Database:", "  Type: MySQL", "  user: fauthsec", "  pass: fauthsec", "  database: fauthsec_test", "Script:", "  Name: " + script);
    }

    /**
     * Register, change password, logout, login and unregister; the queries read the stored password
     * and count the player's online marks.
     */
    private static void accountLife(String password, String online) throws Exception {
        Player tester = join("Tester");
        register(tester, "pw");
        String form = FAuthSec.getScript().getPasswordForm();
        // The stored value is checked with compare in the script's form, not by string equality.
        assertTrue(AuthEncrypt.compare(query(password), "pw", form));
        // COUNT(*) reads as "1" while the player is marked online and "0" once not.
        assertEquals("1", query(online));
        expect(tester, "/profile changepass pw new new", m().changepass_success);
        assertTrue(AuthEncrypt.compare(query(password), "new", form));
        expect(tester, "/logout", m().logout_done);
        assertEquals("0", query(online));
        expect(tester, "/login new", m().login_success);
        assertEquals("1", query(online));
        expect(tester, "/unregister me new", m().unregister_success);
        // After unregistering, the password query finds no row and gives null.
        assertNull(query(password));
    }

    @Test
    public void defaultScript() throws Exception {
        startWith("default");
        accountLife("SELECT password FROM crcr_accounts WHERE name = 'Tester'",
            "SELECT COUNT(*) FROM crcr_accounts WHERE name = 'Tester' AND online = 1");
    }

    @Test
    public void authme() throws Exception {
        startWith("authme");
        // Names are stored lower-case here; each underscore in the LIKE pattern matches one
        // character, fixing the length between the $ signs, and lastlogin must be set.
        accountLife("SELECT password FROM authme WHERE username = 'tester' AND password LIKE '$SHA$________________$%'",
            "SELECT COUNT(*) FROM authme WHERE username = 'tester' AND isLogged = 1 AND lastlogin > 0");
        // A row written directly in this format, with a lower-case name, must let OldUser log in
        // with the password it was made from.
        FAuthSec.getDb().execute("INSERT INTO authme (username, password) VALUES "
            + "('olduser', '$SHA$c7dedf5a36c4a343$05ae3239eee683872ef1cc9096777bf4b1a72a179709efc17d8bf1603b082065')");
        expect(join("OldUser"), "/login pantof", m().login_success);
    }

    @Test
    public void xenforo() throws Exception {
        startWith("xenforo");
        accountLife("SELECT data FROM xf_user_authenticate JOIN xf_user USING (user_id) WHERE username = 'Tester'"
            + " AND scheme_class = 'XenForo_Authentication_Core' AND user_group_id = 2 AND user_state = 'valid'",
            "SELECT COUNT(*) FROM xf_session_activity JOIN xf_user USING (user_id) WHERE username = 'Tester' AND ip = 2130706433");
        FAuthSec.getDb().execute("INSERT INTO xf_user (user_id, username) VALUES (7, 'Forum')");
        // The data column holds a serialized PHP array with the hash, the salt and the hash
        // function name.
        FAuthSec.getDb().execute("INSERT INTO xf_user_authenticate (user_id, scheme_class, data) VALUES (7, 'XenForo_Authentication_Core', "
            + "'a:3:{s:4:\"hash\";s:64:\"afec220b7ab238e005b5effac8d4b0cd3d98e1bee5d1f37d0aef7c456fe81d92\";s:4:\"salt\";"
            + "s:64:\"70ad8db7e8b1d6e16707e92dd71fbf995fc16f71b7d5b75e8f1b3100a3d180ad\";s:8:\"hashFunc\";s:6:\"sha256\";}')");
        expect(join("Forum"), "/login hunter2", m().login_success);
    }

    @Test
    public void xauth() throws Exception {
        startWith("xauth");
        // The password row must also carry pwtype 4, and the online mark is a sessions row joined
        // to the account that has the last login address.
        accountLife("SELECT password FROM accounts WHERE playername = 'Tester' AND pwtype = 4",
            "SELECT COUNT(*) FROM sessions JOIN accounts ON accountid = id WHERE playername = 'Tester' AND lastloginip = '127.0.0.1'");
    }
}
