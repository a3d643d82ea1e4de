// Stand-in of the real API, written for this project's build and tests (stubs/).
package net.milkbowl.vault2.economy;

import java.math.BigDecimal;

/** Stand-in for VaultUnlocked's EconomyResponse: the outcome of a transaction. */
public class EconomyResponse {
    public final BigDecimal amount;
    public final BigDecimal balance;
    private final boolean success;

    public EconomyResponse(BigDecimal amount, BigDecimal balance, boolean success) {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
