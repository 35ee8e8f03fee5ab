/*
 * Reads an authentication script from a YAML file once, in the constructor, and serves the stored
 * values read-only through the IAuthScript getters. Query strings and query lists pass through
 * AuthUtils.replace when they are loaded. Column names and security settings are kept as read. A
 * load failure is only printed, so construction still finishes, and every value falls back to what
 * Bukkit returns for absent keys: null strings, empty lists and a salt length of 0.
 */
package me.TalneVex.AuthSec.script;

import java.io.File;
import java.util.List;

import me.TalneVex.AuthSec.script.intr.IAuthScript;
import me.TalneVex.AuthSec.utils.AuthUtils;

import org.bukkit.configuration.file.YamlConfiguration;

public class AuthMainScript implements IAuthScript {

    /**
     * Created in the constructor and used only as the source the fields are read from; no getter
     * exposes it.
     */
    private YamlConfiguration yaml = null;

    private String password_form;
    private String salt_algorithm;
    private int salt_length;

    private List<String> tables;
    private List<String> indexes;

    private String retrieve_password;
    private String password_column;
    private String salt_column;

    private List<String> run_after_login;
    private String change_password;
    private List<String> register;
    private List<String> unregister;
    private String retrieve_name;
    private String player_name_column;
    private String retrieve_id;
    private String player_id_column;
    private List<String> logout;
    
    public AuthMainScript(File file) {

        this.yaml = new YamlConfiguration();

        // Catching every exception means a missing or malformed file never stops construction; the
        // reads below then see an empty or partly loaded configuration.
        try {
            this.yaml.load(file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.password_form = this.yaml.getString("security.password_form");
        this.salt_algorithm = this.yaml.getString("security.salt_algorithm");
        // getInt yields 0 when the key is absent, so a script without a salt length reports 0
        // rather than failing.
        this.salt_length = this.yaml.getInt("security.salt_length");

        // Table and index statements go through AuthUtils.replace here, once, so the getters hand
        // back already processed text.
        this.tables = AuthUtils.replace(this.yaml.getStringList("tables"));
        this.indexes = AuthUtils.replace(this.yaml.getStringList("indexes"));

        this.retrieve_password = AuthUtils.replace(this.yaml.getString("login.retrieve_password"));
        // Column names are stored without AuthUtils.replace, unlike the queries whose results they
        // name.
        this.password_column = this.yaml.getString("login.password_column");
        this.salt_column = this.yaml.getString("login.salt_column");
        this.run_after_login = AuthUtils.replace(this.yaml.getStringList("login.run_after_login"));

        this.change_password = AuthUtils.replace(this.yaml.getString("profile.change_password"));
        
        this.register = AuthUtils.replace(this.yaml.getStringList("register"));
        this.unregister = AuthUtils.replace(this.yaml.getStringList("unregister"));
        this.retrieve_name = AuthUtils.replace(this.yaml.getString("userdata.retrieve_name"));
        this.player_name_column = this.yaml.getString("userdata.player_name_column");

        // Like retrieve_name above, the id query is processed while its column name is kept raw.
        this.retrieve_id = AuthUtils.replace(this.yaml.getString("userdata.retrieve_id"));
        this.player_id_column = this.yaml.getString("userdata.player_id_column");
        this.logout = AuthUtils.replace(this.yaml.getStringList("logout"));
    }

    @Override
    public String getPasswordForm() {
        return this.password_form;
    }

    @Override
    public String getSaltAlgorithm() {
        return this.salt_algorithm;
    }

    @Override
    public int getSaltLength() {
        return this.salt_length;
    }

    @Override
    public List<String> getTables() {
        return this.tables;
    }

    @Override
    public List<String> getIndexes() {
        return this.indexes;
    }

    @Override
    public String getPasswordQuery() {
        return this.retrieve_password;
    }
    
    @Override
    public String getPasswordColumn() {
        return this.password_column;
    }

    @Override
    public String getSaltColumn() {
        
        // An absent key gives null from getString, which is passed straight on.
        if (this.salt_column == null) {
            return null;
        }

        // Several spellings of no salt collapse to null, so callers need one check. For example, a
        // value of none, [], '' or an empty string returns null, while salt returns salt.
        if (this.salt_column.isEmpty() || this.salt_column.equals("none") || this.salt_column.equals("[]") || this.salt_column.equals("''")) {
            return null;
        }

        return this.salt_column;
    }

    @Override
    public List<String> getAfterLogin() {
       return this.run_after_login;
    }

    @Override
    public String getChangePassword() {
        return this.change_password;
    }

    @Override
    public List<String> getRegisterQueries() {
        return this.register;
    }

    @Override
    public List<String> getUnregisterQueries() {
        return this.unregister;
    }

    @Override
    public String getNameQuery() {
        return this.retrieve_name;
    }

    @Override
    public String getNameColumn() {
        return this.player_name_column;
    }

    @Override
    public String getIdQuery() {
        return this.retrieve_id;
    }

    @Override
    public String getIdColumn() {
        return this.player_id_column;
    }

    @Override
    public List<String> getLogoutQueries() {
        return this.logout;
    }

    /**
     * Returns the argument unchanged. This script's own queries were already processed by
     * AuthUtils.replace in the constructor.
     */
    @Override
    public String replace(String query) {
        return query;
    }
}
