package org.zalnovel.trash.history;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.inventory.ItemStack;
import org.zalnovel.trash.Trash;

/**
 * Keeps each player's trash history in history.yml under "history.<uuid>", newest session at index
 * 0.
 */
public class HistoryManager {

    private final Trash plugin;
    private final File historyFile;
    private YamlConfiguration historyConfig;

    private int maxEntries;

    public HistoryManager(Trash plugin) {
        this.plugin = plugin;
        this.historyFile = new File(plugin.getDataFolder(), "history.yml");

        // Must run before the YAML is loaded so that stored entries come back as HistoryEntry
        // objects.
        ConfigurationSerialization.registerClass(HistoryEntry.class);

        this.historyConfig = YamlConfiguration.loadConfiguration(this.historyFile);
        this.maxEntries = plugin.getConfig().getInt("history.max-entries-per-player", 25);
        createHistoryFile();
    }

    private void createHistoryFile() {
        if (!historyFile.exists()) {
            try {
                historyFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create history.yml: " + e.getMessage());
            }
        }
    }

    /**
     * Re-reads the file, dropping unsaved in-memory changes. A lowered limit trims a player's
     * history only on that player's next save.
     */
    public void reload() {
        this.historyConfig = YamlConfiguration.loadConfiguration(this.historyFile);
        this.maxEntries = plugin.getConfig().getInt("history.max-entries-per-player", 25);
    }

    /**
     * Saves a new trash session to the player's history.
     *
     * @param playerUuid the UUID of the player.
     * @param items      the list of items in this session.
     */
    public void saveTrashSession(UUID playerUuid, List<ItemStack> items) {
        if (!plugin.getConfig().getBoolean("history.enabled", true)) {
            return;
        }

        if (items.isEmpty()) {
            return; // Don't save empty entries
        }

        String key = "history." + playerUuid.toString();
        List<HistoryEntry> history = getPlayerHistory(playerUuid);

        // Add a new entry at the beginning of the list
        history.add(0, new HistoryEntry(System.currentTimeMillis(), new ArrayList<>(items)));

        // Enforce the limit on the number of entries
        if (history.size() > maxEntries) {
            // Keeps the newest maxEntries sessions. For example, with a limit of 25 and 26
            // entries, the oldest at index 25 is dropped.
            history = new ArrayList<>(history.subList(0, maxEntries));
        }

        historyConfig.set(key, history);
        save();
    }

    /**
     * Retrieves a history entry by its index.
     *
     * @param playerUuid   the player's UUID.
     * @param sessionIndex the index of the session to retrieve.
     * @return the HistoryEntry, or null if not found.
     */
    public HistoryEntry getEntry(UUID playerUuid, int sessionIndex) {
        List<HistoryEntry> history = getPlayerHistory(playerUuid);
        if (sessionIndex < 0 || sessionIndex >= history.size()) {
            return null;
        }
        return history.get(sessionIndex);
    }

    /**
     * Removes an entire trash session from a player's history.
     *
     * @param playerUuid   the player's UUID.
     * @param sessionIndex the index of the session to remove.
     * @return true if the removal was successful, false otherwise.
     */
    public boolean removeEntry(UUID playerUuid, int sessionIndex) {
        String key = "history." + playerUuid.toString();
        List<HistoryEntry> history = getPlayerHistory(playerUuid);

        if (sessionIndex < 0 || sessionIndex >= history.size()) {
            return false;
        }

        history.remove(sessionIndex);
        // Setting null when the list is empty removes the player's key from the file.
        historyConfig.set(key, history.isEmpty() ? null : history);
        save();
        return true;
    }

    /**
     * Removes specific items from a trash session.
     *
     * @param playerUuid    the player's UUID.
     * @param sessionIndex  the index of the session.
     * @param itemsToRemove the list of specific items to remove.
     * @return true if the items were successfully removed, false otherwise.
     */
    public boolean removeItems(UUID playerUuid, int sessionIndex, List<ItemStack> itemsToRemove) {
        if (itemsToRemove == null || itemsToRemove.isEmpty()) {
            return false;
        }

        String key = "history." + playerUuid.toString();
        List<HistoryEntry> history = getPlayerHistory(playerUuid);

        if (sessionIndex < 0 || sessionIndex >= history.size()) {
            return false;
        }

        HistoryEntry entry = history.get(sessionIndex);
        // Working copy of the request. Each match consumes one requested stack, so two identical
        // requests remove two entries, not every similar one.
        List<ItemStack> pending = new ArrayList<>(itemsToRemove);
        List<ItemStack> remaining = new ArrayList<>(entry.getItems().size());
        boolean modified = false;

        for (ItemStack current : entry.getItems()) {
            // Null slots are left out of the rebuilt entry.
            if (current == null) {
                continue;
            }

            int index = findSimilar(current, pending);
            if (index >= 0) {
                pending.remove(index);
                modified = true;
                continue;
            }

            remaining.add(current);
        }

        // Nothing matched, so the file is not rewritten.
        if (!modified) {
            return false;
        }

        // A session left with no items is removed rather than kept empty.
        if (remaining.isEmpty()) {
            history.remove(sessionIndex);
        } else {
            // Rebuilt with the original timestamp so the session keeps its time and position.
            history.set(sessionIndex, new HistoryEntry(entry.getTimestamp(), remaining));
        }

        historyConfig.set(key, history.isEmpty() ? null : history);
        save();
        return true;
    }

    /**
     * isSimilar ignores stack amount, so a requested stack matches any stack of the same item and
     * meta.
     */
    private int findSimilar(ItemStack target, List<ItemStack> candidates) {
        for (int i = 0; i < candidates.size(); i++) {
            ItemStack current = candidates.get(i);
            if (current != null && target.isSimilar(current)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public List<HistoryEntry> getPlayerHistory(UUID playerUuid) {
        String key = "history." + playerUuid.toString();
        Object data = historyConfig.get(key);

        if (data instanceof List<?> rawList) {
            // Migration logic for old data structure (plain item lists per session)
            if (!rawList.isEmpty() && !(rawList.get(0) instanceof HistoryEntry)) {
                plugin.getLogger().info("Migrating old history data for player " + playerUuid);
                List<HistoryEntry> newHistory = rawList.stream()
                        .map(item -> new HistoryEntry(0L, (List<ItemStack>) item))
                        .collect(Collectors.toList());

                historyConfig.set(key, newHistory);
                save();
                return newHistory;
            }
            return (List<HistoryEntry>) rawList;
        }

        return new ArrayList<>();
    }

    /**
     * A failed write is only logged, so callers still report success.
     */
    public void save() {
        try {
            historyConfig.save(historyFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save history.yml: " + e.getMessage());
        }
    }
}
