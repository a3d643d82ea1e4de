/*
 * Fills in keys that exist in the bundled default YAML resources but are missing from the server's
 * copy of config.yml or a language file. Both public entry points first check the
 * config.auto-update flag, then pass a resource path and target file to updateYamlFile. That
 * method loads both documents, walks the defaults recursively with merge, and writes the target
 * back only when merge reports a change.
 */
package org.zalnovel.trash.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.zalnovel.trash.Trash;

/**
 * Updates config files (config.yml and language files)
 * adding missing keys and sections without overriding existing values.
 */
public final class ConfigUpdater {

    private ConfigUpdater() {
        // Private constructor to prevent instantiation
    }

    /**
     * Updates the main config.yml file.
     */
    public static void update(Trash plugin) {
        // A missing config.auto-update key counts as true, so updating stays on unless it is
        // explicitly turned off.
        if (!isAutoUpdateEnabled(plugin)) {
            return;
        }
        updateConfig(plugin);
    }

    /**
     * Updates a language file (messages_XX.yml).
     */
    public static void updateLanguageFile(Trash plugin, String languageCode) {
        if (!isAutoUpdateEnabled(plugin)) {
            return;
        }
        // The same relative path names both the bundled resource and the file under the data
        // folder, so code en gives lang/messages_en.yml in each place.
        File langFile = new File(plugin.getDataFolder(), "lang/messages_" + languageCode + ".yml");
        updateYamlFile(plugin, "lang/messages_" + languageCode + ".yml", langFile, "language file messages_" + languageCode + ".yml");
    }

    private static boolean isAutoUpdateEnabled(Trash plugin) {
        return plugin.getConfig().getBoolean("config.auto-update", true);
    }

    private static void updateConfig(Trash plugin) {
        updateYamlFile(plugin, "config.yml", new File(plugin.getDataFolder(), "config.yml"), "config.yml");
    }

    /**
     * Generic method to update any YAML file with missing keys from defaults.
     */
    private static void updateYamlFile(Trash plugin, String resourcePath, File targetFile, String label) {
        InputStream defStream = plugin.getResource(resourcePath);
        if (defStream == null) {
            plugin.getLogger().warning("Default " + resourcePath + " not found inside jar. Skipping auto-update.");
            return;
        }
        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8));
        // A missing target file starts as an empty configuration, so every default key is added
        // and the file is created on save.
        YamlConfiguration current = targetFile.exists() ? YamlConfiguration.loadConfiguration(targetFile) : new YamlConfiguration();

        // The empty path makes merge start at the root of the defaults.
        boolean changed = merge(defaults, current, "");

        // When nothing was added the file on disk is not rewritten.
        if (!changed) {
            return;
        }

        try {
            current.save(targetFile);
            plugin.getLogger().info(label + " auto-updated (missing keys were added).");
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save auto-updated " + label + ": " + e.getMessage());
        }
    }

    private static boolean merge(YamlConfiguration defaults, FileConfiguration current, String path) {
        // Recursion passes the dotted path of the section being merged; a path that is not a
        // section in the defaults contributes nothing.
        ConfigurationSection section = path.isEmpty() ? defaults : defaults.getConfigurationSection(path);
        if (section == null) {
            return false;
        }
        boolean changed = false;
        Set<String> keys = section.getKeys(false);
        for (String key : keys) {
            // Keys become full dotted paths, so key delay under section trash becomes trash.delay,
            // and both documents are addressed from their roots.
            String fullPath = path.isEmpty() ? key : path + "." + key;
            Object defValue = defaults.get(fullPath);
            if (defValue instanceof ConfigurationSection) {
                // If the current file has no section at this path, an empty one is created before
                // recursing so nested keys have a place; the recursive result is OR-ed in so a
                // change anywhere below is reported.
                if (current.getConfigurationSection(fullPath) == null) {
                    current.createSection(fullPath);
                    changed = true;
                }
                changed |= merge(defaults, current, fullPath);
            } else {
                // Leaf values are written only where the current file has no entry, so values the
                // server owner already set are kept.
                if (!current.contains(fullPath)) {
                    current.set(fullPath, defValue);
                    changed = true;
                }
            }
        }
        return changed;
    }
}
