/*
 * Handles a player command whose first argument picks an action on that player's personal material
 * blacklist: add a material, remove one, list them, or reload the filter data. onCommand turns
 * away non-players and then hands off to one handler per action. Each handler checks its own
 * permission before it calls FilterManager, and every reply goes through a MessageManager key. Tab
 * completion follows the same permission split: it offers action names first, then matching
 * material names for the add and remove forms.
 */
package org.zalnovel.trash.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.zalnovel.trash.filters.FilterManager;
import org.zalnovel.trash.utils.MessageManager;

public class FilterCommand implements CommandExecutor, TabCompleter {

    private final FilterManager filterManager;
    private final MessageManager messageManager;

    public FilterCommand(FilterManager filterManager, MessageManager messageManager) {
        this.filterManager = filterManager;
        this.messageManager = messageManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Blacklists are kept per player, so the console and command blocks get a hard-coded reply
        // instead of a message key.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§c[Trash] Only players can use this command.");
            return true;
        }

        // Every path returns true, so Bukkit never adds the plugin.yml usage line; usage is always
        // shown through the filter.usage message instead.
        if (args.length < 1) {
            messageManager.sendMessage(player, "filter.usage");
            return true;
        }

        // Lower-casing makes the subcommand case-insensitive, so "LIST" and "List" both reach
        // handleList.
        String sub = args[0].toLowerCase();
        return switch (sub) {
            case "blacklist" -> handleBlacklist(player, args);
            case "whitelist" -> handleWhitelist(player, args);
            case "list" -> handleList(player);
            case "reload" -> handleReload(player);
            default -> { messageManager.sendMessage(player, "filter.usage"); yield true; }
        };
    }

    private boolean handleBlacklist(Player player, String[] args) {
        if (!player.hasPermission("trash.filter.blacklist")) {
            messageManager.sendMessage(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            messageManager.sendMessage(player, "filter.blacklist-usage");
            return true;
        }

        // Material.getMaterial matches exact enum constant names, so the input is upper-cased
        // first: "diamond_sword" becomes DIAMOND_SWORD, and any name that is not a constant gives
        // null.
        Material addMat = Material.getMaterial(args[1].toUpperCase());
        if (addMat == null) {
            messageManager.sendMessage(player, "filter.invalid-material");
            return true;
        }
        // No reply is sent from here after a successful add; FilterManager receives the player and
        // the parsed material.
        filterManager.addToPlayerBlacklist(player, addMat);
        return true;
    }

    private boolean handleWhitelist(Player player, String[] args) {
        // This action checks the same trash.filter.blacklist permission as the add path and, once
        // the material parses, removes it from the player's blacklist.
        if (!player.hasPermission("trash.filter.blacklist")) {
            messageManager.sendMessage(player, "no-permission");
            return true;
        }

        if (args.length < 2) {
            messageManager.sendMessage(player, "filter.whitelist-usage");
            return true;
        }

        Material removeMat = Material.getMaterial(args[1].toUpperCase());
        if (removeMat == null) {
            messageManager.sendMessage(player, "filter.invalid-material");
            return true;
        }
        filterManager.removeFromPlayerBlacklist(player, removeMat);
        return true;
    }

    private boolean handleList(Player player) {
        if (!player.hasPermission("trash.filter.blacklist")) {
            messageManager.sendMessage(player, "no-permission");
            return true;
        }

        // Entries come back as strings and are lower-cased and comma-joined for display, so
        // ["STONE","DIRT"] becomes "stone, dirt"; an empty list sends a grey "(empty)" marker as
        // the filter.list argument instead.
        List<String> playerBlacklist = filterManager.getPlayerBlacklist(player);
        String materialsStr = playerBlacklist.isEmpty()
                ? "§7(empty)"
                : String.join(", ", playerBlacklist.stream().map(String::toLowerCase).toList());

        messageManager.sendMessage(player, "filter.list", materialsStr);
        return true;
    }

    private boolean handleReload(Player player) {
        // Reload needs trash.admin, unlike the other actions, which need only the blacklist
        // permission.
        if (!player.hasPermission("trash.admin")) {
            messageManager.sendMessage(player, "no-permission");
            return true;
        }

        filterManager.loadFilters();
        messageManager.sendMessage(player, "filter.reloaded");
        return true;
    }

    @Override
    public @NotNull List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // For the first argument, only the actions the sender may use are offered, narrowed by the
        // typed prefix; "b" yields just "blacklist".
        if (args.length == 1) {
            List<String> subCommands = new ArrayList<>();

            if (sender.hasPermission("trash.filter.blacklist")) {
                subCommands.addAll(Arrays.asList("blacklist", "whitelist", "list"));
            }
            if (sender.hasPermission("trash.admin")) {
                subCommands.add("reload");
            }

            completions.addAll(subCommands.stream()
                    .filter(cmd -> cmd.startsWith(args[0].toLowerCase()))
                    .toList());

        } else if (args.length == 2 && (args[0].equalsIgnoreCase("blacklist") || args[0].equalsIgnoreCase("whitelist"))) {
            // For the material argument, the lower-case names of items that are not air are
            // offered by prefix, capped at 20 so a short prefix does not flood the chat.
            completions.addAll(Arrays.stream(Material.values())
                    .filter(m -> !m.isAir() && m.isItem())
                    .map(Enum::toString)
                    .map(String::toLowerCase)
                    .filter(name -> name.startsWith(args[1].toLowerCase()))
                    .limit(20)
                    .toList());
        }

        // Any other argument position returns an empty list, so no suggestions are shown.
        return completions;
    }
}
