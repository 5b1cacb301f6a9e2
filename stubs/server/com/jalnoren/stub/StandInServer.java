package com.jalnoren.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's back ends, on loopback at the port of the app's SERVER_URL setting. It
 * keeps its state in memory and answers from the data it is given: files to download by path,
 * and the push welcome (api.php/v2/get_push_welcome) from the notifications offered. Every
 * request is recorded.
 */
public class StandInServer {

    /** Files served by path, such as "/files/res.zip". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The notifications the push welcome offers, each a map of NotifyInfo's fields. */
    public final List<Map<String, String>> pushWelcome = new CopyOnWriteArrayList<>();
    /** "METHOD path" of each request, with its form body when it has one. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server at the port of the base address, such as App.get().serverUrl.
     */
    public static StandInServer start(String baseUrl) throws IOException {
        return new StandInServer(URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        if (path.equals("/api.php/v2/get_push_welcome")) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", pushWelcome.isEmpty() || form(body).get("package_name") == null ? "0" : "1");
            answer.put("data", pushWelcome);
            send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(path)) {
            send(exchange, 200, files.get(path));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
