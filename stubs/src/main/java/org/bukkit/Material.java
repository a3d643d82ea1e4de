// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit;

/** Stand-in for the Paper API's Material: a subset of the game's materials, by their constant names. */
public enum Material {
    AIR(false), WATER(false), LAVA(false), FIRE(false),
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, BEDROCK, OBSIDIAN,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, NETHER_STAR, DRAGON_EGG,
    BEACON, ELYTRA, TOTEM_OF_UNDYING, ENCHANTED_GOLDEN_APPLE, SHULKER_BOX, SPAWNER,
    DIAMOND_SWORD, NETHERITE_SWORD, DIAMOND_PICKAXE, BOW, ARROW, ROTTEN_FLESH, BONE, STRING,
    PAPER, BOOK, ENCHANTED_BOOK, CHEST, CHEST_MINECART, BARRIER, COMMAND_BLOCK;

    private final boolean item;

    Material() {
        this(true);
    }

    Material(boolean item) {
        this.item = item;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isItem() {
        return item;
    }

    /** The material of that exact constant name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
