package com.sylara.dxmpay.util.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

/**
 * The wallet SDK's HTTP call NetConnection.request over its REST client (RestTemplate, the URL
 * connection request, the String, byte[] and JSON converters), against a small server on this
 * machine: it answers each path from the request (method, parameters, headers).
 */
@RunWith(HostRunner.class)
public class NetConnectionTest {

    /** A bean the JSON converter fills. */
    public static class Balance {
        /**
         * Public fields are filled by name from the JSON keys "user" and "cents".
         */
        public String user;
        public int cents;
    }

    private HttpServer server;
    private String base;
    /**
     * Request lines logged by /echo, in arrival order, so seen.get(0) is the test's first request.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Parses a form or query string by splitting on "&", then on the first "=" only, so a value
     * may itself contain "=". Both sides are URL-decoded, a pair without "=" maps to "", and null
     * or empty input gives an empty map. For example, "order=o-7+%26+8" gives {order=o-7 & 8}.
     * LinkedHashMap keeps the sent order in the logged text.
     */
    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /**
     * Drains the stream in 1 KB chunks until read returns -1, then decodes the collected bytes as
     * UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * When gzip is requested, the body is compressed and replaced before sendResponseHeaders. The
     * declared length must be the compressed size, or the client would read a wrong-length body.
     * Closing the response stream ends the exchange.
     */
    private static void answer(HttpExchange exchange, int status, String contentType, byte[] body, boolean gzip) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (gzip) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(packed);
            zip.write(body);
            zip.close();
            body = packed.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the parameters and the client's headers.
        server.createContext("/echo", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                String body = read(exchange.getRequestBody());
                // A POST carries its parameters in the body; any other method carries them in the
                // raw query.
                Map<String, String> params = form("POST".equals(exchange.getRequestMethod()) ? body : query);
                // Logs the request in the form "METHOD {params} ua=... type=...". For example, a
                // GET gives "GET {order=o-9} ua=... type=null" when no content type is sent.
                seen.add(exchange.getRequestMethod() + " " + params + " ua=" + exchange.getRequestHeaders().getFirst("User-Agent")
                        + " type=" + exchange.getRequestHeaders().getFirst("Content-Type"));
                // The reply is the method and the "order" parameter, so a POST of order "o-7 & 8"
                // yields "POST:o-7 & 8". The reply is gzipped only when Accept-Encoding is exactly
                // "gzip".
                answer(exchange, 200, "text/plain; charset=UTF-8",
                        (exchange.getRequestMethod() + ":" + params.get("order")).getBytes(StandardCharsets.UTF_8),
                        "gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding")));
            } catch (Exception e) {
                // A handler may throw only IOException, while read and answer declare Exception,
                // so failures are wrapped.
                throw new RuntimeException(e);
            }
        });
        // The user's balance as JSON, computed from the posted user.
        server.createContext("/balance", exchange -> {
            try {
                Map<String, String> params = form(read(exchange.getRequestBody()));
                String user = params.get("user");
                // Cents are the user name's length times 100, so "lilei" (5 letters) gives 500.
                answer(exchange, 200, "application/json",
                        ("{\"user\":\"" + user + "\",\"cents\":" + (user.length() * 100) + "}").getBytes(StandardCharsets.UTF_8), false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/bytes", exchange -> {
            try {
                // Four fixed raw bytes, used to check that the byte[] converter returns them
                // unchanged.
                answer(exchange, 200, "application/octet-stream", new byte[]{1, 2, 3, 4}, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/refused", exchange -> {
            try {
                // A 403 status with a short text body, used to test how a refusal is handled.
                answer(exchange, 403, "text/plain", "no".getBytes(StandardCharsets.UTF_8), false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        // Built from the port actually bound, since it is not known until the server exists.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aPostSendsTheFormAndReadsTheText() {
        Map<String, String> params = new LinkedHashMap<>();
        // The space and "&" must be form-encoded on the way out, or the server would split the
        // value into two pairs.
        params.put("order", "o-7 & 8");
        String text = NetConnection.request(RuntimeEnvironment.getApplication(), NetConnection.HttpMethod.Post,
                base + "/echo", params, String.class, "UTF-8");
        assertEquals("POST:o-7 & 8", text);
        // Form-encoded, and the wallet SDK's user agent as it is.
        String request = seen.get(0);
        assertTrue(request, request.contains("type=application/x-www-form-urlencoded"));
        assertTrue(request, request.contains("ua=DXMPay_BussSDK/"));
    }

    @Test
    public void aGetPutsTheParametersInTheQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("order", "o-9");
        assertEquals("GET:o-9", NetConnection.request(RuntimeEnvironment.getApplication(), NetConnection.HttpMethod.Get,
                base + "/echo", params, String.class, "UTF-8"));
        // For a GET, the parameters arrive in the query, so the logged line starts with them.
        assertTrue(seen.get(0).startsWith("GET {order=o-9}"));
    }

    @Test
    public void jsonIsReadIntoTheBeanAndBytesAsTheyCame() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user", "lilei");
        Balance balance = NetConnection.request(RuntimeEnvironment.getApplication(), NetConnection.HttpMethod.Post,
                base + "/balance", params, Balance.class, "UTF-8");
        assertEquals("lilei", balance.user);
        assertEquals(500, balance.cents);
        // Passes a null parameter map and a null charset; the raw bytes still come back as sent.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, NetConnection.request(RuntimeEnvironment.getApplication(),
                NetConnection.HttpMethod.Get, base + "/bytes", null, byte[].class, null));
    }

    @Test
    public void aRefusalOrNoServerGivesNull() {
        // A 403 status gives null rather than an exception or the body "no".
        assertNull(NetConnection.request(RuntimeEnvironment.getApplication(), NetConnection.HttpMethod.Get,
                base + "/refused", null, String.class, "UTF-8"));
        // Stopping the server makes the next connection fail, which must also give null.
        server.stop(0);
        assertNull(NetConnection.request(RuntimeEnvironment.getApplication(), NetConnection.HttpMethod.Get,
                base + "/echo", null, String.class, "UTF-8"));
        // A null context gives null even though the URL is valid.
        assertNull(NetConnection.request(null, NetConnection.HttpMethod.Get, base + "/echo", null, String.class, "UTF-8"));
    }
}
