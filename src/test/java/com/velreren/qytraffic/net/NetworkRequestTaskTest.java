/*
 * Tests NetworkRequestTask against a local HttpServer that serves a 200 body at /ok and an empty
 * 404 at /missing. Each test calls run() on the test thread, so the request has finished when
 * run() returns. It then idles the main looper so the callbacks posted there reach Source.
 */
package com.velreren.qytraffic.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Traffic requests run on a worker and report success, or the status of a failure, on the main thread. */
@RunWith(HostRunner.class)
public class NetworkRequestTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] bytes = "flow=30".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records the body that parseResponse reads, plus which callback arrived. outcome starts
     * empty, so a test fails if no callback is delivered.
     */
    private static class Source implements RequestSource {
        final String url;
        String outcome = "";
        String body;

        Source(String url) {
            this.url = url;
        }

        @Override
        public HttpRequest createRequest() {
            return HttpRequest.get(url);
        }

        @Override
        public void parseResponse(HttpRequest request) {
            body = request.body();
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String errorMessage) {
            outcome = "failure " + statusCode;
        }

        @Override
        public void onSuccess() {
            outcome = "success";
        }
    }

    @Test
    public void okResponseIsParsedAndReportedAsSuccess() {
        Source source = new Source(base + "/ok");
        new NetworkRequestTask(source).run();
        // Without this idle, onSuccess or onFailure would still be queued on the paused main
        // looper and outcome would stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", source.outcome);
        assertEquals("flow=30", source.body);
    }

    @Test
    public void statusOfThreeHundredOrMoreIsAFailureWithThatCode() {
        Source source = new Source(base + "/missing");
        new NetworkRequestTask(source).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure 404", source.outcome);
    }
}
