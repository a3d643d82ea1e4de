/*
 * Keeps per-player trash counters in memory and mirrors them to stats.yml in the plugin data
 * folder. The constructor creates the file if needed, loads every stored player, then schedules a
 * periodic background save whose interval comes from stats.auto-save-minutes. Gameplay calls
 * addTrashedItem and addOpen to update counters. The read methods build totals, UUID-to-value
 * snapshots, ranks and top lists from the same map. All writes to the shared YAML object go
 * through one synchronized method, so auto-saves, threshold saves and saveNowSync never write at
 * the same time.
 */
package org.zalnovel.trash.stats;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.utils.ServerInfo;

public class StatsManager {

    private final Trash plugin;
    /**
     * Holds every UUID loaded from file or seen by addTrashedItem or addOpen; nothing here removes
     * entries, so its size is the unique-player count. ConcurrentHashMap lets background saves
     * iterate while the game thread adds players.
     */
    private final Map<UUID, PlayerStats> playerStats;
    private File statsFile;
    /**
     * In-memory copy of stats.yml; only savePlayerStats writes into it, and it does so under the
     * instance lock.
     */
    private YamlConfiguration statsConfig;

    public StatsManager(Trash plugin) {
        this.plugin = plugin;
        this.playerStats = new ConcurrentHashMap<>();
        setupStatsFile();
        // setupStatsFile must run first because loading reads statsFile.
        loadAllStats(); // Carga inicial al iniciar
        startAutoSave(); // Inicia el guardado automático compatible
    }

    private void setupStatsFile() {
        statsFile = new File(plugin.getDataFolder(), "stats.yml");
        if (!statsFile.exists()) {
            try {
                // mkdirs covers a first run where the data folder does not exist yet; a failure to
                // create the file is only logged.
                plugin.getDataFolder().mkdirs();
                statsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create stats.yml: " + e.getMessage());
            }
        }
        statsConfig = YamlConfiguration.loadConfiguration(statsFile);
    }

