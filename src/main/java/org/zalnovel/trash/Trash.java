/*
 * Starts the trash plug-in and routes the /trash command. onEnable brings config.yml up to date
 * and reads it again, builds the managers, registers the /trashfilter executor, the listeners and
 * the update checker, and adds the PlaceholderAPI expansion when that plug-in is enabled. The
 * managers live in fields that listeners and commands reach through the getters, and
 * reloadConfigAndVariables refreshes them in place instead of replacing them. onCommand sends a
 * bare /trash to the cooldown-guarded open path and each subcommand to its handler, with about,
 * top and toggle gated by checkPermission here.
 */
package org.zalnovel.trash;

import net.milkbowl.vault2.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.zalnovel.trash.commands.FilterCommand;
import org.zalnovel.trash.commands.OpenTrashCommand;
import org.zalnovel.trash.commands.ReloadCommand;
import org.zalnovel.trash.commands.TopTrashCommand;
import org.zalnovel.trash.commands.TrashAboutCommand;
import org.zalnovel.trash.economy.EconomyHook;
import org.zalnovel.trash.economy.VaultUnlockedEconomyHook;
import org.zalnovel.trash.filters.FilterManager;
import org.zalnovel.trash.gui.HistoryListGUI;
import org.zalnovel.trash.history.HistoryManager;
import org.zalnovel.trash.listeners.HistoryListener;
import org.zalnovel.trash.listeners.TrashListener;
import org.zalnovel.trash.listeners.UpdateCheckerListener;
import org.zalnovel.trash.placeholders.TrashExpansion;
import org.zalnovel.trash.stats.StatsManager;
import org.zalnovel.trash.utils.ConfigUpdater;
import org.zalnovel.trash.utils.CooldownManager;
import org.zalnovel.trash.utils.MessageManager;
import org.zalnovel.trash.utils.SoundManager;

/**
 * Main class: creates the managers, registers commands and listeners, and dispatches /trash to its
 * subcommands.
 */
public class Trash extends JavaPlugin {

    private StatsManager statsManager;
    /**
     * Null whenever economy.enabled is false or no Economy service is registered; setupEconomy
     * clears it on every call, so readers must check for null.
     */
    private EconomyHook economyHook;
    private SoundManager soundManager;
    private MessageManager messageManager;
    private FilterManager filterManager;
    private HistoryManager historyManager;
    private CooldownManager cooldownManager;
    private OpenTrashCommand openTrashCommand;
    private TopTrashCommand topTrashCommand;
    private TrashAboutCommand aboutCommand;
    private ReloadCommand reloadCommand;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled file only when none exists, and the file is read
        // again after ConfigUpdater.update so the managers built below see config.yml as it stands
        // after that call.
        saveDefaultConfig();
        ConfigUpdater.update(this);
        reloadConfig();

        // MessageManager comes first because FilterManager and the command objects below are given
        // it, and its constructor already loads the language file named in config.yml.
        messageManager = new MessageManager(this);
        soundManager = new SoundManager(this);
        statsManager = new StatsManager(this);
        filterManager = new FilterManager(this, messageManager);
        historyManager = new HistoryManager(this);
        cooldownManager = new CooldownManager();
        // Runs after the managers so the economy hook is built from the config that was just
        // loaded.
        setupEconomy();

        openTrashCommand = new OpenTrashCommand(this, messageManager);
        topTrashCommand = new TopTrashCommand(this);
        aboutCommand = new TrashAboutCommand(this, messageManager);
        reloadCommand = new ReloadCommand(this, messageManager);

        FilterCommand filterCommand = new FilterCommand(filterManager, messageManager);
        // Requires plugin.yml to declare trashfilter; getCommand returns null otherwise.
        PluginCommand trashFilter = getCommand("trashfilter");
        trashFilter.setExecutor(filterCommand);
        trashFilter.setTabCompleter(filterCommand);

        // TrashListener reads getMessageManager in its constructor, so the listeners are
        // registered only after the managers exist.
        getServer().getPluginManager().registerEvents(new TrashListener(this), this);
        getServer().getPluginManager().registerEvents(new HistoryListener(this), this);

        UpdateCheckerListener updateChecker = new UpdateCheckerListener(this, messageManager);
        getServer().getPluginManager().registerEvents(updateChecker, this);
        updateChecker.start();

