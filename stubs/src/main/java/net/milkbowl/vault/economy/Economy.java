// Stand-in of the real API, written for this project's build and tests (stubs/).
package net.milkbowl.vault.economy;

/** Stand-in for Vault's Economy; only the older EconomyPlaceholders names it, and calls nothing on it. */
public interface Economy {
}
