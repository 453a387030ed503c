/*
 * Drives NetworkThreadPoolDispatcher directly rather than through HttpManager. setUp starts a
 * loopback HttpServer with /echo, /form, /auth and /down, and builds a BasicNetwork over
 * OkHttpStackThirdX with one test interceptor. It then starts a dispatcher that reads a test-owned
 * queue, with a Cache stub that records writes and a Delivery that captures the result. Each test
 * adds one request and blocks in await until a result is posted, then checks what the server saw
 * and what was delivered or cached. tearDown quits the dispatcher, stops the server and restores
 * the shared network pool's threads. The last test exercises only the network-quality hook.
 */
package org.velreren.net.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.cache.Cache;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.IRequestModifier;
import org.velreren.net.httpengine.impl.OkHttpStackThirdX;
import org.velreren.net.httpengine.impl.RequestModifierEntity;
import org.velreren.net.thread.ThreadPoolManager;
import org.velreren.net.weaknet.INetworkQualityListener;
import org.velreren.net.weaknet.INetworkQualityManager;

/**
 * The library's dispatcher: a queued request is taken by NetworkThreadPoolDispatcher, run by a
 * NetworkRunnable on the network pool through BasicNetwork over the OkHttp stack to a server on
 * this machine, parsed, cached and delivered.
 */
@RunWith(HostRunner.class)
public class NetworkThreadPoolDispatcherTest {
    private HttpServer server;
    private String base;
    /**
     * Counts requests reaching /auth or /down, so retry tests can tell how many tries went out.
     */
    private final AtomicInteger authTries = new AtomicInteger();
    /**
     * Synchronized because server handler threads add to it while the test thread reads it.
     */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private BlockingQueue<Request<?>> queue;
    private NetworkThreadPoolDispatcher dispatcher;
    /**
     * Filled by the Cache stub's put; empty means the dispatcher wrote nothing to the cache.
     */
    private final Map<String, Cache.Entry> cached = new HashMap<String, Cache.Entry>();
    private Delivery delivery;

