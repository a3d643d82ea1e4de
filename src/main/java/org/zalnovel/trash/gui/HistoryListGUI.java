/*
 * Builds a paged chest view of one player's trash history for an admin: sessions from the history
 * manager fill slots 0 to 44, one chest icon each, and arrows in the bottom row move between
 * pages. The requested page is clamped into range, and the inventory's HistoryListHolder records
 * the target and that clamped page for whatever handles clicks on it.
 */
package org.zalnovel.trash.gui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.history.HistoryEntry;

public class HistoryListGUI {

    private final Trash plugin;
    private final Player admin;
    private final OfflinePlayer target;
    private final int page;
    
    /**
     * 45 session slots plus a 9-slot navigation row fill the 54-slot inventory.
     */
    private static final int SESSIONS_PER_PAGE = 45; // 5 rows
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public HistoryListGUI(Trash plugin, Player admin, OfflinePlayer target, int page) {
        this.plugin = plugin;
        this.admin = admin;
        this.target = target;
        this.page = page;
    }

    public void open() {
        List<HistoryEntry> history = plugin.getHistoryManager().getPlayerHistory(target.getUniqueId());
        
        int totalSessions = history.size();
        // Rounds up, e.g. 46 sessions give 2 pages; no sessions give 0, raised to 1 so the clamp
        // below still yields page 0.
        int totalPages = (int) Math.ceil((double) totalSessions / SESSIONS_PER_PAGE);
        if (totalPages == 0) totalPages = 1;
        
        // An out-of-range request is pulled to the nearest valid page, e.g. page 5 with 2 pages
        // opens page index 1, and -1 opens 0.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        HistoryListHolder holder = new HistoryListHolder(target, safePage);
        String title = "History: " + target.getName() + " (Page " + (safePage + 1) + ")";
        Inventory inv = Bukkit.createInventory(holder, 54, title); // 5 rows + 1 row nav

        int startIndex = safePage * SESSIONS_PER_PAGE;

        for (int i = 0; i < SESSIONS_PER_PAGE; i++) {
            int sessionIndex = startIndex + i;
            if (sessionIndex >= history.size()) break;

            HistoryEntry entry = history.get(sessionIndex);
            
            ItemStack icon = new ItemStack(Material.CHEST);
            ItemMeta meta = icon.getItemMeta();
            // Session numbers are 1-based positions in the history list, so slot 0 of page index 1
            // reads Session #46.
            meta.setDisplayName("§eSession #" + (sessionIndex + 1));
            
            List<String> lore = new ArrayList<>();
            lore.add("§7Items: §f" + entry.getItems().size());
            // A timestamp of 0 is shown as unknown instead of being formatted as the epoch.
            if (entry.getTimestamp() == 0) {
                lore.add("§7Date: §8Unknown (Old Data)");
            } else {
                lore.add("§7Date: §f" + DATE_FORMAT.format(new Date(entry.getTimestamp())));
            }
            lore.add("");
            lore.add("§aClick to view items");
            
            meta.setLore(lore);
            icon.setItemMeta(meta);
            inv.setItem(i, icon);
        }

        addNavigationButtons(inv, safePage, totalPages);
        admin.openInventory(inv);
    }

    private void addNavigationButtons(Inventory inv, int safePage, int totalPages) {
        // Previous goes in slot 45 only after the first page and Next in slot 53 only before the
        // last, so a single page shows neither.
        if (safePage > 0) {
            ItemStack prev = new ItemStack(Material.ARROW);
            ItemMeta meta = prev.getItemMeta();
            meta.setDisplayName("§aPrevious Page");
            prev.setItemMeta(meta);
            inv.setItem(45, prev);
        }
        if (safePage < totalPages - 1) {
            ItemStack next = new ItemStack(Material.ARROW);
            ItemMeta meta = next.getItemMeta();
            meta.setDisplayName("§aNext Page");
            next.setItemMeta(meta);
            inv.setItem(53, next);
        }
    }
}
