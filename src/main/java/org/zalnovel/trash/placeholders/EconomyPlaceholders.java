/*
 * Serves PlaceholderAPI placeholders under the "trash" prefix. It answers "cost" from the plugin
 * config and passes any other suffix on to Vault's economy placeholders, so %trash_balance%
 * resolves as %vault_eco_balance%.
 */
package org.zalnovel.trash.placeholders;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.zalnovel.trash.Trash;

public class EconomyPlaceholders extends PlaceholderExpansion {

    private final Trash plugin;
    private final Economy economy;

    public EconomyPlaceholders(Trash plugin, Economy economy) {
        this.plugin = plugin;
        this.economy = economy;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "trash";
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String identifier) {
        // A null result tells PlaceholderAPI the placeholder is unresolved.
        if (player == null || economy == null) {
            return null;
        }
        if (identifier.equals("cost")) {
            // A missing key reads as 0.0, and String.valueOf turns a configured 5 into "5.0".
            double cost = plugin.getConfig().getDouble("economy.cost");
            return String.valueOf(cost);
        }
        // Anything else is delegated to Vault's economy placeholders
        return PlaceholderAPI.setPlaceholders(player, "%vault_eco_" + identifier + "%");
    }
}
