/*
 * Asks the Modrinth API for the plugin's featured versions in the background, logs the first
 * returned version number, and keeps it for getLatestVersion. check schedules the request off the
 * calling thread, and createModrinthConnection builds the filtered GET request. parseLatestVersion
 * reads version_number from the first array element, and checkIfUpdateAvailable compares it with
 * the version in the plugin description. Every failure is logged as a warning instead of being
 * thrown.
 */
package org.zalnovel.trash.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.zalnovel.trash.Trash;

public class UpdateChecker {

    private final Trash plugin;
    /**
     * Stays empty until a check finds a version_number. It is written from the background task, so
     * a caller may still see the empty string right after check returns.
     */
    private String latestVersion = "";

    public UpdateChecker(Trash plugin) {
        this.plugin = plugin;
    }

    public void check() {
        // Runs on the default CompletableFuture async pool, so network latency never blocks the
        // caller; the returned future is discarded, so nothing waits on the result.
        CompletableFuture.runAsync(() -> {
            HttpURLConnection connection = null;
            try {
                plugin.getLogger().info("Checking latest version on Modrinth...");
                connection = createModrinthConnection();
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        JsonArray versions = JsonParser.parseReader(reader).getAsJsonArray();
                        // The first array element is taken as the latest version; an empty array
                        // only logs a warning and leaves latestVersion unchanged.
                        if (!versions.isEmpty()) {
                            JsonObject latestVersionObject = versions.get(0).getAsJsonObject();
                            parseLatestVersion(latestVersionObject);
                        } else {
                            plugin.getLogger().warning("Modrinth API returned an empty array for the latest version.");
                        }
                    }
                } else {
                    String errorBody = "";
                    // For non-200 responses the body is read from the error stream so it can be
                    // logged; any failure while reading it leaves errorBody empty and still logs
                    // the status code.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8))) {
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        errorBody = response.toString();
                    } catch (Exception ignored) {
                        // ignore secondary errors while trying to read the error body
                    }
                    plugin.getLogger().warning("Error while querying Modrinth API. Code: " + responseCode + " Body: " + errorBody);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check the latest version on Modrinth: " + e.getMessage());
            } finally {
                // Disconnecting in finally releases the connection whether the request succeeded,
                // returned an error code or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private HttpURLConnection createModrinthConnection() throws Exception {
        List<String> loaders = new ArrayList<>();
        loaders.add("paper");
        if (ServerInfo.isFolia()) {
            loaders.add("folia");
        }
        // The loaders filter is a JSON array that is URL-encoded, for example ["paper","folia"]
        // when folia is added, so its brackets and quotes survive in the query string.
        String encodedLoaders = URLEncoder.encode("[\"" + String.join("\",\"", loaders) + "\"]", StandardCharsets.UTF_8);

        // Get the project id from the Modrinth mod / plugin page
        final String MODRINTH_PROJECT_ID = "YOUR_PROJECT_ID";

        // We define the API URL
        final String MODRINTH_API_URL = "https://api.modrinth.com/v2/project/" + MODRINTH_PROJECT_ID + "/version";

        // We build the final URL with the encoded loaders and filters
        String apiUrl = MODRINTH_API_URL + "?featured=true&include_changelog=false&loaders=" + encodedLoaders;

        URL url = new URL(apiUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        // User-Agent for identification (a good practice)
        connection.setRequestProperty("User-Agent", "exampledev/trash-plugin/" + plugin.getDescription().getVersion() + " (contact@plugin.example)");
        connection.setRequestProperty("Accept", "application/json");

        // Both limits are 5000 ms, so a stalled connect or read ends the task with a logged
        // warning instead of hanging the background thread.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private void parseLatestVersion(JsonObject versionObject) {
        try {
            if (versionObject.has("version_number")) {
                latestVersion = versionObject.get("version_number").getAsString();
                plugin.getLogger().info("Latest version on Modrinth: " + latestVersion);

                checkIfUpdateAvailable();
            } else {
                plugin.getLogger().warning("Could not find 'version_number' in the JSON response from Modrinth.");
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Error while parsing version JSON from Modrinth: " + e.getMessage());
        }
    }

    private void checkIfUpdateAvailable() {
        String currentVersion = plugin.getDescription().getVersion();

        // The comparison is exact string equality, not version ordering, so any difference from
        // the running version produces the message.
        if (!latestVersion.isEmpty() && !currentVersion.equals(latestVersion)) {
            plugin.getLogger().info("New version available! Current: " + currentVersion + ", Latest: " + latestVersion);
        }
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
