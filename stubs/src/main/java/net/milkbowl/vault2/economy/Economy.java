// Stand-in of the real API, written for this project's build and tests (stubs/).
package net.milkbowl.vault2.economy;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for VaultUnlocked's Economy, with the one economy behind it: balances by account id,
 * starting at 0; a withdrawal larger than the balance fails.
 */
public class Economy {
    private final String name;
    private final Map<UUID, BigDecimal> balances = new ConcurrentHashMap<>();

    public Economy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getBalance(String pluginName, UUID accountID) {
        return balances.getOrDefault(accountID, BigDecimal.ZERO);
    }

    public boolean has(String pluginName, UUID accountID, BigDecimal amount) {
        return getBalance(pluginName, accountID).compareTo(amount) >= 0;
    }

    public synchronized EconomyResponse withdraw(String pluginName, UUID accountID, BigDecimal amount) {
        if (!has(pluginName, accountID, amount)) {
            return new EconomyResponse(amount, getBalance(pluginName, accountID), false);
        }
        balances.put(accountID, getBalance(pluginName, accountID).subtract(amount));
        return new EconomyResponse(amount, getBalance(pluginName, accountID), true);
    }

    public synchronized EconomyResponse deposit(String pluginName, UUID accountID, BigDecimal amount) {
        balances.put(accountID, getBalance(pluginName, accountID).add(amount));
        return new EconomyResponse(amount, getBalance(pluginName, accountID), true);
    }
}
