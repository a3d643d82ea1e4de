package org.bukkit.inventory;

/** Stand-in for the Paper API's InventoryHolder: what an inventory belongs to. */
public interface InventoryHolder {
    Inventory getInventory();
}
