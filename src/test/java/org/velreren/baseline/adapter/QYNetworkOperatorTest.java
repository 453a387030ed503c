/*
 * Wires RequestManager with QYNetworkOperator as executor and a built QYNetworkInitiator as
 * config, then sends adapter requests to a JDK HttpServer on a free loopback port. The server has
 * four paths: a plain reply with a repeated header, a redirect to that reply, a 404 with a body,
 * and an echo of the request's content type and body. Queued requests answer on the main looper,
 * so waitFor drives that looper until the callback fills a one-slot array; synchronous requests
 * return a Response2 directly. The tests cover redirects and follow-up info, multi-value headers,
 * error mapping, a per-request resolver, and JSON and multipart posting.
 */
package org.velreren.baseline.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.DnsResolver2;
import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;
import com.velreren.net.adapter.ResponseCallback;
import com.velreren.net.adapter.body.MultipartEntity;

import host.HostRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The network adapter's requests as the app's initializer joins them (AppInitializer2.initNetwork:
 * RequestManager with QYNetworkOperator as executor and QYNetworkInitiator as config), sent to a
 * server on this machine.
 */
@RunWith(HostRunner.class)
public class QYNetworkOperatorTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] bytes = "hi".getBytes(StandardCharsets.UTF_8);
            // Two values under one header name, so the header test can check that both arrive as a
            // list.
            exchange.getResponseHeaders().add("X-Comic", "one");
            exchange.getResponseHeaders().add("X-Comic", "two");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/old", exchange -> {
            exchange.getResponseHeaders().add("Location", "/hello");
            // A length of -1 sends no body; the Location is relative, and the follow-up info is
            // expected to hold it resolved against base.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            byte[] bytes = "no such comic".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // The loop ends when read returns 0 or less; end of stream is -1.
                for (int n; (n = is.read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
            }
            // The echo reply is "<content type>|<body>", for example "application/json;
            // charset=UTF-8|{"id":7}".
            byte[] bytes = (exchange.getRequestHeaders().getFirst("Content-Type") + "|" + in.toString("UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        RequestManager requestManager = RequestManager.getInstance();
        requestManager.setExecutor(new QYNetworkOperator());
        requestManager.setConfig(new QYNetworkInitiator.Builder().build());
        requestManager.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static HttpRequest.RequestBuilder<String> get(String url) {
        return new HttpRequest.RequestBuilder<String>().setUrl(url).setMethod(HttpRequest.Method.GET)
                .setResponseClass(String.class);
    }

    /** Runs the main looper until the callback has been told (the operator delivers there). */
    private static void waitFor(Object[] box) throws InterruptedException {
        // The 60-second cap ends the loop if no callback arrives, so the test fails on its
        // assertion rather than hanging.
        long end = System.currentTimeMillis() + 60000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            // idle runs the callbacks posted to the main looper, and the sleep gives the network
            // thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void anEnqueuedRequestFollowsTheRedirectAndTellsTheCallbackOnTheMainThread() throws Exception {
        final Object[] box = new Object[1];
        // One-element arrays let the anonymous callback store values that the test method reads
        // afterwards.
        final boolean[] onMain = new boolean[1];
        HttpRequest<String> request = get(base + "/old").build();
        request.enqueue(new Callback2<String>() {
            @Override
            public void onResponse(String response) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                box[0] = response;
            }

            @Override
            public void onErrorResponse(Exception error) {
                box[0] = error;
            }
        });
        waitFor(box);

        assertEquals("hi", box[0]);
        assertTrue(onMain[0]);
        JSONArray followUps = request.getFollowUpInfo();
        assertNotNull(followUps);
        assertEquals(1, followUps.length());
        // The single redirect leaves one follow-up entry, whose url is the absolute address of its
        // target.
        assertEquals(base + "/hello", followUps.getJSONObject(0).getString("url"));
    }

    @Test
    public void aResponseCallbackGetsEveryValueOfTheHeaders() throws Exception {
        final Object[] box = new Object[1];
        get(base + "/hello").build().enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response, Map<String, List<String>> headers) {
                // The lookup uses "X-comic" though the server sent "X-Comic", so the expected
                // "[one, two]" requires the map to match header names regardless of case.
                box[0] = response + " " + headers.get("X-comic");
            }

            @Override
            public void onErrorResponse(Exception error) {
                box[0] = error;
            }
        });
        waitFor(box);

        assertEquals("hi [one, two]", box[0]);
    }

    @Test
    public void aServerErrorComesAsAnAdapterExceptionWithTheServersErrno() throws Exception {
        final Object[] box = new Object[1];
        get(base + "/missing").build().enqueue(new Callback2<String>() {
            @Override
            public void onResponse(String response) {
                box[0] = response;
            }

            @Override
            public void onErrorResponse(Exception error) {
                box[0] = error;
            }
        });
        waitFor(box);

        HttpAdapterException e = (HttpAdapterException) box[0];
        assertEquals(404, e.statusCode);
        assertEquals(80030404, e.errno);
        // Status, body text and protocol version of the error reply are all carried on the
        // exception.
        assertEquals("no such comic", e.stringContent);
        assertEquals("http/1.1", e.httpVersion);
    }

    @Test
    public void theRequestsResolverAnswersForItsHost() {
        // The resolver answers only for comic.test, with the loopback address, and returns null
        // for any other host.
        DnsResolver2 resolver = host -> "comic.test".equals(host)
                ? Collections.singletonList(InetAddress.getLoopbackAddress()) : null;
        // The name comic.test is resolved only by this resolver, so a 200 with "hi" shows the
        // request used it.
        Response2<String> response = get("http://comic.test:" + server.getAddress().getPort() + "/hello")
                .setDns(resolver).build().executeSync();

        assertNull(response.getError());
        assertEquals(200, response.getCode());
        assertEquals("hi", response.getBody());
    }

    @Test
    public void aJsonBodyIsPostedWithItsTypeAndCharset() {
        Response2<String> response = get(base + "/echo").setMethod(HttpRequest.Method.POST)
                .setBody(new PostBody<String>("{\"id\":7}", "application/json", PostBody.BodyType.JSON_BODY))
                .build().executeSync();

        // The content type was given as "application/json", and the server saw "; charset=UTF-8"
        // appended to it.
        assertEquals("application/json; charset=UTF-8|{\"id\":7}", response.getBody());
    }

    @Test
    public void aFileFormWhoseOnlyFieldIsEmptyIsStillPosted() {
        MultipartEntity form = new MultipartEntity();
        // The form's only field has an empty value; the test requires only a 200 with no error.
        form.addFormPart("nickname", "");
        Response2<String> response = get(base + "/echo").setMethod(HttpRequest.Method.POST)
                .setBody(new PostBody<MultipartEntity>(form, "application/x-www-form-urlencoded", PostBody.BodyType.POST_FILE_BODY))
                .build().executeSync();

        assertNull(response.getError());
        assertEquals(200, response.getCode());
    }
}
