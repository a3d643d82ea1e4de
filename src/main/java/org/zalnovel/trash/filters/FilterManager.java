/*
 * Decides whether an item may be trashed, using rules read from the "filters" config section, and
 * keeps a per-player material blacklist that it writes back into that section. The constructor
 * loads the rules at once, and loadFilters can be called again to reload them. checkItem tests an
 * item against the loaded sets in a fixed order and returns a FilterResult for the first rule that
 * matches. The add and remove methods change the in-memory blacklist map and persist it through
 * savePlayerBlacklist, so checkItem sees a change at once without a reload.
 */
package org.zalnovel.trash.filters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.utils.MessageManager;

public class FilterManager {
    
    private final Trash plugin;
    private final MessageManager messageManager;
    
    private final Set<Material> blockedMaterials;
    private final Set<String> blockedNames;
    private final Set<Pattern> blockedLorePatterns;
    private final Set<Pattern> blockedNamePatterns;
    private final Set<String> blockedItems;
    /**
     * Keys are UUID strings as written under filters.player_blacklist; values are material names
     * compared with the item type's string form.
     */
    private final Map<String, List<String>> playerBlacklists; // Player UUID -> List of blocked items
    
    private boolean filtersEnabled;
    private boolean preventRareItems;
    private final Set<Material> rareItems;

    public FilterManager(Trash plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
        
        this.blockedMaterials = new HashSet<>();
        this.blockedNames = new HashSet<>();
        this.blockedLorePatterns = new HashSet<>();
        this.blockedNamePatterns = new HashSet<>();
        this.blockedItems = new HashSet<>();
        this.playerBlacklists = new HashMap<>();
        this.rareItems = new HashSet<>();
        
        loadFilters();
    }

