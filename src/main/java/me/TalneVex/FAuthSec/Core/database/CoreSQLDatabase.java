package me.TalneVex.FAuthSec.Core.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.exceptions.CoreException;
import me.TalneVex.FAuthSec.Core.file.FileUtils;

/**
 * One connection to an SQLite file in the plugin's data folder, named after the database, or to a
 * MySQL server. Without a connection every call throws CoreException.
 * The table prefix is not used here: the plugin puts it in its queries.
 */
public class CoreSQLDatabase {

    private final CorePlugin plugin;
    private final String engine;
    private final String host;
    private final String port;
    private final String database;
    private final String user;
    private final String password;
    
    private Connection connection;

    public CoreSQLDatabase(CorePlugin plugin, String prefix, String engine, String host, String port, String database, String user, String password) {
        this.plugin = plugin;
        this.engine = engine;
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    public void connect() throws CoreException {
        try {
            if ("MySQL".equalsIgnoreCase(engine)) {
                connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
            } else if ("SQLite".equalsIgnoreCase(engine)) {
                plugin.getDataFolder().mkdirs();
                connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), database + ".db").getPath());
            } else {
                throw new CoreException("Unknown database type " + engine + ", use SQLite or MySQL");
            }
        } catch (SQLException ex) {
            throw new CoreException("Failed to connect to the " + engine + " database", ex);
        }
    }

    public void setAutoCommit(boolean autocommit) throws CoreException {
        try {
            getConnection().setAutoCommit(autocommit);
        } catch (SQLException ex) {
            throw new CoreException("Failed to set auto-commit", ex);
        }
    }

    /**
     * Closes the connection, committing first when asked.
     */
    public void disconnect(boolean commit) throws CoreException {
        try {
            if (commit) {
                getConnection().commit();
            }
            getConnection().close();
            connection = null;
        } catch (SQLException ex) {
            throw new CoreException("Failed to disconnect", ex);
        }
    }

    public void createTable(String query) throws CoreException {
        execute(query);
    }

    public void createIndex(String query) throws CoreException {
        execute(query);
    }

    /**
     * Runs the query with the values bound to its ? marks in order; its rows are in the returned
     * statement's getResultSet(). The caller closes it.
     */
    public PreparedStatement getQuery(String query, Object... values) throws CoreException {
        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(query);
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
            return ps;
        } catch (SQLException ex) {
            FileUtils.closeQuietly(ps);
            throw new CoreException("Failed to run " + query, ex);
        }
    }

    public void execute(String query, Object... values) throws CoreException {
        FileUtils.closeQuietly(getQuery(query, values));
    }

    private Connection getConnection() throws CoreException {
        if (connection == null) {
            throw new CoreException("There is no connection to the database");
        }
        return connection;
    }

}