        // The expansion is registered only if PlaceholderAPI is already enabled at this point.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new TrashExpansion(this, statsManager).register();
        }
    }

    @Override
    public void onDisable() {
        // statsManager stays null if onEnable failed before building it, and the save is skipped
        // then; shutdown is called before the synchronous save.
        if (statsManager != null) {
            statsManager.shutdown();
            statsManager.saveNowSync();
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // A bare /trash opens the trash; other forms match the first argument case-insensitively,
        // so "/trash TOP" acts like "/trash top".
        if (args.length == 0) {
            openTrash(sender);
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "about" -> {
                if (checkPermission(sender, "trash.about")) aboutCommand.execute(sender);
            }
            // reload has no permission check at this level; the sender goes straight to
            // ReloadCommand.execute.
            case "reload" -> reloadCommand.execute(sender);
            case "top" -> {
                // The whole args array is passed on, so TopTrashCommand sees "top" at index 0.
                if (checkPermission(sender, "trash.top")) topTrashCommand.execute(sender, args);
            }
            case "toggle" -> {
                if (checkPermission(sender, "trash.toggle")) {
                    // The flag is stored inverted, so a disabled trash is enabled again and vice versa.
                    statsManager.setTrashEnabled(statsManager.isTrashDisabled());
                    // The message is chosen from the state after the flip: if the trash was
                    // disabled, setTrashEnabled(true) runs, isTrashDisabled is then false, and
                    // toggle.enabled is sent.
                    messageManager.sendMessage(sender, statsManager.isTrashDisabled() ? "toggle.disabled" : "toggle.enabled");
                }
            }
            // history does its own sender-type and permission checks in openHistory.
            case "history" -> openHistory(sender, args);
            default -> messageManager.sendMessage(sender, "usage");
        }
        // Every branch returns true, so Bukkit never prints the plugin.yml usage; unknown
        // subcommands get the usage message instead.
        return true;
    }

    /**
     * Returns whether the sender has the permission and sends no-permission when it lacks it, so
     * callers just skip their action on false.
     */
    private boolean checkPermission(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        messageManager.sendMessage(sender, "no-permission");
        return false;
    }

    /**
     * Opens the trash history of a player the server has seen, for an admin in game.
     */
    private void openHistory(CommandSender sender, String[] args) {
        // The history GUI needs an inventory to open on, so any sender that is not a player gets
        // only-players.
        if (!(sender instanceof Player admin)) {
            messageManager.sendMessage(sender, "only-players");
        } else if (checkPermission(admin, "trash.admin")) {
            if (args.length < 2) {
                messageManager.sendMessage(admin, "history.usage");
                return;
            }
            // Returns null for a name the server has no cached record of, which sends
            // player-not-found with the name as {0}.
            OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[1]);
            if (target == null) {
                messageManager.sendMessage(admin, "history.player-not-found", args[1]);
            } else {
                // The list opens at page 0, the first page of sessions.
                new HistoryListGUI(this, admin, target, 0).open();
            }
        }
    }

    /**
     * The cooldown is checked before opening and only marked after a successful open.
     */
    private void openTrash(CommandSender sender) {
        // The cooldown applies only to players, only while cooldown.enabled (default true) and
        // only without trash.cooldown.bypass.
        boolean cooldown = sender instanceof Player && getConfig().getBoolean("cooldown.enabled", true)
                && !sender.hasPermission("trash.cooldown.bypass");
        if (cooldown) {
            // cooldown.seconds defaults to 10; a positive remaining count stops the open and fills
            // {0} of the cooldown message.
            long remaining = cooldownManager.getRemainingSeconds(((Player) sender).getUniqueId(), getConfig().getLong("cooldown.seconds", 10));
            if (remaining > 0) {
                messageManager.sendMessage(sender, "cooldown", remaining);
                return;
            }
        }
        // execute always runs, and the use is marked only when it reports an open; the cast is
        // reached only for players because cooldown is false for any other sender.
        if (openTrashCommand.execute(sender) && cooldown) {
            cooldownManager.markUsed(((Player) sender).getUniqueId());
        }
    }

    /**
     * Reads config.yml, the messages, sounds, filters, history settings and the economy hook again.
     */
    public void reloadConfigAndVariables(CommandSender sender) {
        // reloadConfig comes first so every reload below, including the language choice in
        // messageManager, reads the new values.
        reloadConfig();
        messageManager.reload();
        soundManager.loadSounds();
        filterManager.loadFilters();
        historyManager.reload();
        // Rebuilding the hook from the new config means turning economy.enabled off leaves it null
        // after a reload.
        setupEconomy();
        messageManager.sendMessage(sender, "reload-success");
    }

    /**
     * With economy.enabled, wraps the VaultUnlocked economy registered in the services manager.
     */
    private void setupEconomy() {
        // Cleared first, so each early return leaves no hook and getEconomyPluginName answers
        // "None".
        economyHook = null;
        if (!getConfig().getBoolean("economy.enabled", false)) {
            return;
        }
        // load returns the registered provider with the highest priority, or null when none is
        // registered.
        Economy economy = getServer().getServicesManager().load(Economy.class);
        if (economy == null) {
            getLogger().warning("Economy is enabled but no VaultUnlocked economy is registered.");
            return;
        }
        economyHook = new VaultUnlockedEconomyHook(this, economy);
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public EconomyHook getEconomyHook() {
        return economyHook;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public FilterManager getFilterManager() {
        return filterManager;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    /** The economy provider's name, or "None" without an economy hook. */
    public String getEconomyPluginName() {
        return economyHook == null ? "None" : economyHook.getProviderName();
    }

    public String getModrinthProfileUrl() {
        // Uses the first author listed in plugin.yml, so that list must not be empty.
        return "https://modrinth.com/user/" + getDescription().getAuthors().get(0);
    }

    public String getModrinthPluginUrl() {
        return "https://modrinth.com/plugin/trash-plugin";
    }
}
