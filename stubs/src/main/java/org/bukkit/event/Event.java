// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.event;

/** Stand-in for the Paper API's Event: what the plugin manager hands to listeners. */
public abstract class Event {
}