    // Guardado automático compatible con Paper y Folia
    private void startAutoSave() {
        // The default of 5 minutes applies when the key is missing.
        long intervalMinutes = plugin.getConfig().getLong("stats.auto-save-minutes", 5);

        // Folia's async scheduler takes the interval in real time units, while the Bukkit
        // scheduler needs ticks.
        if (ServerInfo.isFolia()) {
            // Folia: Async Scheduler con el intervalo en minutos
            plugin.getServer().getAsyncScheduler().runAtFixedRate(plugin,
                    task -> saveAllStatsAsync(),
                    intervalMinutes, intervalMinutes, TimeUnit.MINUTES);
        } else {
            // Spigot/Paper
            long intervalTicks = intervalMinutes * 60 * 20;
            Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::saveAllStatsAsync, intervalTicks, intervalTicks);
        }
    }

    public void addTrashedItem(Player player, ItemStack item) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = playerStats.computeIfAbsent(uuid, k -> new PlayerStats());

        int before = stats.getTotalItems();
        stats.addTrashedItem(item);

        // Guardado inmediato cuando el total de items alcanza o pasa un múltiplo de 10
        if (stats.getTotalItems() / 10 != before / 10) {
            if (ServerInfo.isFolia()) {
                // The save runs off the calling thread and writes whatever the counters hold when
                // it executes.
                plugin.getServer().getAsyncScheduler().runNow(plugin, t -> savePlayerStats(uuid));
            } else {
                Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> savePlayerStats(uuid));
            }
        }
    }

    public void addOpen(Player player) {
        UUID uuid = player.getUniqueId();
        PlayerStats stats = playerStats.computeIfAbsent(uuid, k -> new PlayerStats());
        // Opens never trigger an immediate save; they reach disk only through the periodic or
        // explicit saves.
        stats.addOpen();
    }

    // ===== MÉTODOS PARA API =====
    public boolean isTrashDisabled() {
        return plugin.getConfig().getBoolean("trash-disabled", false);
    }

    public void setTrashEnabled(boolean enabled) {
        // The config stores the inverse flag, so enabling writes trash-disabled false, and the
        // change is written to disk at once.
        plugin.getConfig().set("trash-disabled", !enabled);
        plugin.saveConfig();
    }

    public int getTotalItems(OfflinePlayer player) {
        PlayerStats stats = playerStats.get(player.getUniqueId());
        // Players with no record read as zero rather than failing.
        return stats != null ? stats.getTotalItems() : 0;
    }

    public int getOpens(OfflinePlayer player) {
        PlayerStats stats = playerStats.get(player.getUniqueId());
        return stats != null ? stats.getOpens() : 0;
    }

    public int getGlobalTotalItems() {
        // Summed over the whole in-memory map on each call.
        return playerStats.values().stream().mapToInt(PlayerStats::getTotalItems).sum();
    }

    public int getGlobalTotalOpens() {
        return playerStats.values().stream().mapToInt(PlayerStats::getOpens).sum();
    }

    public int getGlobalUniquePlayers() {
        return playerStats.size();
    }

    public Map<UUID, Integer> getItemsMap() {
        // Returns a fresh HashMap snapshot, so callers can sort it without touching the live
        // stats.
        Map<UUID, Integer> map = new HashMap<>();
        for (Map.Entry<UUID, PlayerStats> entry : playerStats.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getTotalItems());
        }
        return map;
    }

    public Map<UUID, Integer> getOpensMap() {
        Map<UUID, Integer> map = new HashMap<>();
        for (Map.Entry<UUID, PlayerStats> entry : playerStats.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getOpens());
        }
        return map;
    }

    public int getRank(UUID uuid, Map<UUID, Integer> map) {
        // Sorts the whole map on each call in descending value order; the index of the first
        // matching key plus one is the rank.
        List<Map.Entry<UUID, Integer>> sorted = map.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .toList();
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getKey().equals(uuid)) {
                return i + 1;
            }
        }
        return -1;
    }

    public List<Map.Entry<UUID, Integer>> getTop(Map<UUID, Integer> map, int limit) {
        // Uses the same descending order as getRank, cut to limit entries; a limit of 3 on a map
        // of 2 returns both.
        return map.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }

    public String getName(UUID uuid) {
        // An online player gives the current name; otherwise the server's offline record is used,
        // and a missing or empty name becomes Unknown.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            return player.getName();
        }
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
        String name = offlinePlayer.getName();
        return (name != null && !name.isEmpty()) ? name : "Unknown";
    }

    // ===== CARGA Y GUARDADO =====

    private void loadAllStats() {
        // Reloaded here so the in-memory YAML matches the file as it is read at startup.
        statsConfig = YamlConfiguration.loadConfiguration(statsFile);
        // A new or empty file has no players section and leaves the map empty.
        if (!statsConfig.contains("players")) {
            return;
        }

        for (String uuidStr : Objects.requireNonNull(statsConfig.getConfigurationSection("players")).getKeys(false)) {
            try {
                // A key that is not a valid UUID throws IllegalArgumentException and is logged and
                // skipped without stopping the rest of the load.
                UUID uuid = UUID.fromString(uuidStr);
                String path = "players." + uuidStr;

                PlayerStats stats = new PlayerStats();
                stats.setTotalItems(statsConfig.getInt(path + ".total-items", 0));
                stats.setOpens(statsConfig.getInt(path + ".opens", 0));
                stats.setTotalValue(statsConfig.getLong(path + ".total-value", 0));

                if (statsConfig.contains(path + ".item-counts")) {
                    // Each material key under item-counts is restored one at a time, and a missing
                    // count defaults to 0.
                    for (String material : Objects.requireNonNull(statsConfig.getConfigurationSection(path + ".item-counts")).getKeys(false)) {
                        int count = statsConfig.getInt(path + ".item-counts." + material, 0);
                        stats.setItemCount(material, count);
                    }
                }
                playerStats.put(uuid, stats);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in stats.yml: " + uuidStr);
            }
        }
        plugin.getLogger().info("Loaded stats for " + playerStats.size() + " players.");
    }

    /**
     * Synchronized on the manager so the auto-save task, threshold saves and saveNowSync cannot
     * interleave edits to statsConfig or the file write. Each call writes the whole file, not only
     * this player's section.
     */
    private synchronized void savePlayerStats(UUID uuid) {
        PlayerStats stats = playerStats.get(uuid);
        if (stats == null) return;

        String path = "players." + uuid.toString();
        statsConfig.set(path + ".total-items", stats.getTotalItems());
        statsConfig.set(path + ".opens", stats.getOpens());
        statsConfig.set(path + ".total-value", stats.getTotalValue());

        // getItemCounts returns a copy, so this loop is unaffected by items trashed while saving;
        // material entries are only added or overwritten here, never removed.
        for (Map.Entry<String, Integer> entry : stats.getItemCounts().entrySet()) {
            statsConfig.set(path + ".item-counts." + entry.getKey(), entry.getValue());
        }

        try {
            statsConfig.save(statsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save stats for " + uuid + ": " + e.getMessage());
        }
    }

    private void saveAllStatsAsync() {
        // Copies the key set first so players added during the save do not affect the loop; each
        // player's save takes the lock separately.
        for (UUID uuid : new HashSet<>(playerStats.keySet())) {
            savePlayerStats(uuid);
        }
        plugin.getLogger().fine("Auto-saved stats for " + playerStats.size() + " players.");
    }

    public void shutdown() {
        plugin.getLogger().info("Saving all player stats...");
    }

    // Guardado sincrónico puro (bloquea el hilo que lo llama)
    public void saveNowSync() {
        // Runs the same per-player saves on the calling thread, blocking it until every player has
        // been written.
        for (UUID uuid : new HashSet<>(playerStats.keySet())) {
            savePlayerStats(uuid);
        }
    }

    /**
     * Counters for one player. Every accessor is synchronized on the instance, so updates from the
     * game thread and reads from save tasks see consistent values.
     */
    private static class PlayerStats {
        private int totalItems = 0;
        private int opens = 0;
        private long totalValue = 0L;
        private final Map<String, Integer> itemCounts = new HashMap<>();

        public synchronized void addTrashedItem(ItemStack item) {
            // A stack counts by its amount, so trashing 64 items at once adds 64 to the total and
            // 64 under the material's type name.
            totalItems += item.getAmount();
            String material = item.getType().toString();
            int amount = item.getAmount();
            itemCounts.put(material, itemCounts.getOrDefault(material, 0) + amount);
        }

        public synchronized void addOpen() {
            opens++;
        }

        public synchronized int getTotalItems() { return totalItems; }
        public synchronized int getOpens() { return opens; }
        public synchronized long getTotalValue() { return totalValue; }

        public synchronized void setTotalItems(int v) { this.totalItems = v; }
        public synchronized void setOpens(int v) { this.opens = v; }
        public synchronized void setTotalValue(long v) { this.totalValue = v; }

        public synchronized void setItemCount(String material, int count) {
            itemCounts.put(material, count);
        }

        public synchronized Map<String, Integer> getItemCounts() {
            // Returns a copy so callers can iterate without holding this object's lock.
            return new HashMap<>(itemCounts);
        }
    }
}
