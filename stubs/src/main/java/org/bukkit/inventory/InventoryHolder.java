// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.inventory;

/** Stand-in for the Paper API's InventoryHolder: what an inventory belongs to. */
public interface InventoryHolder {
    Inventory getInventory();
}
