/*
 * Runs the network library's Request and Response API end to end against a JDK HttpServer on a
 * free loopback port. setUp registers /echo, /post and /fail handlers that either echo back what
 * arrived (query, header, method, content type, body) or answer 503. It then re-initialises the
 * process-wide HttpManager with an interceptor that adds a test-sign header. Tests build requests
 * with Request.Builder and run them synchronously with execute or asynchronously with sendRequest,
 * then compare the echoed text. Some tests add their own handlers or re-initialise HttpManager
 * with a connect listener, and tearDown stops the server, so each test gets a new port.
 */
package org.velreren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.toolbox.JSONObjectParser;

/** Requests of the network library go through OkHttp to a server on this machine. */
@RunWith(HostRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    /**
     * Scheme, host and chosen port; every test prepends it to its path.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back just below; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // The raw query and the test-sign header come back under data, the object that
            // JSONObjectParser(DATA) hands to the GET test as its result.
            String body = "{\"code\":\"A00000\",\"data\":{\"query\":\"" + query + "\",\"sign\":\""
                    + exchange.getRequestHeaders().getFirst("test-sign") + "\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // Passing the exact byte length sends a Content-Length; headers must be sent before
            // the body stream is written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/post", exchange -> {
            byte[] in = readAll(exchange.getRequestBody());
            // Echo format "METHOD content-type body", which the POST tests compare as whole
            // strings.
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(in, StandardCharsets.UTF_8);
            byte[] bytes = echo.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 means no body, so the exchange can be closed straight away.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // a header of the test's own: the app's init has added its interceptors (its sign header) before
        HttpManager.Builder builder = new HttpManager.Builder().addRequestInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                request.addHeaderIfNotExist("test-sign", "from-interceptor");
            }
        });
        // Called for each test on the singleton, so settings from an earlier test's builder are
        // replaced here.
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), builder);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndInterceptorHeadersAndParsesTheData() {
        Request<JSONObject> request = new Request.Builder<JSONObject>().url(base + "/echo")
                .addParam("qyid", "abc").parser(new JSONObjectParser(JSONObjectParser.DATA))
                .build(JSONObject.class);
        Response<JSONObject> response = request.execute();
        assertTrue(response.isSuccess());
        assertEquals(200, response.statusCode);
        // The only query is the added param, so nothing else is appended to a GET on this path.
        assertEquals("qyid=abc", response.result.optString("query"));
        assertEquals("from-interceptor", response.result.optString("sign"));
    }

    @Test
    public void postSendsTheBodyWithItsContentType() {
        BaseBody<String> body = new BaseBody<String>() {
            @Override
            public RequestBody create() {
                // OkHttp's create from a String with a type that names no charset sends UTF-8 and
                // appends charset=UTF-8, hence the expected header of "application/json;
                // charset=UTF-8".
                return RequestBody.create(MediaType.parse(getContentType()), getBody());
            }
        };
        body.setBody("{\"id\":7}");
        body.setContentType("application/json");
        Request<String> request = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .setBody(body).build(String.class);
        Response<String> response = request.execute();
        assertEquals("POST application/json; charset=UTF-8 {\"id\":7}", response.result);
    }

    @Test
    public void postWithoutBodySendsTheParamsAsAForm() {
        // A POST with params but no body sends them as a form; per the assertion below, the space
        // in "x y" is written as %20.
        Request<String> request = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .addParam("a", "1").addParam("b", "x y").build(String.class);
        Response<String> response = request.execute();
        assertEquals("POST application/x-www-form-urlencoded a=1&b=x%20y", response.result);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the stream in 4 KB chunks for as long as read returns bytes.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aJsonTextSetOnTheRequestIsPostedUnderItsType() {
        Request<String> json = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .build(String.class);
        json.setJsonBody("{\"id\":7}");
        // With no content type, the JSON text is posted as application/json; charset=UTF-8, while
        // the explicit type set below is sent as given.
        json.setBodyContentType(null);
        Request<String> typed = new Request.Builder<String>().url(base + "/post").method(Request.Method.POST)
                .build(String.class);
        typed.setJsonBody("{\"id\":8}");
        typed.setBodyContentType("text/json; charset=UTF-8");

        assertEquals("POST application/json; charset=UTF-8 {\"id\":7}", json.execute().result);
        assertEquals("POST text/json; charset=UTF-8 {\"id\":8}", typed.execute().result);
    }

    @Test
    public void theRequestsPerformanceCallbackHearsEachTry() throws Exception {
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        final java.util.List<java.util.List<java.util.HashMap<String, Object>>> heard = new java.util.ArrayList<>();
        // maxRetry(1) allows one retry, so the callback receives one list of two entries, the
        // second marked retry 1.
        Response<String> refused = new Request.Builder<String>().url("http://127.0.0.1:" + port + "/x").maxRetry(1)
                .setRequestPerformanceDataCallback(heard::add).build(String.class).execute();
        // With the default policy, the 503 is reported once and not tried again.
        Response<String> failed = new Request.Builder<String>().url(base + "/fail")
                .setRequestPerformanceDataCallback(heard::add).build(String.class).execute();

        assertNotNull(refused.error);
        assertEquals(2, heard.get(0).size());
        assertEquals(80010501, heard.get(0).get(1).get("errno"));
        assertEquals(1, heard.get(0).get(1).get("retry"));
        assertEquals(1, heard.get(1).size());
        assertEquals(503, heard.get(1).get(0).get("respCode"));
        assertEquals(80030503, heard.get(1).get(0).get("errno"));
        assertEquals(503, failed.statusCode);
    }

    @Test
    public void cancellingByTagStopsTheWaitingRequestsOfThatTag() throws Exception {
        // Each answer waits 300 ms, so both requests are still outstanding when page-a is
        // cancelled.
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        final java.util.List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.velreren.net.callback.IHttpCallback<String> callback = new org.velreren.net.callback.IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                told.add("response");
            }

            @Override
            public void onErrorResponse(org.velreren.net.exception.HttpException e) {
                told.add("error");
            }
        };
        // Callbacks arrive on the worker thread, so told fills without draining the main looper.
        Request<String> mine = new Request.Builder<String>().url(base + "/slow").tag("page-a").callBackOnWorkThread()
                .build(String.class);
        Request<String> other = new Request.Builder<String>().url(base + "/slow").tag("page-b").callBackOnWorkThread()
                .build(String.class);
        mine.sendRequest(callback);
        other.sendRequest(callback);
        HttpManager.getInstance().cancelRequestByTag("page-a");
        // Waits up to a minute for the first callback, then 400 ms more, longer than the 300 ms
        // delay, so a late callback from the cancelled request would also land in told.
        long end = System.currentTimeMillis() + 60000;
        while (told.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(400);

        assertTrue(mine.isCanceled());
        // Exactly one entry, from page-b; the cancelled page-a request receives neither a response
        // nor an error callback.
        assertEquals(java.util.Collections.singletonList("response"), told);
    }

    @Test
    public void aRequestCancelledAsItsConnectionIsMadeLeavesTheNextRequestToThatHostWorking() throws Exception {
        // the cancel lands when the connection is made, as a page's cancel can while another request runs
        HttpManager.getInstance().initHttpEnvironment(RuntimeEnvironment.getApplication(), new HttpManager.Builder()
                .setConnectListener(new IConnectListener() {
                    @Override
                    public void connectStart(String url, InetSocketAddress address, Proxy proxy) {
                    }

                    @Override
                    public void connectEnd(String url, InetSocketAddress address, Proxy proxy, String protocol) {
                        // The cancel fires once the connection is made, before the request is
                        // sent, so the page-a request ends with an error.
                        HttpManager.getInstance().cancelRequestByTag("page-a");
                    }

                    @Override
                    public void connectFailed(String url, InetSocketAddress address, Proxy proxy, String protocol,
                                              IOException e) {
                    }

                    @Override
                    public void transferV6FallbackV4(String url, Inet6Address v6, Inet4Address v4, Exception e) {
                    }

                    @Override
                    public void connectV6FallbackV4(String url, Inet6Address v6, Inet4Address v4, Exception e) {
                    }
                }));
        Request<String> mine = new Request.Builder<String>().url(base + "/echo").tag("page-a").build(String.class);
        assertNotNull(mine.execute().error);
        final Request<String> next = new Request.Builder<String>().url(base + "/echo").tag("page-b").build(String.class);
        final java.util.concurrent.BlockingQueue<Response<String>> answer = new java.util.concurrent.LinkedBlockingQueue<>();
        // A daemon thread with a 60 s poll turns a hang on that host into a failed assertion
        // instead of a blocked run.
        Thread thread = new Thread(() -> answer.add(next.execute()));
        thread.setDaemon(true);
        thread.start();

        Response<String> response = answer.poll(60, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(response);
        assertTrue(response.isSuccess());
    }

    @Test
    public void aBodyIsDecodedInTheCharsetItsContentTypeNames() {
        // the server spells the header "Content-type", as HTTP/2 servers send it in lower case
        server.createContext("/gbk", exchange -> {
            // The text is encoded as GBK bytes, so only decoding in the charset named by the
            // header gives it back.
            byte[] bytes = "\u4f60\u597d".getBytes(java.nio.charset.Charset.forName("GBK"));
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=GBK");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        Request<String> request = new Request.Builder<String>().url(base + "/gbk").build(String.class);
        assertEquals("\u4f60\u597d", request.execute().result);
    }

    @Test
    public void serverErrorGoesToTheErrorWithItsStatus() {
        // Even with maxRetry(2), the 503 ends in an error whose network response keeps the status.
        Request<String> request = new Request.Builder<String>().url(base + "/fail").maxRetry(2).build(String.class);
        Response<String> response = request.execute();
        assertNull(response.result);
        assertNotNull(response.error);
        assertEquals(503, response.error.getNetworkResponse().statusCode);
    }
}
