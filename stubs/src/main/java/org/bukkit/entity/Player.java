// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Paper API's Player: an offline-mode player (id from the name) with its own
 * inventory, the inventory it has open, and permissions set per player. An op holds every
 * permission; others hold those set for them and those plugin.yml gives everyone.
 */
public class Player implements OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final Inventory inventory;
    private boolean op;
    private Inventory openInventory;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new Inventory(null, 36, name);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + Server.plain(message));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(Server.plain(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : op || server.isDefaultPermission(permission);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The inventory this player has open, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Opening over an open inventory closes that one first. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        sendMessage("opens \"" + inventory.getTitle() + "\" " + inventory.getSize() + " slots: " + inventory.describe());
    }

    public void closeInventory() {
        Inventory closing = openInventory;
        if (closing != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
        }
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound.name(), volume, pitch);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        sendMessage("sound " + sound);
    }
}
