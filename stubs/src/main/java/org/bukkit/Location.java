package org.bukkit;

/** Stand-in for the Paper API's Location: the stand-in server has no world, so it holds nothing. */
public class Location {
}
