/*
 * Checks a Modrinth project's version list for a newer release and tells permitted players about
 * it when they join. start runs one check at once and then repeats it at a configured interval,
 * each time on an async scheduler picked by whether the server is Folia. Each check builds the API
 * URL, fetches it over HTTP, takes the first version number in the body and compares it part by
 * part with the running version. The outcome lands in a static volatile field that the join
 * handler reads on another thread, so a check only affects joins after it finishes. Failures are
 * logged and leave the previous outcome in place.
 */
package org.zalnovel.trash.listeners;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.zalnovel.trash.Trash;
import org.zalnovel.trash.utils.MessageManager;
import org.zalnovel.trash.utils.ServerInfo;

/**
 * Listener & task that checks for plugin updates from Modrinth.
 * <p>
 * - Checks periodically (config: updates.check-interval-hours).
 * - Notifies players with permission when they join (config: updates.notify-on-join, updates.notify-permission).
 * - Compatible with Paper and Folia (uses appropriate schedulers).
 */
public class UpdateCheckerListener implements Listener {

    // Proyecto Modrinth (slug: trash-plugin)
    private static final String PROJECT_ID = "2FfPUcpW";
    private static final String PROJECT_URL = "https://modrinth.com/plugin/trash-plugin";

    // Filtros de consulta
    private static final boolean FEATURED_ONLY = true;
    private static final String[] LOADERS = {"paper"};

    /**
     * Null means no newer version is known; async checks write it and onPlayerJoin reads it, so
     * volatile makes each write visible across threads, and being static it is shared by every
     * instance.
     */
    private static volatile String latestVersion = null;

    private final Trash plugin;
    private final MessageManager messageManager;
    /**
     * Read once in the constructor, so changing updates.enabled later does not affect this
     * instance.
     */
    private final boolean enabled;

    public UpdateCheckerListener(Trash plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.messageManager = messageManager;
        this.enabled = plugin.getConfig().getBoolean("updates.enabled", true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts the periodic update-check task.
     */
    public void start() {
        // When disabled, neither the first check nor the timer is scheduled, so latestVersion
        // stays null and no update notice is sent.
        if (!enabled) return;

        // Primera comprobación en async
        if (ServerInfo.isFolia()) {
            plugin.getServer().getAsyncScheduler().runNow(plugin, task -> checkNow());
        } else {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, this::checkNow);
        }

        // Programación periódica
        long hours = plugin.getConfig().getLong("updates.check-interval-hours", 6L);
        // Clamping to at least one hour keeps a zero or negative config value from giving a zero
        // or negative period.
        if (hours < 1) hours = 1;

        if (ServerInfo.isFolia()) {
            plugin.getServer().getAsyncScheduler().runAtFixedRate(plugin, task -> checkNow(), hours, hours, TimeUnit.HOURS);
        } else {
            // For example 6 hours gives 6 × 3600 × 20 = 432000 ticks at 20 ticks per second; the
            // first repeat comes one full interval after start, and the immediate check above
            // covers startup.
            long ticks = hours * 60L * 60L * 20L;
            Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::checkNow, ticks, ticks);
        }
    }

    private void checkNow() {
        final String current = plugin.getDescription().getVersion().trim();

        try {
            final String apiUrl = buildApiUrl();
            final String body = httpGet(apiUrl);

            String newVer = extractLatestVersionNumber(body);
            // A missing key, a blank value or the literal text "null" counts as invalid, and
            // latestVersion keeps whatever it held before.
            if (newVer == null || newVer.isBlank() || "null".equalsIgnoreCase(newVer)) {
                plugin.getLogger().warning("Received an invalid version from Modrinth.");
                return;
            }

            if (isNewVersionAvailable(current, newVer)) {
                latestVersion = newVer;
                plugin.getLogger().info(
                        "A new version is available! Current: " + current +
                                " | Latest: " + newVer +
                                " | " + PROJECT_URL
                );
            } else {
                // An equal or older remote version clears an earlier result, so joins stop being
                // notified.
                latestVersion = null;
            }

        } catch (Exception e) {
            // Any exception ends up here, including non-2xx responses and timeouts from httpGet,
            // and latestVersion is left unchanged.
            plugin.getLogger().warning("Could not connect to the Trash update checker (Modrinth): " + e.getMessage());
        }
    }

