/*
 * Reads named sound entries from the sounds section of the plugin config into an in-memory map and
 * plays them to a player by key. The constructor loads once, and loadSounds clears and rebuilds
 * the map, so it can be called again after the config changes. play looks up the entry and tries
 * its name first as a Sound constant, then as a raw sound key string.
 */
package org.zalnovel.trash.utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.zalnovel.trash.Trash;

public class SoundManager {

    private final Trash plugin;
    private final Map<String, SoundConfig> sounds = new HashMap<>();

    public SoundManager(Trash plugin) {
        this.plugin = plugin;
        loadSounds();
    }

    public void loadSounds() {
        sounds.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("sounds");
        if (section == null) {
            return;
        }
        for (String key : section.getKeys(false)) {
            ConfigurationSection soundSection = section.getConfigurationSection(key);
            if (soundSection == null) {
                continue;
            }
            // Missing fields fall back to enabled, volume 1.0 and pitch 1.0. An entry without a
            // sound name is skipped entirely, while a disabled entry is still stored but never
            // played.
            boolean enabled = soundSection.getBoolean("enabled", true);
            String soundName = soundSection.getString("sound", "");
            float volume = (float) soundSection.getDouble("volume", 1.0);
            float pitch = (float) soundSection.getDouble("pitch", 1.0);
            if (soundName.isEmpty()) {
                continue;
            }
            sounds.put(key, new SoundConfig(enabled, soundName, volume, pitch));
        }
    }

    public void play(Player player, String key) {
        SoundConfig config = sounds.get(key);
        // Keys the config does not define are a silent no-op, so callers can play any key without
        // checking first.
        if (config == null || !config.enabled) {
            return;
        }
        try {
            Sound sound = Sound.valueOf(config.soundName);
            player.playSound(player.getLocation(), sound, config.volume, config.pitch);
        } catch (IllegalArgumentException e) {
            // If sound name is invalid, try as a resource key
            try {
                player.playSound(player.getLocation(), config.soundName, config.volume, config.pitch);
            } catch (Exception ignored) {
                // Silently ignore if both methods fail
            }
        }
    }

    private static class SoundConfig {
        final boolean enabled;
        final String soundName;
        final float volume;
        final float pitch;

        SoundConfig(boolean enabled, String soundName, float volume, float pitch) {
            this.enabled = enabled;
            this.soundName = soundName;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}
