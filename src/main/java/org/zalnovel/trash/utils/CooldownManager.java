/*
 * Tracks each player's last-use time in a concurrent map and reports how many whole seconds of a
 * cooldown remain; callers query getRemainingSeconds and call markUsed once the action goes
 * through.
 */
package org.zalnovel.trash.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CooldownManager {

    private final Map<UUID, Long> lastUseMillis = new ConcurrentHashMap<>();

    public long getRemainingSeconds(UUID uuid, long cooldownSeconds) {
        if (cooldownSeconds <= 0) {
            return 0L;
        }

        Long last = lastUseMillis.get(uuid);
        if (last == null) {
            return 0L;
        }

        long now = System.currentTimeMillis();
        long elapsedMs = now - last;
        long cooldownMs = cooldownSeconds * 1000L;
        // With a 3 second cooldown and 1500 ms elapsed, remainingMs is 1500, which the rounding
        // below turns into 2 seconds.
        long remainingMs = cooldownMs - elapsedMs;

        if (remainingMs <= 0) {
            return 0L;
        }

        // Round up to nearest second
        return (remainingMs + 999L) / 1000L;
    }

    public void markUsed(UUID uuid) {
        lastUseMillis.put(uuid, System.currentTimeMillis());
    }
}
