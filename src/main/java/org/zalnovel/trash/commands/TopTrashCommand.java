/*
 * Prints a paged leaderboard from StatsManager, keyed by player UUID, ranking players by trash
 * opens or by items. execute reads the mode from args[1] and the page from args[2], so args[0]
 * holds the subcommand word. It then sorts all entries by value in descending order and cuts out a
 * page of ten. It sends a header, one line per ranked player, and a footer only when there is more
 * than one page.
 */
package org.zalnovel.trash.commands;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.stats.StatsManager;
import org.zalnovel.trash.utils.MessageManager;

public class TopTrashCommand {

    private final Trash plugin;
    private final MessageManager messageManager;

    public TopTrashCommand(Trash plugin) {
        this.plugin = plugin;
        this.messageManager = plugin.getMessageManager();
    }

    public void execute(CommandSender sender, String[] args) {
        String mode = "opens";
        int page = 1;

        if (args.length >= 2) {
            // Any mode other than "items", including a typo, falls back to opens.
            mode = args[1].toLowerCase();
        }

        if (args.length >= 3) {
            try {
                // A non-numeric page keeps 1, and values below 1 are raised to 1.
                page = Math.max(1, Integer.parseInt(args[2]));
            } catch (NumberFormatException ignored) {}
        }

        StatsManager stats = plugin.getStatsManager();
        if (stats == null) {
            messageManager.sendMessage(sender, "error.stats-not-initialized");
            return;
        }

        boolean opensMode = !mode.equals("items");
        Map<UUID, Integer> map = opensMode ? stats.getOpensMap() : stats.getItemsMap();
        int pageSize = 10;
        int totalPlayers = map.size();

        if (totalPlayers == 0) {
            messageManager.sendMessage(sender, "top.no-data", page);
            return;
        }

        // For example, 23 players give ceil(2.3) = 3 pages; a request for page 5 is clamped to 3,
        // so the offset is 20 and ranks 21–23 are shown.
        int totalPages = Math.max(1, (int) Math.ceil((double) totalPlayers / pageSize));
        if (page > totalPages) page = totalPages;

        int offset = (page - 1) * pageSize;

        List<Map.Entry<UUID, Integer>> allEntries = map.entrySet().stream()
                .sorted((e1, e2) -> e2.getValue().compareTo(e1.getValue()))
                .toList();

        List<Map.Entry<UUID, Integer>> currentPageEntries = allEntries.stream()
                .skip(offset)
                .limit(pageSize)
                .toList();

        if (currentPageEntries.isEmpty()) {
            messageManager.sendMessage(sender, "top.no-data", page);
            return;
        }

        String modeText = opensMode ? "opens" : "items";
        messageManager.sendMessage(sender, "top.header", modeText, page, totalPages);

        // Ranks continue across pages, so page 2 starts at 11.
        int rank = offset + 1;
        for (Map.Entry<UUID, Integer> entry : currentPageEntries) {
            String name = stats.getName(entry.getKey());
            int value = entry.getValue();
            messageManager.sendMessage(sender, "top.entry", rank, name, value);
            rank++;
        }

        if (totalPages > 1) {
            messageManager.sendMessage(sender, "top.footer", modeText, page, totalPages);
        }
    }
}
