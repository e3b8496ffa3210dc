/*
 * Stand-in for the agency's MobileAPI server, which can't be had here. It is not the real server: a small
 * JDK HttpServer that keeps its state in memory, seeded from seed.json beside this folder, and does the work
 * that the app's screens ask of it (login and tokens, look-ups, lists, inserts and actions).
 * Run alone: see the README ("The backend stand-in").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {
    public static final int DEFAULT_PORT = 8089;
    static final String API = "/MobileAPI/api/";

    /** The in-memory state: one JSON array a table, as seeded from seed.json. */
    final JsonObject data;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();

    /** Answers one call of the API; the path is what follows /MobileAPI/api/. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        StartApi.register(this);
        SearchApi.register(this);
        GroupApi.register(this);
        PackageApi.register(this);
        TafweejApi.register(this);
        ReportApi.register(this);
        MutamerApi.register(this);
        ReaderApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/MobileAPI/");
    }

    /** Registers a route for an API path such as "Group/GroupList" (matched without regard to case). */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The next free number for the given numeric field of a table. */
    public synchronized int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** The first row of the table whose field, as text, equals the value; null when there is none. */
    public JsonObject row(String table, String field, String value) {
        for (JsonElement element : table(table)) {
            JsonElement id = element.getAsJsonObject().get(field);
            if (id != null && !id.isJsonNull() && id.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject row(String table, String field, JsonElement value) {
        return value == null ? null : row(table, field, value.getAsString());
    }

    /** Issues a token for the user and returns it. */
    String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.message(500, "An error has occurred: " + e);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Call call = new Call(exchange.getRequestMethod(), readQuery(exchange.getRequestURI().getRawQuery()),
                read(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
        if (path.equalsIgnoreCase("/MobileAPI/token")) {
            return StartApi.token(this, call);
        }
        call.path = path;
        if (!path.regionMatches(true, 0, API, 0, API.length())) {
            // Files outside the API (the reader library's database) go by their first path segment.
            Route route = routes.get(path.substring(1).split("/")[0].toLowerCase());
            return route != null ? route.handle(call) : Reply.message(404, "No HTTP resource was found that matches the request URI.");
        }
        Route route = routes.get(path.substring(API.length()).toLowerCase());
        call.user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (call.user == null) {
            return Reply.message(401, "Authorization has been denied for this request.");
        }
        if (route == null) {
            return Reply.message(404, "No HTTP resource was found that matches the request URI.");
        }
        return route.handle(call);
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split("\\s+");
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("bearer")) {
            return null;
        }
        return tokens.get(parts[1]);
    }

    static Map<String, String> readQuery(String raw) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
