/*
 * Holds one session of discarded items with its timestamp and turns it into a string-keyed map for
 * Bukkit configuration serialization; deserialize reads back the same "timestamp" and "items" keys
 * that serialize writes.
 */
package org.zalnovel.trash.history;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;

/**
 * Represents a single trash session in the player's history.
 * Each entry contains a timestamp and the list of items discarded during that session.
 */
public class HistoryEntry implements ConfigurationSerializable {

    private final long timestamp;
    private final List<ItemStack> items;

    public HistoryEntry(long timestamp, List<ItemStack> items) {
        this.timestamp = timestamp;
        // A null list becomes an empty one, so getItems never returns null; a non-null list is
        // kept by reference, not copied.
        this.items = items != null ? items : new ArrayList<>();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("items", items);
        return map;
    }

    public static HistoryEntry deserialize(Map<String, Object> map) {
        long timestamp = 0L;
        Object tsObj = map.get("timestamp");
        // Accepting any Number lets a timestamp stored as Integer or Long load alike; a missing or
        // non-numeric value stays 0.
        if (tsObj instanceof Number number) {
            timestamp = number.longValue();
        }

        List<ItemStack> itemsList = new ArrayList<>();
        Object itemsObj = map.get("items");
        if (itemsObj instanceof List<?> rawList) {
            for (Object obj : rawList) {
                // Nulls and other non-ItemStack elements are skipped, so a malformed list yields
                // fewer items rather than an error.
                if (obj instanceof ItemStack stack) {
                    itemsList.add(stack);
                }
            }
        }

        return new HistoryEntry(timestamp, itemsList);
    }
}
