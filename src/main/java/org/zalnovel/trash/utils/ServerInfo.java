package org.zalnovel.trash.utils;

/**
 * Tells which server the plug-in runs on.
 */
public final class ServerInfo {

    private static final boolean FOLIA = classExists("io.papermc.paper.threadedregions.RegionizedServer");

    private ServerInfo() {
    }

    /** Folia has regionised threads and no Bukkit scheduler, so callers use its own schedulers. */
    public static boolean isFolia() {
        return FOLIA;
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
