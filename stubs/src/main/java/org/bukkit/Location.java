// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit;

/** Stand-in for the Paper API's Location: the stand-in server has no world, so it holds nothing. */
public class Location {
}
