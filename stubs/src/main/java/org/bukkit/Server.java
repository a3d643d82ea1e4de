// Stand-in of the real API, written for this project's build and tests (stubs/).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Paper server: a small working server that loads the one plug-in named by the
 * plugin.yml on the class path, keeps players (online and known), routes commands to their
 * executors and prints what players and the console see as plain text.
 */
public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final Map<String, Player> known = new ConcurrentHashMap<>();
    private final Map<UUID, Player> online = new ConcurrentHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final AsyncScheduler asyncScheduler = new AsyncScheduler(scheduler);
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final YamlConfiguration userCache;
    private JavaPlugin plugin;

    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        this.userCache = YamlConfiguration.loadConfiguration(new File(folder, "usercache.yml"));
        Bukkit.setServer(this);
    }

    /** Removes colour codes and turns a component into the plain text a console shows. */
    public static String plain(Component component) {
        return plain(LegacyComponentSerializer.legacySection().serialize(component));
    }

    public static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    public void print(String line) {
        out.accept(line);
    }

    public String getName() {
        return "Paper";
    }

    public String getVersion() {
        return "stand-in (MC: 1.21)";
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public AsyncScheduler getAsyncScheduler() {
        return asyncScheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Loads the plug-in that plugin.yml names, with its data folder under plugins/, and enables it. */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException, IOException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, new File(folder, "plugins/" + description.getName()), description);
            pluginManager.addPlugin(description.getName());
            plugin.onEnable();
            return plugin;
        }
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
        scheduler.shutdown();
    }

    /** The player of that name, known from now on even before joining. */
    public Player player(String name) {
        return known.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
    }

    public void join(Player player) {
        online.put(player.getUniqueId(), player);
        userCache.set(player.getUniqueId().toString(), player.getName());
        try {
            userCache.save(new File(folder, "usercache.yml"));
        } catch (IOException e) {
            print("[server] could not save usercache.yml: " + e.getMessage());
        }
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = online.get(uuid);
        return player != null ? player : new Offline(uuid, userCache.getString(uuid.toString()));
    }

    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        for (String uuid : userCache.getKeys(false)) {
            if (name.equalsIgnoreCase(userCache.getString(uuid))) {
                return getOfflinePlayer(UUID.fromString(uuid));
            }
        }
        return null;
    }

    /** Whether plugin.yml lets every player hold the permission by default. */
    public boolean isDefaultPermission(String permission) {
        Object value = plugin.getDescription().getPermissions().get(permission);
        return value instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"));
    }

    /** Runs "/label args" for the sender through the executor of the plug-in's command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = plugin.getCommand(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        CommandExecutor executor = command.getExecutor() != null ? command.getExecutor() : plugin;
        return executor.onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
    }
}
