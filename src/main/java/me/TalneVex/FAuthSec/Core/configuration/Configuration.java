package me.TalneVex.FAuthSec.Core.configuration;

import java.io.File;

import me.TalneVex.FAuthSec.Core.CorePlugin;
import me.TalneVex.FAuthSec.Core.file.FileUtils;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plugin's config.yml in its data folder, copied from the bundled one on the first start. A key
 * that the file lacks is read from the bundled one, and updateConfig() writes it back.
 */
public abstract class Configuration {

    protected CorePlugin plugin;
    
    private final File file;
    private final YamlConfiguration config = new YamlConfiguration();
    private final YamlConfiguration defaults = new YamlConfiguration();

    public Configuration(CorePlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "config.yml");
        
        try {
            if (!file.exists()) {
                FileUtils.copyFile(plugin.getResource("config.yml"), file);
            }
            defaults.load(plugin.getResource("config.yml"));
            config.load(file);
        } catch (Exception ex) {
            plugin.error(ex, "Failed to load config.yml");
        }
    }

    public abstract void load();

    public String getString(String path) {
        return pick(path).getString(path);
    }

    public boolean getBoolean(String path) {
        return pick(path).getBoolean(path);
    }

    public int getInteger(String path) {
        return pick(path).getInt(path);
    }

    /**
     * The text with its & colour codes made colours.
     */
    public String getMessage(String path) {
        return plugin.getCommunicator().format(getString(path));
    }

    public void updateConfig() {
        boolean changed = false;
        for (String key : defaults.getKeys(true)) {
            if (!config.contains(key)) {
                config.set(key, defaults.get(key));
                changed = true;
            }
        }
        
        if (changed) {
            try {
                config.save(file);
            } catch (Exception ex) {
                plugin.error(ex, "Failed to update config.yml");
            }
        }
    }

    private YamlConfiguration pick(String path) {
        return config.contains(path) ? config : defaults;
    }

}
