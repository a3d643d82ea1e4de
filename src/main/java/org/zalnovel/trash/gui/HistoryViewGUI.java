/*
 * Shows the items of one history session to an admin, 45 per page, with paging arrows and fixed
 * Recover All and Back buttons in the bottom row. The page is clamped the same way as in the
 * session list, and the HistoryViewHolder keeps the target, session index, clamped page and the
 * full item list for whatever handles clicks on the inventory.
 */
package org.zalnovel.trash.gui;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HistoryViewGUI {

    private final Player admin;
    private final OfflinePlayer target;
    private final int sessionIndex;
    private final int page;
    private final List<ItemStack> sessionItems;
    
    private static final int ITEMS_PER_PAGE = 45;

    public HistoryViewGUI(Player admin, OfflinePlayer target, int sessionIndex, int page, List<ItemStack> sessionItems) {
        this.admin = admin;
        this.target = target;
        this.sessionIndex = sessionIndex;
        this.page = page;
        this.sessionItems = sessionItems;
    }

    public void open() {
        int totalItems = sessionItems.size();
        // No items still give one page, so an empty session opens an empty page 1 with its
        // buttons.
        int totalPages = (int) Math.ceil((double) totalItems / ITEMS_PER_PAGE);
        if (totalPages == 0) totalPages = 1;
        
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        HistoryViewHolder holder = new HistoryViewHolder(target, sessionIndex, safePage, sessionItems);
        // Uses 1-based numbers, e.g. sessionIndex 0 on page index 0 reads "Session #1 (Page 1)".
        String title = "Session #" + (sessionIndex + 1) + " (Page " + (safePage + 1) + ")";
        Inventory inv = Bukkit.createInventory(holder, 54, title); // 5 rows + 1 row nav

        // Page index 2 starts at item 90, so slot i shows item 90 + i until the list runs out.
        int startIndex = safePage * ITEMS_PER_PAGE;

        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            int itemIndex = startIndex + i;
            if (itemIndex >= sessionItems.size()) break;

            inv.setItem(i, sessionItems.get(itemIndex));
        }

        addNavigationButtons(inv, safePage, totalPages);
        admin.openInventory(inv);
    }

    private void addNavigationButtons(Inventory inv, int safePage, int totalPages) {
        if (safePage > 0) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta meta = prev.getItemMeta();
            meta.setDisplayName("§aPrevious Page");
            prev.setItemMeta(meta);
            inv.setItem(45, prev);
        }
        
        // Recover All in slot 48 and Back in slot 49 appear on every page, between the optional
        // arrows at 45 and 53.
        ItemStack recoverAll = new ItemStack(Material.CHEST_MINECART);
        ItemMeta recoverAllMeta = recoverAll.getItemMeta();
        recoverAllMeta.setDisplayName("§bRecover All Items");
        recoverAll.setItemMeta(recoverAllMeta);
        inv.setItem(48, recoverAll);

        ItemStack back = new ItemStack(Material.BARRIER);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName("§cBack to Sessions");
        back.setItemMeta(backMeta);
        inv.setItem(49, back);

        if (safePage < totalPages - 1) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta meta = next.getItemMeta();
            meta.setDisplayName("§aNext Page");
            next.setItemMeta(meta);
            inv.setItem(53, next);
        }
    }
}
