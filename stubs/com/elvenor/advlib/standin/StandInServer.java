package com.elvenor.advlib.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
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
    /** Serves requests concurrently, as the real servers do, so reports don't wait behind a slow APK. */
    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** The atns issued so far. */
    private final java.util.Set<String> atns = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Coin claims granted so far, as "memberid/resourceId". */
    private final java.util.Set<String> coinClaims = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Answers a test puts in place of the default one for a path. */
    public final Map<String, String> fixedAnswers = new java.util.concurrent.ConcurrentHashMap<>();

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
        server.setExecutor(executor);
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
        executor.shutdownNow();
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
        if (request.path.startsWith("/apk/")) { // the APK file of a download ad
            StandInApk.serve(exchange, request.path.startsWith("/apk/slow/"));
            return;
        }
        byte[] body;
        try {
            String answer = answer(request);
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The answer to a request, or null for 404. */
    private String answer(Request request) {
        if (fixedAnswers.containsKey(request.path)) {
            return fixedAnswers.get(request.path);
        }
        switch (request.path) {
            case "/report":
                return "{\"code\":0}";
            case "/ad/get": // the ad answer in ads/<adslotid>.json; no ads for another slot
                return ads(request.query.get("adslotid"));
            case "/app/guidetask/atn": { // a fresh atn for a user token; code 1 without one
                String tk = request.query.get("tk");
                if (tk == null || tk.isEmpty()) {
                    return "{\"code\":1,\"message\":\"no tk\"}";
                }
                String atn = java.util.UUID.randomUUID().toString();
                atns.add(atn);
                return "{\"code\":0,\"message\":\"ok\",\"data\":{\"atn\":\"" + atn + "\"}}";
            }
            case "/app/guidetask/finish": // special cash task status: code 0 for an atn issued here, 1 otherwise
                return atns.contains(request.query.get("atn")) ? "{\"code\":0,\"message\":\"ok\"}" : "{\"code\":1,\"message\":\"unknown atn\"}";
            case "/task/addcoin": // code 1 for a member's first claim of a resource id, 2 for a repeat
                return coinClaims.add(request.query.get("memberid") + "/" + request.query.get("resourceId"))
                        ? "{\"code\":1,\"message\":\"ok\"}" : "{\"code\":2,\"message\":\"already claimed\"}";
            case "/motivateapp/guessright": // the guess-right coin URL: code 1 for its first claim, 2 for a repeat
                return coinClaims.add("guessright/" + request.query) ? "{\"code\":1}" : "{\"code\":2}";
            case "/app/appstore/coin": // the app store member's coin balance
                return "{\"code\":0,\"coin\":1280}";
            case "/app/appstore/pending": // the member's unfinished trial tasks
                return appStoreTasks("trial", 2);
            case "/app/appstore/trial":
                return appStoreTasks("trial", 12);
            case "/app/appstore/click":
                return appStoreTasks("click", 12);
            default:
                return null;
        }
    }

    private static String appStoreTasks(String list, int count) {
        StringBuilder tasks = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            tasks.append(i > 1 ? "," : "").append("{\"id\":\"").append(list).append(i)
                    .append("\",\"title\":\"").append(list).append(" task ").append(i).append("\",\"coin\":").append(i * 10).append('}');
        }
        return "{\"code\":0,\"tasks\":[" + tasks + "]}";
    }

    private static String ads(String slot) {
        java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("basedir", "."), "stubs/com/elvenor/advlib/standin/ads", slot + ".json");
        try {
            return slot != null && slot.matches("\\w+") && java.nio.file.Files.exists(file)
                    ? new String(java.nio.file.Files.readAllBytes(file), StandardCharsets.UTF_8) : "{\"success\":false,\"ads\":[]}";
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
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
