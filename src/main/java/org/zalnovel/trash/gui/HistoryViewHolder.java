/*
 * Carries the state of an open session view: the player whose history is shown, the session index,
 * the page after HistoryViewGUI clamped it, and the session's whole item list rather than just the
 * page on screen. Code that finds this holder on a clicked inventory reads them back through the
 * getters.
 */
package org.zalnovel.trash.gui;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class HistoryViewHolder implements InventoryHolder {
    private final OfflinePlayer target;
    private final int sessionIndex;
    private final int page;
    private final List<ItemStack> sessionItems;

    public HistoryViewHolder(OfflinePlayer target, int sessionIndex, int page, List<ItemStack> sessionItems) {
        this.target = target;
        this.sessionIndex = sessionIndex;
        this.page = page;
        this.sessionItems = sessionItems;
    }

    public OfflinePlayer getTarget() {
        return target;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public int getPage() {
        return page;
    }

    public List<ItemStack> getSessionItems() {
        // Returns the same list object that was given to the constructor.
        return sessionItems;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
