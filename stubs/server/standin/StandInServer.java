// Stand-in for the app's content and reviewer server (its maker's, not to be had here): a small working
// replacement on this machine, run on the port given. Serves the structure, the documents it points at
// (files of the data folder) and the reviewer endpoints, keeping their state in memory.
//   java -cp gson.jar stubs/server/standin/StandInServer.java PORT [DATA_DIR]
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StandInServer {

    private final HttpServer server;
    private final Path data;
    private final JsonObject structure;
    private final Set<Integer> tabsToProcess = new LinkedHashSet<>();
    private long lastUpdate = System.currentTimeMillis();

    public StandInServer(int port, Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        this.structure = JsonParser.parseString(Files.readString(this.data.resolve("structure.json"))).getAsJsonObject();
        resetTabs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/data"));
        server.start();
        System.out.println("Stand-in server on http://localhost:" + args[0] + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            switch (path) {
                case "/app/init": send(exchange, 200, structure.toString()); break;
                case "/app/lastUpdate": send(exchange, 200, String.valueOf(lastUpdate)); break;
                case "/24h/getTabsToProcess.php":
                    app(query);
                    send(exchange, 200, "{\"tabsToProcess\": " + tabsToProcess.size() + "}");
                    break;
                case "/24h/disableTab.php":
                    app(query);
                    tabsToProcess.remove(tab(query).get("id").getAsInt());
                    send(exchange, 200, "{}");
                    break;
                case "/24h/resetAllTabs.php":
                    app(query);
                    resetTabs();
                    send(exchange, 200, "{}");
                    break;
                case "/24h/switchtabimagelayout.php":
                    device(query);
                    JsonObject tab = tab(query);
                    tab.addProperty("imageLayout", 1 - (tab.has("imageLayout") ? tab.get("imageLayout").getAsInt() : 0));
                    send(exchange, 200, "{}");
                    break;
                case "/apps/forceCacheRefresh.php":
                    app(query);
                    lastUpdate = System.currentTimeMillis();
                    send(exchange, 200, "{}");
                    break;
                default: file(exchange, path);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "{\"error\": \"" + e.getMessage() + "\"}");
        }
    }

    private void resetTabs() {
        tabsToProcess.clear();
        for (JsonElement tab : tabs()) tabsToProcess.add(tab.getAsJsonObject().get("id").getAsInt());
    }

    private JsonArray tabs() {
        return structure.getAsJsonObject("tabs").getAsJsonArray("tabs");
    }

    private void device(Map<String, String> query) {
        if (query.getOrDefault("deviceId", "").isEmpty()) throw new IllegalArgumentException("no deviceId");
    }

    private void app(Map<String, String> query) {
        device(query);
        if (!structure.get("tag").getAsString().equals(query.get("app"))) throw new IllegalArgumentException("unknown app");
    }

    private JsonObject tab(Map<String, String> query) {
        for (JsonElement tab : tabs()) {
            if (String.valueOf(tab.getAsJsonObject().get("id").getAsInt()).equals(query.get("idTab"))) return tab.getAsJsonObject();
        }
        throw new IllegalArgumentException("unknown tab");
    }

    /** A file of the data folder: the documents the structure points at. */
    private void file(HttpExchange exchange, String path) throws IOException {
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) throw new IllegalArgumentException("not found");
        String type = file.toString().endsWith(".xml") ? "application/rss+xml" : file.toString().endsWith(".json") ? "application/json" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
