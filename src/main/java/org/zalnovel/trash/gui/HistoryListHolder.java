package org.zalnovel.trash.gui;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Identifies a session-list inventory and carries what click handling needs: the target and the
 * clamped page.
 */
public class HistoryListHolder implements InventoryHolder {
    private final OfflinePlayer target;
    private final int page;

    public HistoryListHolder(OfflinePlayer target, int page) {
        this.target = target;
        this.page = page;
    }

    public OfflinePlayer getTarget() {
        return target;
    }

    public int getPage() {
        return page;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
