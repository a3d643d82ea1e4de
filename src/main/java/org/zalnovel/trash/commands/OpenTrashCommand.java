/*
 * Opens a disposal inventory for a player after a series of checks: the sender must be a player,
 * hold trash.use, the stats manager must exist with trash not disabled, and then an optional
 * economy check applies. The row count comes from getMaxRows, which starts at the configured
 * default, raises it for permissions listed under rows-by-permission, and is then clamped to 1–6.
 * The inventory is bound to a new TrashHolder and given a barrier close item in its last slot. It
 * is then opened, a sound plays and the open is recorded in StatsManager. Each refusal sends a
 * message and returns false.
 */
package org.zalnovel.trash.commands;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.economy.EconomyHook;
import org.zalnovel.trash.gui.TrashHolder;
import org.zalnovel.trash.stats.StatsManager;
import org.zalnovel.trash.utils.MessageManager;

public class OpenTrashCommand {
    /**
     * Shared serializer that turns '&'-coded config text into Adventure components for the title,
     * the close-button name and the lore.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final Trash plugin;
    private final MessageManager messages;

    public OpenTrashCommand(Trash plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messages = messageManager;
    }

    /**
     * Opens the trash GUI for the sender.
     */
    public boolean execute(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            messages.sendMessage(sender, "only-players");
            return false;
        }

        if (!player.hasPermission("trash.use")) {
            messages.sendMessage(player, "no-permission");
            return false;
        }

        // Stats and the disabled flag are checked before any economy step, so a refused open never
        // withdraws money.
        StatsManager stats = plugin.getStatsManager();
        if (stats == null) {
            messages.sendMessage(sender, "error.stats-not-initialized");
            return false;
        }
        if (stats.isTrashDisabled()) {
            messages.sendMessage(sender, "trash-disabled");
            return false;
        }

        if (plugin.getConfig().getBoolean("economy.enabled", false)) {
            EconomyHook econ = plugin.getEconomyHook();
            if (econ == null) {
                sender.sendMessage("§cEconomy is enabled but no compatible economy provider is available.");
                return false;
            }

            String freePerm = plugin.getConfig().getString("economy.free-permission", "trash.economy.free");
            // When the configured permission is blank, no permission check is made and the player
            // counts as free.
            boolean free = freePerm.isEmpty() || player.hasPermission(freePerm);
            double cost = plugin.getConfig().getDouble("economy.cost", 50.0);
            boolean chargeOnOpen = plugin.getConfig().getBoolean("economy.charge-on-open", false);

            // A paying player must hold at least the cost even when charge-on-open is off; in that
            // case nothing is withdrawn here. For example, with a cost of 50 a balance of 40 gets
            // not-enough-money, while a balance of 60 with charge-on-open loses 50 before the GUI
            // opens. A cost of zero or less for a non-free player skips both branches.
            if (!free && cost > 0) {
                if (!econ.has(player, cost)) {
                    messages.sendMessage(player, "not-enough-money");
                    return false;
                }
                if (chargeOnOpen) {
                    if (!econ.withdraw(player, cost)) {
                        sender.sendMessage("§cFailed to charge the economy provider.");
                        return false;
                    }
                    messages.sendMessage(player, "economy-charge-on-open");
                }
            } else if (free) {
                messages.sendMessage(player, "economy-free-access");
            }
        }

        // Chest inventories hold rows of nine, up to 54 slots, so a configured 8 becomes 6 rows
        // (54 slots) and 0 becomes 1 row.
        int rows = getMaxRows(player);
        rows = Math.max(1, Math.min(6, rows));

        Component title = LEGACY.deserialize(messages.getRawMessage("trash-gui-title"));

        // createInventory needs the holder up front, so the holder is created first and then given
        // the finished inventory through setInventory.
        TrashHolder holder = new TrashHolder();
        Inventory inv = Bukkit.createInventory(holder, rows * 9, title);
        holder.setInventory(inv);

        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta meta = close.getItemMeta();
        // The name and lore are applied only when the item provides meta; config lore lines are
        // deserialized one by one and set only if the list is not empty.
        if (meta != null) {
            Component name = LEGACY.deserialize(messages.getRawMessage("trash-gui-close-button"));
            meta.displayName(name);

            List<String> loreLines = plugin.getConfig().getStringList("trash.close-button.lore");
            if (!loreLines.isEmpty()) {
                List<Component> lore = new ArrayList<>(loreLines.size());
                for (String s : loreLines) {
                    lore.add(LEGACY.deserialize(s));
                }
                meta.lore(lore);
            }
            close.setItemMeta(meta);
        }
        // The close button goes in the final slot, for example index 26 with 3 rows.
        inv.setItem(inv.getSize() - 1, close);

        player.openInventory(inv);

        plugin.getSoundManager().play(player, "open-trash");

        // The open is recorded only after every check has passed and the inventory is shown.
        stats.addOpen(player);

        return true;
    }

    /**
     * Gets the maximum number of rows for the trash GUI based on player permissions.
     *
     * @param player The player to check permissions for
     * @return The maximum number of rows allowed for the player
     */
    private int getMaxRows(Player player) {
        // The default is the minimum, and the highest listed value among permissions the player
        // holds wins. With default 3 and keys vip: 4 and mvp: 6, a player holding both gets 6 and
        // a player holding neither gets 3. Each direct key of the section is used as a permission
        // node, and it is checked only when its value beats the current best.
        int defaultRows = plugin.getConfig().getInt("default-rows", 3);
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("rows-by-permission");
        if (sec == null) return defaultRows;

        int best = defaultRows;
        for (String perm : sec.getKeys(false)) {
            int rows = sec.getInt(perm, defaultRows);
            if (rows > best && player.hasPermission(perm)) {
                best = rows;
            }
        }
        return best;
    }
}
