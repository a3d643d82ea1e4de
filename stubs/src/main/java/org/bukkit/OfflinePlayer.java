// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit;

import java.util.UUID;

/** Stand-in for the Paper API's OfflinePlayer: a player known by id and name. */
public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
