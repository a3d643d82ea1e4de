package org.zalnovel.trash.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.economy.EconomyHook;
import org.zalnovel.trash.filters.FilterResult;
import org.zalnovel.trash.gui.TrashHolder;
import org.zalnovel.trash.utils.MessageManager;

/**
 * Handles the trash GUI: the close button, and destroying what is left in it when it closes.
 */
public class TrashListener implements Listener {

    private final Trash plugin;
    private final MessageManager messages;
    /** Rare materials given back on a player's last close; putting one in again trashes it. */
    private final Map<UUID, Set<Material>> awaitingConfirmation = new HashMap<>();

    public TrashListener(Trash plugin) {
        this.plugin = plugin;
        this.messages = plugin.getMessageManager();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory inv = event.getInventory();
        // The close button takes the last slot.
        if (inv.getHolder() instanceof TrashHolder && event.getRawSlot() == inv.getSize() - 1) {
            event.setCancelled(true);
            event.getWhoClicked().closeInventory();
        }
    }

    /**
     * Each item but the close button goes through the filters: blocked ones go back to the player
     * with their message, the rest are destroyed, counted and saved as one history session.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Inventory inv = event.getInventory();
        if (!(inv.getHolder() instanceof TrashHolder)) {
            return;
        }
        Player player = (Player) event.getPlayer();
        Set<Material> confirmed = awaitingConfirmation.getOrDefault(player.getUniqueId(), Set.of());
        Set<Material> awaiting = new HashSet<>();
        List<ItemStack> trashed = new ArrayList<>();
        int amount = 0;

        for (int slot = 0; slot < inv.getSize() - 1; slot++) {
            ItemStack item = inv.getItem(slot);
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            FilterResult result = plugin.getFilterManager().checkItem(item, player);
            boolean confirmedRare = result.requiresConfirmation() && confirmed.contains(item.getType());
            if (result.isBlocked() && !confirmedRare) {
                if (result.requiresConfirmation()) {
                    awaiting.add(item.getType());
                }
                player.getInventory().addItem(item);
                messages.sendMessage(player, result.getMessage(), item.getType().name().toLowerCase());
                continue;
            }
            trashed.add(item);
            amount += item.getAmount();
            plugin.getStatsManager().addTrashedItem(player, item);
        }
        awaitingConfirmation.put(player.getUniqueId(), awaiting);

        if (!trashed.isEmpty()) {
            plugin.getHistoryManager().saveTrashSession(player.getUniqueId(), trashed);
            messages.sendMessage(player, "items-trashed", amount);
            charge(player);
        }
    }

    /**
     * With economy on and charge-on-open off, opening only checked the balance, so a player who is
     * not free pays here for a close that trashed something.
     */
    private void charge(Player player) {
        FileConfiguration config = plugin.getConfig();
        EconomyHook econ = plugin.getEconomyHook();
        String freePerm = config.getString("economy.free-permission", "trash.economy.free");
        double cost = config.getDouble("economy.cost", 50.0);
        // The hook is only set while economy.enabled is true (see Trash.setupEconomy).
        if (econ == null || config.getBoolean("economy.charge-on-open", false)
                || freePerm.isEmpty() || player.hasPermission(freePerm) || cost <= 0) {
            return;
        }
        messages.sendMessage(player, econ.withdraw(player, cost) ? "economy-charged" : "not-enough-money", cost);
    }
}
