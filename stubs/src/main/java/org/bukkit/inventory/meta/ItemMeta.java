// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Stand-in for the Paper API's ItemMeta: a display name and lore, kept as '§'-coloured text. */
public class ItemMeta implements Cloneable {
    private static final LegacyComponentSerializer SECTION = LegacyComponentSerializer.legacySection();
    private String displayName;
    private List<String> lore;

    public void displayName(Component name) {
        displayName = name == null ? null : SECTION.serialize(name);
    }

    public void lore(List<Component> lines) {
        lore = lines == null ? null : new ArrayList<>(lines.stream().map(SECTION::serialize).toList());
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    /**
     * The map holds only the display name and lore, with no meta-type entry, unlike Paper, whose
     * serialized item meta also names its meta type.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", lore);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<?, ?> map) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        return meta;
    }
}
