package standin.player;

/*
 * Stand-in for the video play-info server (the player SDK's "v_play" API), which can't be had. A
 * small HTTP server (the JDK's com.sun.net.httpserver) on localhost that answers
 * /video/3.0/v_play from the data file stubs/data/play.json, computing each answer from the
 * request: the video asked by tv_id, or the first episode of the album asked by album_id. An id it
 * doesn't hold answers code 1 (no such video); a request without ids, code 2. Tests and the host
 * start it; the app never does. The app's play API address (org.velreren.context.constants
 * .URLConstants) points at LOCAL_PORT.
 * It also serves the episodes' downloads: /video/3.0/dl_addr answers the address an episode (tvid, or
 * the album's first by aid) downloads from, on this server as the request reached it (its Host);
 * /video/files/<tvId>.mp4 serves that file, "size" bytes (play.json) computed from the episode's id
 * (fileBytes), a Range "bytes=N-" from byte N (206).
 * The mixed download's steps: /video/3.0/v_download answers how an episode downloads ({"code":
 * "A00000","data":{vid, downloadRequestUrl (dl_addr's address), text, albumTitle, episode, tvCount,
 * pc, fileSize, ...}}); a members-only episode (pc > 0) asked without a sign-in cookie is refused
 * (forbidDownload); /video/3.0/dash answers its streams ({"code":"A00000","data":{vid, fileSize}}),
 * an unknown episode code "A00001".
 * A v_play answer gives each stream's size for the episode ("video" res_info: per rate type its
 * "len" in bytes, the rate's bit rate in play.json's "rateKbps" over the episode's duration).
 * A v_play answer to a request naming the player SDK's version also carries the kernel update
 * ("kernel", KernelLibraries), whose library files /video/kernel/ serves.
 * The JDK's server refuses a request line whose target java.net.URI does not take (400), as the
 * app's network library sends v_play's JSON "profile" parameter with its braces raw; so LOCAL_PORT
 * is a small front that takes each request as sent, percent-encodes such characters in its target,
 * and relays it to the server behind it, one request a connection (Connection: close both ways).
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlayInfoServer {
    public static final int LOCAL_PORT = 8081;

    private final JsonArray videos;
    private final JsonObject rateKbps;
    private HttpServer server;
    private ServerSocket front;
    private final List<Socket> relayed = Collections.synchronizedList(new ArrayList<Socket>());
    private int requests;
    private int fileRequests;
    private String lastRange;
    private int chunkBytes;
    private long chunkPauseMillis;

    public PlayInfoServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            videos = data.getAsJsonArray("videos");
            rateKbps = data.has("rateKbps") ? data.getAsJsonObject("rateKbps") : new JsonObject();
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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/3.0/v_play", this::handle);
        server.createContext("/video/3.0/dl_addr", this::handleDownloadAddress);
        server.createContext("/video/files/", this::handleFile);
        server.createContext("/video/3.0/v_download", this::handleDownloadInfo);
        server.createContext("/video/3.0/dash", this::handleDash);
        server.createContext("/video/kernel/", KernelLibraries::serve);
        server.start();
        final int backendPort = server.getAddress().getPort();
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", LOCAL_PORT));
        front = socket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    final Socket client;
                    try {
                        client = socket.accept();
                    } catch (IOException e) {
                        return;
                    }
                    Thread relay = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            relay(client, backendPort);
                        }
                    }, "PlayInfoServer-relay");
                    relay.setDaemon(true);
                    relay.start();
                }
            }
        }, "PlayInfoServer-front");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Relays one request from the client to the server behind the front, and its answer back. */
    private void relay(Socket client, int backendPort) {
        relayed.add(client);
        Socket backend = null;
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            backend = new Socket("127.0.0.1", backendPort);
            relayed.add(backend);
            String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder request = new StringBuilder(encodeTarget(lines[0])).append("\r\n");
            long bodyLength = 0;
            for (int i = 1; i < lines.length; i++) {
                String lower = lines[i].toLowerCase(Locale.ROOT);
                if (lines[i].isEmpty() || lower.startsWith("connection:")) {
                    continue;
                }
                if (lower.startsWith("content-length:")) {
                    bodyLength = Long.parseLong(lines[i].substring("content-length:".length()).trim());
                }
                request.append(lines[i]).append("\r\n");
            }
            request.append("Connection: close\r\n\r\n");
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
            byte[] buffer = new byte[8192];
            while (bodyLength > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, bodyLength));
                if (n < 0) {
                    break;
                }
                toBackend.write(buffer, 0, n);
                bodyLength -= n;
            }
            toBackend.flush();

            InputStream fromBackend = backend.getInputStream();
            byte[] answerHead = readHead(fromBackend);
            if (answerHead == null) {
                return;
            }
            StringBuilder answer = new StringBuilder();
            for (String line : new String(answerHead, StandardCharsets.ISO_8859_1).split("\r\n")) {
                if (!line.isEmpty() && !line.toLowerCase(Locale.ROOT).startsWith("connection:")) {
                    answer.append(line).append("\r\n");
                }
            }
            answer.append("Connection: close\r\n\r\n");
            OutputStream toClient = client.getOutputStream();
            toClient.write(answer.toString().getBytes(StandardCharsets.ISO_8859_1));
            toClient.flush();
            int n;
            while ((n = fromBackend.read(buffer)) > 0) {
                toClient.write(buffer, 0, n);
                toClient.flush();
            }
        } catch (IOException e) {
            // the client went away mid-answer (a paused download) or the server stopped
        } finally {
            close(backend);
            close(client);
        }
    }

    /** The head of a request or answer: its bytes up to and with the blank line; null at once at its end. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                return head.toByteArray();
            }
        }
        return head.size() == 0 ? null : head.toByteArray();
    }

    /** The request line with the characters of its target that java.net.URI refuses percent-encoded. */
    static String encodeTarget(String requestLine) {
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        if (first < 0 || last <= first) {
            return requestLine;
        }
        StringBuilder out = new StringBuilder(requestLine.substring(0, first + 1));
        for (char c : requestLine.substring(first + 1, last).toCharArray()) {
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                out.append(c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.append(requestLine.substring(last)).toString();
    }

    private void close(Socket socket) {
        if (socket != null) {
            relayed.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public void stop() {
        HttpServer stopping;
        synchronized (this) {
            stopping = server;
            server = null;
        }
        if (stopping != null) {
            // not under the lock: stop waits for a request in hand, whose answer takes the lock
            stopping.stop(0);
        }
        synchronized (this) {
            if (front != null) {
                try {
                    front.close();
                } catch (IOException ignored) {
                    // already closed
                }
                front = null;
            }
        }
        synchronized (relayed) {
            for (Socket socket : new ArrayList<>(relayed)) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            relayed.clear();
        }
    }

    /** How many play-info requests arrived. */
    public synchronized int requests() {
        return requests;
    }

    /** Serves files chunkBytes at a time with a pause after each, as a slow network would (0: at once). */
    public synchronized void throttle(int chunkBytes, long pauseMillis) {
        this.chunkBytes = chunkBytes;
        this.chunkPauseMillis = pauseMillis;
    }

    /** The Range header of the last file request (null: none). */
    public synchronized String lastRange() {
        return lastRange;
    }

    /** How many file downloads (whole or ranged) were served. */
    public synchronized int fileRequests() {
        return fileRequests;
    }

    /** The bytes of the episode's file: its "size" (0 without one), byte i = (id + i) mod 251. */
    public static byte[] fileBytes(String tvId, int size) {
        byte[] bytes = new byte[size];
        long seed = Long.parseLong(tvId);
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((seed + i) % 251);
        }
        return bytes;
    }

    private JsonObject find(String tvId, String albumId) {
        for (JsonElement element : videos) {
            JsonObject candidate = element.getAsJsonObject();
            if (!isEmpty(tvId) && !"0".equals(tvId)) {
                if (tvId.equals(candidate.get("tvId").getAsString())) {
                    return candidate;
                }
            } else if (!isEmpty(albumId) && albumId.equals(candidate.get("albumId").getAsString())) {
                return candidate;
            }
        }
        return null;
    }

    private void handleDownloadAddress(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject video;
        synchronized (this) {
            video = find(params.get("tvid"), params.get("aid"));
        }
        JsonObject answer = new JsonObject();
        if (video == null || !video.has("size")) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "no download for this video");
        } else {
            String host = exchange.getRequestHeaders().getFirst("Host");
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + host + "/video/files/" + video.get("tvId").getAsString() + ".mp4");
            data.addProperty("size", video.get("size").getAsInt());
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handleDownloadInfo(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject video;
        synchronized (this) {
            video = find(params.get("tv_id"), params.get("album_id"));
        }
        JsonObject answer = new JsonObject();
        if (video == null) {
            answer.addProperty("code", "A00001");
        } else {
            String tvId = video.get("tvId").getAsString();
            JsonObject data = new JsonObject();
            int pc = video.get("pc").getAsInt();
            boolean signedIn = !isEmpty(params.get("cookie"));
            data.addProperty("pc", pc);
            data.addProperty("text", video.get("title").getAsString());
            data.addProperty("albumTitle", video.get("albumTitle").getAsString());
            data.addProperty("year", video.get("albumYear").getAsString());
            data.addProperty("episode", video.get("order").getAsInt());
            data.addProperty("tvCount", video.get("episodes").getAsInt());
            data.addProperty("videoDuration", Long.parseLong(video.get("duration").getAsString()));
            data.addProperty("ctype", video.get("ctype").getAsInt());
            if (pc > 0 && !signedIn) {
                data.addProperty("forbidDownload", true);
            } else if (video.has("size")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                data.addProperty("vid", "v" + tvId);
                data.addProperty("fileSize", video.get("size").getAsInt());
                data.addProperty("downloadRequestUrl", "http://" + host + "/video/files/" + tvId + ".mp4");
            }
            answer.addProperty("code", "A00000");
            answer.add("data", data);
        }
        sendJson(exchange, answer);
    }

    private void handleDash(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject video;
        synchronized (this) {
            video = find(params.get("tvid"), params.get("aid"));
        }
        JsonObject answer = new JsonObject();
        if (video == null || !video.has("size")) {
            answer.addProperty("code", "A00001");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("vid", "v" + video.get("tvId").getAsString());
            data.addProperty("fileSize", video.get("size").getAsInt());
            answer.addProperty("code", "A00000");
            answer.add("data", data);
        }
        sendJson(exchange, answer);
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/video/files/".length());
        String tvId = name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name;
        JsonObject video;
        synchronized (this) {
            fileRequests++;
            video = tvId.matches("[0-9]+") ? find(tvId, null) : null;
        }
        if (video == null || !video.has("size")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = fileBytes(tvId, video.get("size").getAsInt());
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int chunk;
        long pause;
        synchronized (this) {
            lastRange = range;
            chunk = chunkBytes;
            pause = chunkPauseMillis;
        }
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (from > bytes.length) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from == 0 ? -1 : bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            if (chunk <= 0) {
                out.write(bytes, from, bytes.length - from);
                return;
            }
            for (int at = from; at < bytes.length; at += chunk) {
                out.write(bytes, at, Math.min(chunk, bytes.length - at));
                out.flush();
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away (a paused download): nothing more to send
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        synchronized (this) {
            requests++;
            answer = answer(params);
        }
        String kernel = KernelLibraries.kernel(params, exchange.getRequestHeaders().getFirst("Host"));
        if (kernel != null) {
            answer.addProperty("kernel", kernel);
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
        JsonObject sizes = new JsonObject();
        for (Map.Entry<String, JsonElement> rate : rateKbps.entrySet()) {
            JsonObject size = new JsonObject();
            size.addProperty("len", rate.getValue().getAsLong() * 125L * Long.parseLong(video.get("duration").getAsString()));
            sizes.add(rate.getKey(), size);
        }
        v.add("res_info", sizes);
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