    /**
     * {updates.api-url}/v2/project/{project_id}/version?featured=true&include_changelog=false&loaders=paper,
     * where updates.api-url defaults to https://api.modrinth.com
     */
    private String buildApiUrl() {
        // With LOADERS as {"paper"} this gives ["paper"], which URL-encoding turns into
        // %5B%22paper%22%5D for the query value.
        String loadersJson = toJsonArray(LOADERS); // ["paper"]
        String encodedLoaders = URLEncoder.encode(loadersJson, StandardCharsets.UTF_8);
        // The base URL comes from updates.api-url, and the boolean FEATURED_ONLY is concatenated
        // as the text "true" or "false".
        return plugin.getConfig().getString("updates.api-url", "https://api.modrinth.com") + "/v2/project/" + PROJECT_ID +
                "/version?featured=" + FEATURED_ONLY +
                "&include_changelog=false" +
                "&loaders=" + encodedLoaders;
    }

    private String toJsonArray(String[] arr) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) sb.append(",");
            sb.append("\"").append(arr[i]).append("\"");
        }
        sb.append("]");
        return sb.toString();
    }

    private String httpGet(String urlStr) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        // Six-second connect and read timeouts bound how long one async check can hang; a timeout
        // throws and is logged by checkNow.
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(6000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "trashdev/trash-plugin/" + plugin.getDescription().getVersion() + " (dev@mail.example)");
        conn.setRequestProperty("Accept", "application/json");

        try {
            int code = conn.getResponseCode();
            // For a non-2xx code, the error stream's body, if any, is appended to the IOException
            // message, so checkNow's warning shows the server's reply.
            if (code < 200 || code >= 300) {
                String err = "";
                InputStream es = conn.getErrorStream();
                if (es != null) {
                    try (InputStream in = es) {
                        err = readFully(in);
                    }
                }
                throw new IOException("HTTP " + code + (err.isEmpty() ? "" : " - " + err));
            }

            try (InputStream in = conn.getInputStream()) {
                return readFully(in);
            }
        } finally {
            // Runs on both the success and the exception path, so the connection is released
            // either way.
            conn.disconnect();
        }
    }

    private String readFully(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, which leaves JSON meaning unchanged because
                // newlines between tokens carry no value.
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Parse muy simple sin dependencias JSON.
     * Busca el primer "version_number":"...".
     */
    private String extractLatestVersionNumber(String body) {
        // For a body like [{"version_number":"1.4.0",...}] this returns "1.4.0"; only the first
        // match is taken, and the key must be followed directly by a quote with no whitespace
        // after the colon, or null is returned.
        if (body == null || body.isBlank()) return null;
        String key = "\"version_number\":\"";
        int p = body.indexOf(key);
        if (p == -1) return null;
        int start = p + key.length();
        int end = body.indexOf('\"', start);
        if (end == -1) return null;
        return body.substring(start, end).trim();
    }

    private boolean isNewVersionAvailable(String current, String remote) {
        // Parts are compared numerically, and the shorter version is padded with 0: current "1.2"
        // against remote "1.10" gives 1 = 1 then 10 > 2, so true, while "1.2.0" against "1.2" is
        // equal, so false.
        String[] vc = current.split("\\.");
        String[] vr = remote.split("\\.");
        int len = Math.max(vc.length, vr.length);

        for (int i = 0; i < len; i++) {
            int c = i < vc.length ? safeParseInt(vc[i]) : 0;
            int r = i < vr.length ? safeParseInt(vr[i]) : 0;
            if (r > c) return true;
            if (r < c) return false;
        }
        // Si son iguales: NO es más nueva
        return false;
    }

    private int safeParseInt(String s) {
        try {
            // Non-digits are stripped, so "3-SNAPSHOT" gives 3 and "0rc1" gives 1; a digit run too
            // long for an int throws NumberFormatException, which is caught and gives 0.
            String digits = s.replaceAll("[^0-9]", "");
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (Exception ignored) {
            return 0;
        }
    }

    // ---------- Listener ----------

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // --- Mensaje de agradecimiento al desarrollador ---
        if (player.getName().equalsIgnoreCase("DevPlayer01")) {
            // The greeting goes to one fixed player name, matched case-insensitively, after a
            // one-second or 20-tick delay, and it does not depend on update state.
            if (ServerInfo.isFolia()) {
                plugin.getServer().getAsyncScheduler().runDelayed(plugin, task -> {
                    sendDeveloperGreeting(player);
                }, 1, TimeUnit.SECONDS);
            } else {
                Bukkit.getScheduler().runTaskLater(plugin, () -> sendDeveloperGreeting(player), 20L);
            }
        }

        if (latestVersion == null) return; // Sin update => nada que notificar
        if (!plugin.getConfig().getBoolean("updates.notify-on-join", true)) return;

        String perm = plugin.getConfig().getString("updates.notify-permission", "trash.update.notify");
        // An empty permission string means every joining player gets the notice.
        if (!perm.isEmpty() && !player.hasPermission(perm)) return;

        // The message key gets three arguments in order: the latest version, the trimmed running
        // version and the project page.
        messageManager.sendMessage(player, "update_available",
                latestVersion,
                plugin.getDescription().getVersion().trim(),
                PROJECT_URL
        );
    }

    /**
     * Envía un mensaje de agradecimiento al desarrollador del plugin.
     */
    private void sendDeveloperGreeting(Player player) {
        // The hover text shows the version and the server name, and clicking line2 opens the
        // address returned by plugin.getModrinthPluginUrl.
        String version = plugin.getDescription().getVersion();

        Component separator = Component.text("-----------------------------------------------------")
                .color(NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.STRIKETHROUGH, true);

        Component line1 = Component.text("  ✦ ", NamedTextColor.GOLD, TextDecoration.BOLD)
                .append(Component.text("Plugin", NamedTextColor.GRAY, TextDecoration.BOLD))
                .append(Component.text("Manager", NamedTextColor.GREEN, TextDecoration.BOLD));

        Component line2 = Component.text("  Este servidor utiliza tu plugin ", NamedTextColor.GRAY)
                .append(Component.text("Trash ", NamedTextColor.GREEN, TextDecoration.BOLD))
                .append(Component.text("(v", NamedTextColor.GRAY))
                .append(Component.text(version, NamedTextColor.YELLOW))
                .append(Component.text(").", NamedTextColor.GRAY))
                .hoverEvent(HoverEvent.showText(
                        Component.text("Trash v" + version, NamedTextColor.GREEN)
                                .append(Component.newline())
                                .append(Component.text("Servidor: ", NamedTextColor.GRAY))
                                .append(Component.text(Bukkit.getServer().getName(), NamedTextColor.WHITE))
                ))
                .clickEvent(ClickEvent.openUrl(plugin.getModrinthPluginUrl()));

        Component line3 = Component.text("  ¡Gracias por desarrollar este plugin! ", NamedTextColor.GRAY)
                .append(Component.text("❤", NamedTextColor.GOLD));

        // Sent in this order: separator, blank line, title, blank line, the two text lines, blank
        // line, separator.
        player.sendMessage(separator);
        player.sendMessage(Component.empty());
        player.sendMessage(line1);
        player.sendMessage(Component.empty());
        player.sendMessage(line2);
        player.sendMessage(line3);
        player.sendMessage(Component.empty());
        player.sendMessage(separator);
    }

}
