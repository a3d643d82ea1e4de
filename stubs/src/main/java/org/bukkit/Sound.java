// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit;

/** Stand-in for the Paper API's Sound: a few of the game's sounds, by their constant names. */
public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE, BLOCK_BARREL_OPEN, ENTITY_ITEM_BREAK, BLOCK_LAVA_EXTINGUISH,
    ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK
}
