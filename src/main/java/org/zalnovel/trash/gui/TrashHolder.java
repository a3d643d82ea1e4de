package org.zalnovel.trash.gui;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Custom InventoryHolder for the Trash GUI.
 *
 * Hands back the real Inventory once it has been set via the setter,
 * and a placeholder inventory until then.
 */
public class TrashHolder implements InventoryHolder {

    private static final Inventory DUMMY = Bukkit.createInventory(null, 9);
    private Inventory inventory;

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory != null ? inventory : DUMMY;
    }
}
