package com.elvenor.advlib.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's ad, task and report servers: a small HTTP server on 127.0.0.1 that
 * answers the SDK's requests and records every request it receives, so a test or the example can
 * read what was reported. {@link #start()} points the SDK at it through the advlib.server setting.
 */
public class StandInServer {
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /** One request received: its path and decoded query parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> query;

        Request(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
        }
    }

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and points the SDK at this server; returns its origin. */
    public String start() {
        server.start();
        String origin = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("advlib.server", origin);
        return origin;
    }

    public void stop() {
        System.clearProperty("advlib.server");
        server.stop(0);
    }

    /** The requests received so far on a path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath(), parseQuery(exchange.getRequestURI().getRawQuery()));
        requests.add(request);
        byte[] body;
        try {
            String answer = answer(request);
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The answer to a request, or null for 404. */
    private String answer(Request request) {
        switch (request.path) {
            case "/report":
                return "{\"code\":0}";
            default:
                return null;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
