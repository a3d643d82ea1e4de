// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.event;

/** Stand-in for the Paper API's Listener: a holder of @EventHandler methods. */
public interface Listener {
}
