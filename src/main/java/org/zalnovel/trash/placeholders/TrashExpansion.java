/*
 * Exposes trash statistics and the trash on/off state as PlaceholderAPI placeholders under the
 * identifier trash. onRequest matches each parameter case-insensitively. Global totals, status and
 * top_ entries are answered without a player, while per-player counts and ranks need one. Every
 * value is read from the shared StatsManager at request time. handleTopPlaceholder splits top_
 * parameters into a leaderboard type, a 1-based position and a field.
 */
package org.zalnovel.trash.placeholders;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.stats.StatsManager;

public class TrashExpansion extends PlaceholderExpansion {

    private final Trash plugin;
    private final StatsManager stats;

    public TrashExpansion(Trash plugin, StatsManager stats) {
        this.plugin = plugin;
        this.stats = stats;
    }

    @Override
    @NotNull public String getIdentifier() { return "trash"; }

    @Override
    @NotNull public String getAuthor() { return String.join(", ", plugin.getDescription().getAuthors()); }

    @Override
    @NotNull public String getVersion() { return plugin.getDescription().getVersion(); }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads.
     */
    @Override
    public boolean persist() { return true; }

    /**
     * Checks run in this order so the global, status and top_ cases still work for a null player;
     * unknown parameters fall through to null, which PlaceholderAPI treats as an unhandled
     * placeholder.
     */
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {

        // ESTADÍSTICAS GLOBALES
        if (params.equalsIgnoreCase("global_items")) {
            return String.valueOf(stats.getGlobalTotalItems());
        }

        if (params.equalsIgnoreCase("global_opens")) {
            return String.valueOf(stats.getGlobalTotalOpens());
        }

        if (params.equalsIgnoreCase("global_players")) {
            return String.valueOf(stats.getGlobalUniquePlayers());
        }

        // ESTADO DE LA PAPELERA
        if (params.equalsIgnoreCase("status")) {
            return stats.isTrashDisabled() ? "disabled" : "enabled";
        }

        if (params.equalsIgnoreCase("enabled")) {
            return stats.isTrashDisabled() ? "false" : "true";
        }

        // TOP DINÁMICO: %trash_top_{tipo}_{posicion}_{campo}%
        if (params.startsWith("top_")) {
            return handleTopPlaceholder(params);
        }

        // Si no hay jugador, retornamos vacío para estats de jugador
        if (player == null) {
            return "";
        }

        UUID uuid = player.getUniqueId();

        if (params.equalsIgnoreCase("opens")) {
            return String.valueOf(stats.getOpens(player));
        }

        if (params.equalsIgnoreCase("items")) {
            return String.valueOf(stats.getTotalItems(player));
        }

        if (params.equalsIgnoreCase("rank_opens")) {
            // Ranks count from 1 by descending value, and players with equal values still get
            // distinct consecutive ranks; -1, meaning the player is not in the map, is shown as a
            // dash.
            int rank = stats.getRank(uuid, stats.getOpensMap());
            return rank == -1 ? "-" : String.valueOf(rank);
        }

        if (params.equalsIgnoreCase("rank_items")) {
            int rank = stats.getRank(uuid, stats.getItemsMap());
            return rank == -1 ? "-" : String.valueOf(rank);
        }

        return null;
    }

    private String handleTopPlaceholder(String params) {
        // For top_items_3_name the parts are top, items, 3 and name, which gives position 2; any
        // parts after the fourth are ignored.
        String[] parts = params.split("_");
        if (parts.length < 4) return "";

        String type = parts[1]; // opens o items
        int position;
        try {
            position = Integer.parseInt(parts[2]) - 1; // 1-based a 0-based
        } catch (NumberFormatException e) {
            return "";
        }
        String field = parts[3]; // name o value

        // A parsed position of 0 or below, as from top_opens_0_value, yields an empty string.
        if (position < 0) return "";

        Map<UUID, Integer> map;
        if (type.equalsIgnoreCase("opens")) {
            map = stats.getOpensMap();
        } else if (type.equalsIgnoreCase("items")) {
            map = stats.getItemsMap();
        } else {
            return "";
        }

        // Only position + 1 entries are requested; with two recorded players and position 3 the
        // list has two entries, so the placeholder shows a dash rather than an empty string.
        List<Map.Entry<UUID, Integer>> topList = stats.getTop(map, position + 1);
        if (position >= topList.size()) return "-";

        Map.Entry<UUID, Integer> entry = topList.get(position);
        if (field.equalsIgnoreCase("name")) {
            return stats.getName(entry.getKey());
        }
        if (field.equalsIgnoreCase("value")) {
            return String.valueOf(entry.getValue());
        }

        return "";
    }
}
