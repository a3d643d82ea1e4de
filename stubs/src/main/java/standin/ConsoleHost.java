// Stand-in tool of this project's stubs/ module, not part of the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault2.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in console host: starts the stand-in Paper server with PlaceholderAPI and a VaultUnlocked
 * economy present, loads the plug-in from plugin.yml and enables it, then reads one action a line
 * (join, perm, op, "player /command", "/command", put, click, close, inv, money, papi, wait, stop).
 */
public class ConsoleHost {
    private static final String HOST = "ConsoleHost";
    private final Server server;
    private final Economy economy = new Economy("StandInEconomy");

    public ConsoleHost(File folder, Consumer<String> out) throws Exception {
        server = new Server(folder, out);
        server.getPluginManager().addPlugin("PlaceholderAPI");
        server.getPluginManager().addPlugin("VaultUnlocked");
        server.getServicesManager().register(Economy.class, economy);
        server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File(args.length > 0 ? args[0] : "server"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            host.run(line);
        }
        host.stop();
    }

    public Server getServer() {
        return server;
    }

    public void stop() {
        server.disable();
    }

    /** Runs one input line: wait sleeps here, every other action runs on the server thread. */
    public void run(String line) throws InterruptedException {
        String[] words = line.trim().split(" +");
        if (words[0].equals("wait")) {
            Thread.sleep(Long.parseLong(words[1]) * 50);
        } else if (!words[0].isEmpty()) {
            try {
                server.getScheduler().callSync(() -> handle(line.trim(), words));
            } catch (Exception e) {
                server.print("[host] " + line.trim() + ": " + (e.getCause() != null ? e.getCause() : e).getMessage());
            }
        }
    }

    private Void handle(String line, String[] words) {
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return null;
        }
        Player player = server.player(words.length > 1 && words[1].startsWith("/") ? words[0] : words[1]);
        switch (words.length > 1 && words[1].startsWith("/") ? "command" : words[0]) {
            case "command" -> server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
            case "join" -> server.join(player);
            case "perm" -> player.setPermission(words[2].replaceFirst("^-", ""), !words[2].startsWith("-"));
            case "op" -> player.setOp(true);
            case "put" -> put(player, line.split(" +", 6));
            case "click" -> click(player, Integer.parseInt(words[2]));
            case "close" -> player.closeInventory();
            case "inv" -> server.print("[" + player.getName() + "] inventory: " + player.getInventory().describe());
            case "money" -> money(player, words);
            case "papi" -> server.print("[" + player.getName() + "] " + PlaceholderAPI.setPlaceholders(player, line.split(" +", 3)[2]));
            default -> server.print("[host] unknown action: " + line);
        }
        return null;
    }

    /** put PLAYER SLOT MATERIAL [AMOUNT] [DISPLAY NAME] into the player's open inventory. */
    private void put(Player player, String[] parts) {
        ItemStack item = new ItemStack(Material.valueOf(parts[3].toUpperCase()), parts.length > 4 ? Integer.parseInt(parts[4]) : 1);
        if (parts.length > 5) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(parts[5]);
            item.setItemMeta(meta);
        }
        open(player).setItem(Integer.parseInt(parts[2]), item);
    }

    private static Inventory open(Player player) {
        if (player.getOpenInventory() == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        return player.getOpenInventory();
    }

    /** A click that no listener cancels moves the item into the player's own inventory. */
    private void click(Player player, int slot) {
        Inventory open = open(player);
        InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && open.getItem(slot) != null) {
            open.setItem(slot, player.getInventory().addItem(open.getItem(slot)).get(0));
        }
    }

    private void money(Player player, String[] words) {
        if (words.length > 2) {
            economy.withdraw(HOST, player.getUniqueId(), economy.getBalance(HOST, player.getUniqueId()));
            economy.deposit(HOST, player.getUniqueId(), new BigDecimal(words[2]));
        }
        server.print("[" + player.getName() + "] balance " + economy.getBalance(HOST, player.getUniqueId()).toPlainString());
    }
}
