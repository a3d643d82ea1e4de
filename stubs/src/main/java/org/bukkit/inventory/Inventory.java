// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Stand-in for the Paper API's Inventory: numbered slots of item stacks, with a holder and a title. */
public class Inventory {
    private static final int MAX_STACK = 64;
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * Fills similar stacks up to 64, then empty slots. Returns what did not fit, by the index of
     * the argument it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(rest)) {
                    int moved = Math.max(0, Math.min(rest.getAmount(), MAX_STACK - items[slot].getAmount()));
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = rest.clone();
                    items[slot].setAmount(Math.min(rest.getAmount(), MAX_STACK));
                    rest.setAmount(rest.getAmount() - items[slot].getAmount());
                }
            }
            if (rest.getAmount() > 0) {
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** The filled slots as "slot=ITEM", or "empty". */
    public String describe() {
        List<String> filled = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                filled.add(slot + "=" + items[slot]);
            }
        }
        return filled.isEmpty() ? "empty" : String.join(", ", filled);
    }
}