    /** What the dispatcher delivered. */
    private static class Delivery implements ResponseDelivery {
        /**
         * A count of one: the first postResponse or postError opens it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because it is written on a delivery thread and read on the test thread after
         * await.
         */
        volatile Response<?> response;
        volatile HttpException error;

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void postError(Request<?> request, HttpException error) {
            this.error = error;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            // A request carrying the etag this handler hands out gets 304 with no body, the path
            // the cache-entry test takes.
            if ("\"v1\"".equals(etag)) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            // The body "echo <query> <test-sign>" shows both the final query and the interceptor's
            // header.
            byte[] bytes = ("echo " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("test-sign")).getBytes(StandardCharsets.UTF_8);
            // This ETag is what the first test expects to find in the stored cache entry.
            exchange.getResponseHeaders().add("ETag", "\"v1\"");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/form", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // Echo format "query X-Mod body", showing the modifier's effect on all three parts.
            byte[] bytes = (exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("X-Mod")
                    + " " + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/auth", exchange -> {
            authTries.incrementAndGet();
            byte[] bytes = "no".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.createContext("/down", exchange -> {
            authTries.incrementAndGet();
            byte[] bytes = "down".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // A network of the test's own over a new OkHttpClient, so only this interceptor's header
        // reaches the server.
        BasicNetwork network = new BasicNetwork(new OkHttpStackThirdX(new OkHttpClient()));
        network.addInterceptor(new IHttpInterceptor() {
            @Override
            public void intercept(Request<?> request) {
                request.addHeaderIfNotExist("test-sign", "from-interceptor");
                // Throwing here fails the request before anything is sent; the error is delivered
                // with the SecurityException as its cause.
                if (request.getUrl().contains("/denied")) {
                    throw new SecurityException("permission denied");
                }
            }
        });
        queue = new LinkedBlockingQueue<Request<?>>();
        delivery = new Delivery();
        // Only put is overridden, so each entry the dispatcher writes lands in cached under its
        // key.
        dispatcher = new NetworkThreadPoolDispatcher(queue, network, new Cache() {
            @Override
            public void put(String key, Entry entry) {
                cached.put(key, entry);
            }
        }, delivery);
        // Started before any test adds to the queue; the dispatcher takes requests from it as they
        // arrive.
        dispatcher.start();
    }

    @After
    public void tearDown() {
        dispatcher.quit();
        server.stop(0);
        // The weak-network test raises the shared pool's maximum size; without this step the
        // larger size would carry into later tests.
        ThreadPoolManager.getInstance().restoreNetworkThreadPoolThreads();
    }

    private void await() throws InterruptedException {
        // Caps the wait at 60 s and fails with "nothing delivered" when neither callback fires.
        assertTrue("nothing delivered", delivery.done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void aQueuedGetIsSentParsedCachedAndDelivered() throws Exception {
        // The URL already holds req_times=1&req_sn=0; the assertions show req_sn replaced by a
        // millisecond time no earlier than the queueing, e.g. queued at 1000 gives a value of at
        // least 1000.
        Request<String> request = new Request.Builder<String>()
                .url(base + "/echo?req_times=1&req_sn=0")
                .addParam("qyid", "abc")
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET)
                .build(String.class);
        long before = System.currentTimeMillis();
        queue.add(request);
        await();

        assertNull(delivery.error);
        String query = queries.get(0);
        // the try's number and time go into the common parameters the URL carries; the GET
        // parameters are appended to it
        assertTrue(query, query.startsWith("req_times=1&req_sn="));
        // Takes the digits between the fixed prefix and "&qyid" as the sent req_sn.
        long sn = Long.parseLong(query.substring("req_times=1&req_sn=".length(), query.indexOf("&qyid")));
        assertTrue(sn >= before);
        assertTrue(query.endsWith("&qyid=abc"));
        assertEquals("echo " + query + " from-interceptor", delivery.response.result);
        assertTrue(request.hasHadResponseDelivered());
        // CACHE_AND_NET lets the successful response be stored under the request's cache key,
        // carrying the server's etag.
        Cache.Entry entry = cached.get(request.getCacheKey());
        assertNotNull(entry);
        assertEquals("\"v1\"", entry.etag);
    }

    @Test
    public void aRequestWithACacheEntryIsAnsweredFromItWhenNotModified() throws Exception {
        Cache.Entry entry = new Cache.Entry();
        entry.etag = "\"v1\"";
        entry.data = "kept body".getBytes(StandardCharsets.UTF_8);
        entry.responseHeaders = new HashMap<String, String>();
        Request<String> request = new Request.Builder<String>().url(base + "/echo").build(String.class);
        // The entry's etag goes out as If-None-Match, the server answers 304, and the delivered
        // result comes from entry.data while the 304 status is kept.
        request.setCacheEntry(entry);
        queue.add(request);
        await();

        assertNull(delivery.error);
        assertEquals(304, delivery.response.statusCode);
        assertEquals("kept body", delivery.response.result);
        // a request that does not read the cache writes nothing to it
        assertTrue(cached.isEmpty());
    }

    @Test
    public void theRequestsModifierChangesWhatIsSentLast() throws Exception {
        Request<String> request = new Request.Builder<String>().url(base + "/form?a=1")
                .method(Request.Method.POST)
                .addParam("b", "2")
                .setRequestModifier(new IRequestModifier() {
                    @Override
                    public String modifyRequest(RequestModifierEntity entity) {
                        // The modifier sees the URL's a=1 and the POST method, so the header reads
                        // "POST 1".
                        entity.addHeaders("X-Mod", entity.getMethod() + " " + entity.getQueryParams().get("a"));
                        // Replaces a=1, so the server's echoed query begins with a=9.
                        entity.addQueryParam("a", "9");
                        // The body is re-encoded as a form with c added; this encoder writes the
                        // space as +.
                        entity.addPostBodyParam("c", "x y");
                        // The returned URL is what is finally requested.
                        return entity.getUrl();
                    }
                })
                .build(String.class);
        queue.add(request);
        await();

        assertNull(delivery.error);
        String answer = (String) delivery.response.result;
        // the query parameter replaced, the header added, the body re-encoded with the added parameter
        assertTrue(answer, answer.startsWith("a=9 POST 1 "));
        assertTrue(answer, answer.contains("b=2"));
        assertTrue(answer, answer.contains("c=x+y"));
    }

    @Test
    public void anAuthFailureIsTriedAsOftenAsThePolicyAllows() throws Exception {
        // maxRetry(1): the 401 is tried twice, authTries reaches 2, then an AuthFailureException
        // carrying status 401 is delivered.
        Request<String> request = new Request.Builder<String>().url(base + "/auth").maxRetry(1).build(String.class);
        queue.add(request);
        await();

        assertTrue(delivery.error instanceof AuthFailureException);
        assertEquals(401, delivery.error.getNetworkResponse().statusCode);
        assertEquals(2, authTries.get());
        assertEquals(80030401, request.getErrno());
    }

    @Test
    public void aRequestRefusedAPermissionIsDeliveredAsAnError() throws Exception {
        queue.add(new Request.Builder<String>().url(base + "/denied").build(String.class));
        await();

        assertTrue(delivery.error.getCause() instanceof SecurityException);
    }

    @Test
    public void aServerErrorIsNotTriedAgain() throws Exception {
        // Despite maxRetry(2), the 500 reaches the server once, and the error keeps both its
        // status and its body.
        Request<String> request = new Request.Builder<String>().url(base + "/down").maxRetry(2).build(String.class);
        queue.add(request);
        await();

        assertEquals(500, delivery.error.getNetworkResponse().statusCode);
        assertEquals("down", new String(delivery.error.getNetworkResponse().data, StandardCharsets.UTF_8));
        assertEquals(1, authTries.get());
    }

    @Test
    public void aRefusedConnectionIsRetriedThenDeliveredAsAnError() throws Exception {
        int port;
        // Closing the socket frees the port with nothing listening on it, so each connect is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Request<String> request = new Request.Builder<String>().url("http://127.0.0.1:" + port + "/x")
                .maxRetry(2).build(String.class);
        queue.add(request);
        await();

        assertNotNull(delivery.error);
        assertEquals(80010501, request.getErrno());
        // The retry count reaches the maxRetry of 2 before the error is delivered.
        assertEquals(2, request.getRetryPolicy().getCurrentRetryCount());
    }

    @Test
    public void aWeakNetworkGivesTheNetworkPoolMoreThreadsUntilItRecovers() {
        final List<INetworkQualityListener> listeners = new ArrayList<INetworkQualityListener>();
        BasicNetwork network = new BasicNetwork(new OkHttpStackThirdX(new OkHttpClient()));
        // The stub rates level 1 and below as poor; the listener that BasicNetwork registers is
        // captured so the test can report quality changes itself.
        network.setNetworkQualityManager(new INetworkQualityManager() {
            @Override
            public int getNetworkQuality() {
                return 1;
            }

            @Override
            public boolean isPoorNetwork(int netLevel) {
                return netLevel <= 1;
            }

            @Override
            public void registerListener(INetworkQualityListener listener) {
                listeners.add(listener);
            }
        }, true, false);
        // The pool is the shared one from ThreadPoolManager, the same one tearDown restores.
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getNetworkThreadPool();
        int usual = pool.getMaximumPoolSize();

        // Level 1 counts as poor, so the pool's maximum rises above the usual size.
        listeners.get(0).onNetworkQualityChanged(1);
        int weak = pool.getMaximumPoolSize();
        assertTrue(weak > usual);
        // Level 3 is not poor, so the maximum goes back to its usual value.
        listeners.get(0).onNetworkQualityChanged(3);
        assertEquals(usual, pool.getMaximumPoolSize());
    }
}
