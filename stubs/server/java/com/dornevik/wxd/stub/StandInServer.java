package com.dornevik.wxd.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's HTTP APIs (the hosts under .example that the app calls), which can't
 * be had here. It keeps its state in memory ({@link Store}) and answers each endpoint the app calls
 * from what it is sent. The app reaches it through the "wxd.server" setting
 * (com.dornevik.wxd.common.network.HostRedirect), which points every host at 127.0.0.1.
 */
public class StandInServer {
    /** One endpoint: answers a request with a JSON value. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /** A request as the endpoints see it: path, the original host, and all parameters. */
    public static class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json;
        public final String body;
        /** The files of a multipart body, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(String method, String host, String path, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** Thrown by an endpoint to answer with the error body the app reads. */
    public static class Refusal extends RuntimeException {
        public final Object body;

        public Refusal(Object body) {
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    public final Store store = new Store();
    public final List<String> calls = new ArrayList<>();
    private HttpServer server;

    public StandInServer() {
        Endpoints.registerAll(this);
    }

    /**
     * Registers an endpoint by API name (e.g. "wxd.shop.getcurrent", however the app sends it:
     * .../wxd.shop/1.0.0/getcurrent on the gateways, or method=wxd.shop.getcurrent on the open
     * entry), by path for the other hosts, or by host and path (a path no key names); "*" at the end
     * matches any rest of the path.
     */
    public void on(String nameOrPath, Endpoint endpoint) {
        endpoints.put(nameOrPath, endpoint);
    }

    private static final Pattern VERSIONED = Pattern.compile(".*/([A-Za-z0-9_.]+)/\\d+\\.\\d+\\.\\d+/([A-Za-z0-9_]+)(\\.json)?$");

    /** The API name a request calls, or its path when it names none. */
    static String apiName(Call call) {
        Matcher m = VERSIONED.matcher(call.path);
        if (m.matches()) {
            return m.group(1) + "." + m.group(2);
        }
        String method = call.params.get("method");
        return method != null ? method : call.path;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable t) {
                t.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Endpoint find(String path) {
        Endpoint e = endpoints.get(path);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        String path = exchange.getRequestURI().getPath();
        byte[] raw = read(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Call call = new Call(exchange.getRequestMethod(), host, path, body);
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            JsonElement parsed = new JsonParser().parse(body);
            if (parsed.isJsonObject()) {
                call.json = parsed.getAsJsonObject();
            }
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(body, call.params);
        } else if (type != null && type.contains("multipart/form-data")) {
            parseMultipart(raw, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), call);
        }
        String name = apiName(call);
        synchronized (calls) {
            calls.add(name);
        }
        int status = 200;
        Object answer;
        Endpoint endpoint = find(name);
        if (endpoint == null && host != null) {
            endpoint = find(host + path);
        }
        try {
            if (endpoint == null) {
                status = 404;
                answer = Json.error(404, "no endpoint " + name);
            } else {
                synchronized (store) {
                    answer = endpoint.answer(call);
                }
            }
        } catch (Refusal r) {
            answer = r.body;
        } catch (Exception e) {
            status = 500;
            answer = Json.error(500, String.valueOf(e));
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        // Bytes are a picture (PNG, JPEG, ...): sent with the type they show.
        String picture = answer instanceof byte[] ? URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out)) : null;
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? (picture != null ? picture : "application/octet-stream") : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The parts of a multipart body: files by name into the call's files, the other fields into its parameters. */
    private static void parseMultipart(byte[] raw, String boundary, Call call) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, end).contains("filename=")) {
                call.files.put(name.group(1), value);
            } else {
                call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