    public void loadFilters() {
        FileConfiguration config = plugin.getConfig();
        
        // Every set and the map are emptied before reading, so a reload replaces the old rules
        // rather than adding to them.
        blockedMaterials.clear();
        blockedNames.clear();
        blockedLorePatterns.clear();
        blockedNamePatterns.clear();
        blockedItems.clear();
        playerBlacklists.clear();
        rareItems.clear();
        
        ConfigurationSection section = config.getConfigurationSection("filters");
        // With no filters section the method stops after clearing, leaving filtersEnabled and
        // preventRareItems as they were; at construction they are still false, so checkItem then
        // reports every item as not blocked.
        if (section == null) {
            return;
        }

        for (String materialName : section.getStringList("blocked_materials")) {
            try {
                // Names are upper-cased first, so "diamond_sword" matches DIAMOND_SWORD; unknown
                // names are logged and skipped rather than aborting the load.
                blockedMaterials.add(Material.valueOf(materialName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material in filters.blocked_materials: " + materialName);
            }
        }

        // Kept as written, with no upper-casing or validation; checkItem compares them exactly
        // with the item type's string form.
        blockedItems.addAll(section.getStringList("blocked_items"));

        for (String name : section.getStringList("blocked_names")) {
            // Entries prefixed "regex:" lose their first 6 characters and are compiled
            // case-insensitive, e.g. "regex:^admin" becomes the pattern ^admin; any other entry is
            // kept as a plain substring.
            if (name.startsWith("regex:")) {
                try {
                    Pattern pattern = Pattern.compile(name.substring(6), Pattern.CASE_INSENSITIVE);
                    blockedNamePatterns.add(pattern);
                } catch (Exception e) {
                    plugin.getLogger().warning("Invalid blocked name regex: " + name);
                }
            } else {
                blockedNames.add(name);
            }
        }

        for (String lorePattern : section.getStringList("blocked_lore")) {
            try {
                // Every lore entry is treated as a case-insensitive regex; one that fails to
                // compile is logged and dropped.
                Pattern pattern = Pattern.compile(lorePattern, Pattern.CASE_INSENSITIVE);
                blockedLorePatterns.add(pattern);
            } catch (Exception e) {
                plugin.getLogger().warning("Invalid lore regex pattern: " + lorePattern);
            }
        }

        for (String materialName : section.getStringList("rare_items")) {
            try {
                rareItems.add(Material.valueOf(materialName.toUpperCase()));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material in filters.rare_items: " + materialName);
            }
        }

        // Both switches default to true when their keys are missing.
        filtersEnabled = section.getBoolean("enabled", true);
        preventRareItems = section.getBoolean("prevent_rare_items", true);

        ConfigurationSection blacklist = section.getConfigurationSection("player_blacklist");
        if (blacklist != null) {
            for (String playerUuid : blacklist.getKeys(false)) {
                // Each list is copied into a mutable ArrayList so the add and remove methods can
                // change it in place.
                List<String> items = new ArrayList<>(blacklist.getStringList(playerUuid));
                playerBlacklists.put(playerUuid, items);
            }
        }

        plugin.getLogger().info("Filters loaded (enabled=" + filtersEnabled + "): " + 
            blockedMaterials.size() + " blocked materials, " + 
            rareItems.size() + " rare items, " +
            blockedItems.size() + " specific blocked items.");
    }

    /**
     * Rules are tried in order and the first hit returns: disabled filters, the
     * trash.filter.bypass permission, null or air, blocked material, blocked item, plain name,
     * name regex, lore, rare item, then the player's blacklist. A null player skips both the
     * bypass and the blacklist check.
     */
    public FilterResult checkItem(ItemStack item, Player player) {
        if (!filtersEnabled) {
            return new FilterResult(false, "FILTERS_DISABLED", null);
        }

        if (player != null && player.hasPermission("trash.filter.bypass")) {
            return new FilterResult(false, "FILTER_BYPASS", null);
        }

        if (item == null || item.getType() == Material.AIR) {
            return new FilterResult(false, "AIR_ITEM", null);
        }

        if (blockedMaterials.contains(item.getType())) {
            return new FilterResult(true, "BLOCKED_MATERIAL", "filter.blocked-material");
        }

        if (blockedItems.contains(item.getType().toString())) {
            return new FilterResult(true, "BLOCKED_ITEM", "filter.blocked-item");
        }

        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            
            if (meta.hasDisplayName()) {
                String displayName = meta.getDisplayName();
                
                for (String blockedName : blockedNames) {
                    // Plain names match as case-sensitive substrings of the raw display name,
                    // colour codes included, e.g. "Admin" blocks "§6Admin Sword".
                    if (displayName.contains(blockedName)) {
                        return new FilterResult(true, "BLOCKED_NAME", "filter.blocked-name");
                    }
                }
                
                for (Pattern pattern : blockedNamePatterns) {
                    if (pattern.matcher(displayName).find()) {
                        return new FilterResult(true, "BLOCKED_NAME", "filter.blocked-name");
                    }
                }
            }

            if (meta.hasLore()) {
                List<String> lore = meta.getLore();
                if (lore != null) {
                    for (String line : lore) {
                        for (Pattern pattern : blockedLorePatterns) {
                            if (pattern.matcher(line).find()) {
                                return new FilterResult(true, "BLOCKED_LORE", "filter.blocked-lore");
                            }
                        }
                    }
                }
            }
        }

        // Rare items come back blocked but flagged for confirmation; because this runs before the
        // player blacklist, a rare item on a player's own blacklist gets this result instead.
        if (preventRareItems && rareItems.contains(item.getType())) {
            return new FilterResult(true, "RARE_ITEM", "filter.rare-item-warning", true);
        }

        if (player != null) {
            String playerUuid = player.getUniqueId().toString();
            List<String> playerBlacklist = playerBlacklists.get(playerUuid);
            if (playerBlacklist != null && playerBlacklist.contains(item.getType().toString())) {
                return new FilterResult(true, "PLAYER_BLACKLIST", "filter.player-blacklist");
            }
        }

        return new FilterResult(false, "ALLOWED", null);
    }

    public List<String> getPlayerBlacklist(Player player) {
        List<String> list = playerBlacklists.get(player.getUniqueId().toString());
        // Returns a copy, so callers cannot change the stored list; a player with no entry gets an
        // empty list.
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public void addToPlayerBlacklist(Player player, Material material) {
        String uuid = player.getUniqueId().toString();
        List<String> list = playerBlacklists.computeIfAbsent(uuid, k -> new ArrayList<>());
        
        // A material already listed is refused with a message and nothing is saved.
        if (!list.contains(material.name())) {
            list.add(material.name());
            savePlayerBlacklist();
            messageManager.sendMessage(player, "filter.added-to-blacklist", material.name().toLowerCase());
        } else {
            messageManager.sendMessage(player, "filter.already-blacklisted");
        }
    }

    public void removeFromPlayerBlacklist(Player player, Material material) {
        String uuid = player.getUniqueId().toString();
        List<String> list = playerBlacklists.get(uuid);
        if (list != null && list.remove(material.name())) {
            // An emptied list drops its key, so the saved config holds no empty entries.
            if (list.isEmpty()) {
                playerBlacklists.remove(uuid);
            }
            savePlayerBlacklist();
            messageManager.sendMessage(player, "filter.removed-from-blacklist", material.name().toLowerCase());
        } else {
            messageManager.sendMessage(player, "filter.not-in-blacklist");
        }
    }

    private void savePlayerBlacklist() {
        // Clearing the section first makes removed players disappear from the file; the whole map
        // is then rewritten and saveConfig writes it to disk.
        plugin.getConfig().set("filters.player_blacklist", null);
        ConfigurationSection section = plugin.getConfig().createSection("filters.player_blacklist");
        
        for (Map.Entry<String, List<String>> entry : playerBlacklists.entrySet()) {
            section.set(entry.getKey(), entry.getValue());
        }
        
        plugin.saveConfig();
    }
}
