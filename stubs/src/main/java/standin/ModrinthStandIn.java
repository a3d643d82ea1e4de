// Stand-in tool of this project's stubs/ module, not part of the plug-in.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Modrinth API on a loopback port: GET /v2/project/&lt;id&gt;/version answers the
 * versions of a JSON file (an array of objects with version_number, featured and loaders), in the
 * file's order, filtered by the featured and loaders query parameters.
 */
public final class ModrinthStandIn {

    private ModrinthStandIn() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Modrinth stand-in at http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path versionsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Any project id is accepted and gets the same file's versions, where Modrinth answers 404
        // for a project that does not exist.
        server.createContext("/v2/project/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().matches("/v2/project/[^/]+/version");
            byte[] body = (found ? versions(versionsFile, exchange.getRequestURI().getRawQuery()) : "{\"error\":\"not_found\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String versions(Path versionsFile, String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        // Only featured and loaders filter here; Modrinth's game_versions parameter is ignored, so
        // every version passes it.
        JsonArray loaders = query.containsKey("loaders") ? JsonParser.parseString(query.get("loaders")).getAsJsonArray() : null;
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(Files.readString(versionsFile)).getAsJsonArray()) {
            JsonObject version = element.getAsJsonObject();
            boolean featured = version.has("featured") && version.get("featured").getAsBoolean();
            if (query.containsKey("featured") && featured != Boolean.parseBoolean(query.get("featured"))) {
                continue;
            }
            if (loaders != null && loaders.asList().stream().noneMatch(version.getAsJsonArray("loaders")::contains)) {
                continue;
            }
            result.add(version);
        }
        return result.toString();
    }
}
