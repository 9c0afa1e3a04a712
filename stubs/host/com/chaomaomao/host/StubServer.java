/*
 * Replacement (stubs/): a small working stand-in for the maker's HTTP server, which can't be had
 * here. JDK only. It answers {"code": int, "msg": String, "data": ...} computed from the request
 * and its data files (stubserver/configs.json), keeps every log, config request and online-time
 * report it takes, lists them at GET /received, and serves the game's page under /game/ (each
 * fetch is listed too, with its user agent and referer).
 * Run alone: StubServer [port] (default 18080); port 0 takes any free port.
 */
package com.chaomaomao.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** Log types that belong to a logged-in player and so must carry a token. */
    private static final List<String> ROLE_LOGS = Arrays.asList("create", "enter", "levelup", "adFlows");
    private final HttpServer server;
    private final JsonObject configs;
    private final JsonArray received = new JsonArray();

    public StubServer(int port) throws IOException {
        configs = JsonParser.parseString(new String(resource("configs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", exchange -> answer(exchange, config(exchange, keep(exchange))));
        server.createContext("/log", exchange -> answer(exchange, log(keep(exchange))));
        server.createContext("/online", exchange -> answer(exchange, online(keep(exchange))));
        server.createContext("/received", exchange -> {
            synchronized (received) {
                send(exchange, 200, "application/json", received.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/game/", this::page);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Everything taken so far, oldest first: {"path": ..., "fields": {...}} each. */
    public JsonArray received() {
        synchronized (received) {
            return received.deepCopy();
        }
    }

    private Map<String, String> keep(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        record(exchange, fields);
        return fields;
    }

    private void record(HttpExchange exchange, Map<String, String> fields) {
        JsonObject entry = new JsonObject();
        entry.addProperty("path", exchange.getRequestURI().getPath());
        entry.add("fields", new Gson().toJsonTree(fields));
        synchronized (received) {
            received.add(entry);
        }
    }

    private JsonObject config(HttpExchange exchange, Map<String, String> fields) {
        String projectId = fields.get("project_id");
        JsonObject found = projectId != null
                ? configs.getAsJsonObject("projects").getAsJsonObject(projectId)
                : configs.getAsJsonObject("apps").getAsJsonObject(String.valueOf(fields.get("package")));
        if (found == null) {
            return reply(1, projectId != null ? "unknown project " + projectId : "unknown app " + fields.get("package"), null);
        }
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
        return reply(0, "ok", JsonParser.parseString(found.toString().replace("{server}", self)));
    }

    private JsonObject log(Map<String, String> fields) {
        String type = fields.get("type");
        if (type == null || type.isEmpty()) {
            return reply(1, "log without a type", null);
        }
        if (!configs.getAsJsonObject("apps").has(String.valueOf(fields.get("package")))) {
            return reply(1, "unknown app " + fields.get("package"), null);
        }
        if (ROLE_LOGS.contains(type) && isBlank(fields.get("token"))) {
            return reply(1, type + " log without a token", null);
        }
        return reply(0, "ok", null);
    }

    private JsonObject online(Map<String, String> fields) {
        if (isBlank(fields.get("token"))) {
            return reply(1, "online time without a token", null);
        }
        try {
            Long.parseLong(fields.get("time"));
        } catch (NumberFormatException e) {
            return reply(1, "online time is not a number of seconds", null);
        }
        return reply(0, "ok", null);
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("user_agent", exchange.getRequestHeaders().getFirst("User-Agent"));
        headers.put("referer", exchange.getRequestHeaders().getFirst("Referer"));
        record(exchange, headers);
        byte[] data = path.contains("..") ? null : resource(path.substring(1));
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css" : "text/html; charset=utf-8";
            send(exchange, 200, type, data);
        }
    }

    private static void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
