package org.zalnovel.trash.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.gui.HistoryListGUI;
import org.zalnovel.trash.gui.HistoryListHolder;
import org.zalnovel.trash.gui.HistoryViewGUI;
import org.zalnovel.trash.gui.HistoryViewHolder;
import org.zalnovel.trash.history.HistoryEntry;
import org.zalnovel.trash.history.HistoryManager;

/**
 * Handles clicks in the history GUIs: sessions open from the list, items are recovered from a
 * session view, and the bottom-row buttons turn pages or go back.
 */
public class HistoryListener implements Listener {

    private static final int PER_PAGE = 45;

    private final Trash plugin;

    public HistoryListener(Trash plugin) {
        this.plugin = plugin;
    }

    /**
     * Every click in these GUIs is cancelled; only clicks on a shown button or item act.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!(holder instanceof HistoryListHolder) && !(holder instanceof HistoryViewHolder)) {
            return;
        }
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= event.getInventory().getSize() || event.getCurrentItem() == null) {
            return;
        }
        Player admin = (Player) event.getWhoClicked();

        if (holder instanceof HistoryListHolder list) {
            OfflinePlayer target = list.getTarget();
            if (slot == 45 || slot == 53) {
                new HistoryListGUI(plugin, admin, target, list.getPage() + (slot == 45 ? -1 : 1)).open();
            } else if (slot < PER_PAGE) {
                // Sessions are indexed across pages, so slot 0 of the second page is index 45.
                int index = list.getPage() * PER_PAGE + slot;
                HistoryEntry entry = plugin.getHistoryManager().getEntry(target.getUniqueId(), index);
                if (entry != null) {
                    new HistoryViewGUI(admin, target, index, 0, entry.getItems()).open();
                }
            }
            return;
        }

        HistoryViewHolder view = (HistoryViewHolder) holder;
        switch (slot) {
            case 45, 53 -> new HistoryViewGUI(admin, view.getTarget(), view.getSessionIndex(),
                    view.getPage() + (slot == 45 ? -1 : 1), view.getSessionItems()).open();
            case 48 -> recover(admin, view, view.getSessionItems());
            case 49 -> new HistoryListGUI(plugin, admin, view.getTarget(), 0).open();
            default -> {
                if (slot < PER_PAGE) {
                    recover(admin, view, List.of(view.getSessionItems().get(view.getPage() * PER_PAGE + slot)));
                }
            }
        }
    }

    /**
     * Gives the items to the admin and takes them out of the session. What does not fit stays in
     * the history. The view opens again with what remains, or the list when the session is gone.
     */
    private void recover(Player admin, HistoryViewHolder view, List<ItemStack> items) {
        HistoryManager history = plugin.getHistoryManager();
        UUID uuid = view.getTarget().getUniqueId();
        int index = view.getSessionIndex();
        List<ItemStack> given = new ArrayList<>();
        for (ItemStack item : items) {
            ItemStack left = admin.getInventory().addItem(item.clone()).get(0);
            if (left == null) {
                given.add(item);
            } else {
                item.setAmount(left.getAmount());
            }
        }

        if (given.size() == view.getSessionItems().size()) {
            history.removeEntry(uuid, index);
            new HistoryListGUI(plugin, admin, view.getTarget(), 0).open();
            return;
        }
        if (!history.removeItems(uuid, index, given)) {
            history.save();
        }
        new HistoryViewGUI(admin, view.getTarget(), index, view.getPage(), history.getEntry(uuid, index).getItems()).open();
    }
}
