package standin.pingback;

/*
 * Stand-in for the pingback (statistics) collector, which can't be had. A small HTTP server (the
 * JDK's com.sun.net.httpserver) on localhost, at the address the app's pingback set-up names
 * (PingbackInitHelper.LOCAL_PINGBACK_HOST): it takes every pingback path (/act, /evt, /qos, /b,
 * /v5/alt/act, ...), answers 200 with no body as a collector does, and keeps what came: each
 * record's parameters (the query's and a form body's; a posted "msg" list gives one record per
 * entry). Tests and the host start it; the app never does.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PingbackServer {
    /** The port of PingbackInitHelper.LOCAL_PINGBACK_HOST. */
    public static final int LOCAL_PORT = 8082;

    /** One pingback record as the collector got it. */
    public static final class Record {
        public final String path;
        public final Map<String, String> params;

        Record(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final LinkedBlockingQueue<Record> records = new LinkedBlockingQueue<>();
    private HttpServer server;

    /**
     * Starts on the port that the app's pingback host names. The port is one for the machine:
     * while another run holds it, this waits for it (up to a minute).
     */
    public synchronized void startLocal() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", LOCAL_PORT), 0);
                break;
            } catch (java.net.BindException busy) {
                if (tries == 120) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The next record that came (oldest first), waiting up to the given seconds; null if none. */
    public Record next(long seconds) throws InterruptedException {
        return records.poll(seconds, TimeUnit.SECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        String path = exchange.getRequestURI().getPath();
        String msg = params.remove("msg");
        JsonArray list = null;
        if (msg != null) {
            try {
                JsonElement parsed = JsonParser.parseString(msg);
                list = parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
            } catch (RuntimeException notJson) {
                list = null;
            }
        }
        if (list == null) {
            records.add(new Record(path, params));
        } else {
            for (JsonElement entry : list) {
                Map<String, String> one = new LinkedHashMap<>(params);
                if (entry.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                        JsonElement value = field.getValue();
                        one.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
                records.add(new Record(path, one));
            }
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
