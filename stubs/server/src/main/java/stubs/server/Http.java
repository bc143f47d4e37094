// Shared plumbing of the two stand-in servers (BigpixelServer for bigpixelvip's VIP service, ObvizaServer for
// obviza_app's API): a JDK HttpServer on 127.0.0.1, one handler, JSON in and out with Gson, state behind one lock.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService pool;

    /** One request: method, path (no query), query parameters, raw body, headers via ex. */
    static final class Req {
        final HttpExchange ex; final String method, path; final Map<String, String> query = new HashMap<>(); final byte[] body;
        Req(HttpExchange ex, byte[] body) {
            this.ex = ex; this.body = body; method = ex.getRequestMethod(); path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }
        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        /** Query parameter, null when absent, blank or "null" (how a client may write a null value). */
        String q(String name) { String v = query.get(name); return v == null || v.isBlank() || v.equals("null") ? null : v.trim(); }
        int qInt(String name, int def) { try { String v = q(name); return v == null ? def : Integer.parseInt(v); } catch (NumberFormatException e) { return def; } }
        JsonObject json() {
            try { JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
            catch (RuntimeException e) { return new JsonObject(); }
        }
    }

    /** A reply: HTTP status, content type, bytes, extra headers. */
    record Res(int status, String type, byte[] bytes, Map<String, String> headers) {
        static Res json(int status, Object o) { return new Res(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), Map.of()); }
    }

    abstract Res handle(Req r) throws Exception;

    void startOn(int port) {
        try { server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0); } catch (IOException e) { throw new IllegalStateException(e); }
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            Res res;
            try {
                Req r = new Req(ex, ex.getRequestBody().readAllBytes());
                synchronized (this) { res = handle(r); }
            } catch (Exception e) {
                res = Res.json(500, Map.of("code", 500, "reason", "INTERNAL", "message", String.valueOf(e)));
            }
            res.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.getResponseHeaders().set("Content-Type", res.type());
            ex.sendResponseHeaders(res.status(), res.bytes().length == 0 ? -1 : res.bytes().length);
            if (res.bytes().length > 0) ex.getResponseBody().write(res.bytes());
            ex.close();
        });
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static int portArg(String[] args) { return args.length > 0 ? Integer.parseInt(args[0]) : 8080; }

    /** String of a JSON member, null when absent or JSON null. */
    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
}
