package standin.player;

/*
 * Stand-in for the video play-info server (the player SDK's "v_play" API), which can't be had. A
 * small HTTP server (the JDK's com.sun.net.httpserver) on localhost that answers
 * /video/3.0/v_play from the data file stubs/data/play.json, computing each answer from the
 * request: the video asked by tv_id, or the first episode of the album asked by album_id. An id it
 * doesn't hold answers code 1 (no such video); a request without ids, code 2. Tests and the host
 * start it; the app never does. The app's play API address (org.velreren.context.constants
 * .URLConstants) points at LOCAL_PORT.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlayInfoServer {
    public static final int LOCAL_PORT = 8081;

    private final JsonArray videos;
    private HttpServer server;
    private int requests;

    public PlayInfoServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            videos = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("videos");
        }
    }

    public static PlayInfoServer withShippedData() throws IOException {
        File file = new File("stubs/data/play.json");
        if (!file.exists()) {
            file = new File(System.getProperty("user.dir"), "stubs/data/play.json");
        }
        return new PlayInfoServer(file);
    }

    public synchronized void startLocal() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", LOCAL_PORT), 0);
        server.createContext("/video/3.0/v_play", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many play-info requests arrived. */
    public synchronized int requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        synchronized (this) {
            requests++;
            answer = answer(params);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    JsonObject answer(Map<String, String> params) {
        String tvId = params.get("tv_id");
        String albumId = params.get("album_id");
        JsonObject answer = new JsonObject();
        if (isEmpty(tvId) && isEmpty(albumId)) {
            answer.addProperty("code", 2);
            answer.addProperty("msg", "tv_id or album_id missing");
            return answer;
        }
        JsonObject video = null;
        for (JsonElement element : videos) {
            JsonObject candidate = element.getAsJsonObject();
            if (!isEmpty(tvId) && !"0".equals(tvId)) {
                if (tvId.equals(candidate.get("tvId").getAsString())) {
                    video = candidate;
                    break;
                }
            } else if (albumId.equals(candidate.get("albumId").getAsString())) {
                video = candidate;
                break;
            }
        }
        if (video == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "no such video");
            return answer;
        }
        answer.addProperty("code", 0);
        answer.addProperty("play_aid", video.get("albumId").getAsString());
        answer.addProperty("play_tvid", video.get("tvId").getAsString());
        answer.addProperty("live_status", video.has("liveStatus") ? video.get("liveStatus").getAsString() : "");
        JsonObject album = new JsonObject();
        album.addProperty("_t", video.get("albumTitle").getAsString());
        album.addProperty("year", video.get("albumYear").getAsString());
        album.addProperty("_tvs", video.get("episodes").getAsInt());
        album.addProperty("_pc", video.get("pc").getAsInt());
        album.addProperty("ctype", video.get("ctype").getAsInt());
        answer.add("album", album);
        JsonObject v = new JsonObject();
        v.addProperty("_n", video.get("title").getAsString());
        v.addProperty("_od", video.get("order").getAsInt());
        v.addProperty("_dn", video.get("duration").getAsString());
        answer.add("video", v);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return params;
    }
}
