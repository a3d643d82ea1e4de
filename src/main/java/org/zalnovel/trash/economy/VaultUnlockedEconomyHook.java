/*
 * Adapts the VaultUnlocked economy to EconomyHook: each call identifies the player by UUID, turns
 * the double amount into a BigDecimal, and names this plugin as the caller. BigDecimal.valueOf
 * goes through the double's shortest decimal string, so 0.1 is passed as 0.1 rather than its long
 * binary expansion.
 */
package org.zalnovel.trash.economy;

import java.math.BigDecimal;
import java.util.UUID;

import net.milkbowl.vault2.economy.Economy;
import net.milkbowl.vault2.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.zalnovel.trash.Trash;

/**
 * Implementation of EconomyHook for VaultUnlocked.
 * Wraps VaultUnlocked's native API.
 */
public class VaultUnlockedEconomyHook implements EconomyHook {

    private final Trash plugin;
    private final Economy economy;

    public VaultUnlockedEconomyHook(Trash plugin, Economy economy) {
        this.plugin  = plugin;
        this.economy = economy;
    }

    public boolean has(Player player, double amount) {
        // VaultUnlocked methods take the calling plugin's name as first parameter
        UUID uuid = player.getUniqueId();
        return economy.has(plugin.getName(), uuid, BigDecimal.valueOf(amount));
    }

    public boolean withdraw(Player player, double amount) {
        UUID uuid = player.getUniqueId();
        EconomyResponse response = economy.withdraw(plugin.getName(), uuid, BigDecimal.valueOf(amount));
        // A withdrawal counts as done only when the economy returns a response and that response
        // reports success; a null response yields false.
        return response != null && response.transactionSuccess();
    }

    public String getHookName() {
        return "VaultUnlocked";
    }

    public String getProviderName() {
        return economy.getName();
    }
}
