/* A stand-in for the Bukkit API. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Nested maps read and written through SnakeYAML; paths are dotted.
 */
public class YamlConfiguration {

    private Map<String, Object> root = new LinkedHashMap<String, Object>();

    public void load(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    @SuppressWarnings("unchecked")
    public void load(InputStream stream) {
        Object data = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // A top level that is not a map becomes an empty config, where Bukkit throws
        // InvalidConfigurationException.
        root = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>();
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Parent folders are not created, unlike Bukkit's save, and FileWriter uses the platform
        // charset, not UTF-8.
        Writer out = new FileWriter(file);
        try {
            new Yaml(options).dump(root, out);
        } finally {
            out.close();
        }
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        // Nested sections come back as raw Maps, not ConfigurationSection objects.
        return node;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Every item is kept, with null becoming "null"; Bukkit keeps only strings and
                // primitive wrappers.
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new LinkedHashMap<String, Object>());
            }
            node = (Map<String, Object>) node.get(keys[i]);
        }
        // A null value is stored under the key, while Bukkit's set removes the key.
        node.put(keys[keys.length - 1], value);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        keys(root, "", deep, keys);
        return keys;
    }

    private static void keys(Map<?, ?> node, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String path = prefix + entry.getKey();
            keys.add(path);
            if (deep && entry.getValue() instanceof Map) {
                keys(((Map<?, ?>) entry.getValue()), path + ".", deep, keys);
            }
        }
    }
}
