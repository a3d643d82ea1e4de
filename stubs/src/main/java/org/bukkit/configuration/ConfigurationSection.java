// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Stand-in for the Paper API's ConfigurationSection: values under keys, nested sections reached by
 * dotted paths ("filters.rare_items").
 */
public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Paths split only on '.', and a missing value gives null with no fallback, unlike the Paper
     * API, which takes the separator from the root's options and falls back to the root's default
     * values.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child ? child.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the key. Maps are stored as sections. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
            if (child == null && value != null) {
                child = createSection(path.substring(0, dot));
            }
            if (child != null) {
                child.set(path.substring(dot + 1), value);
            }
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map<?, ?> map) {
            ConfigurationSection section = new ConfigurationSection();
            map.forEach((key, child) -> section.set(String.valueOf(key), child));
            values.put(path, section);
        } else {
            values.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** The keys of this section; the stand-in lists only the top level, whatever deep says. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Any non-null element becomes text through toString here, nested maps and lists
            // included, unlike the Paper API, which keeps only strings and primitive wrappers.
            values.stream().filter(value -> value != null).forEach(value -> list.add(value.toString()));
        }
        return list;
    }

    /** The section as plain maps and lists, serializable objects as maps with their "==" type. */
    protected static Object toPlain(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            section.values.forEach((key, child) -> map.put(key, toPlain(child)));
            return map;
        }
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, serializable.getClass().getName());
            serializable.serialize().forEach((key, child) -> map.put(key, toPlain(child)));
            return map;
        }
        if (value instanceof List<?> list) {
            return new ArrayList<>(list.stream().map(ConfigurationSection::toPlain).toList());
        }
        return value;
    }
}
