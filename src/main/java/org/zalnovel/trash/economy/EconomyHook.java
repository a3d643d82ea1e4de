package org.zalnovel.trash.economy;

import org.bukkit.entity.Player;

/**
 * Interface for economy integrations.
 */
public interface EconomyHook {

    /** Returns true if the player has at least `amount`. */
    boolean has(Player player, double amount);

    /** Deducts `amount` from the player's balance. Returns false if it fails. */
    boolean withdraw(Player player, double amount);

    /** Short hook name (e.g. "VaultUnlocked"). */
    String getHookName();

    /** Name of the registered economy provider (for diagnostics). */
    String getProviderName();
}
