/*
 * Checks the interceptor chain from RetrofitHelper.buildInterceptors by sending real Retrofit
 * calls, built through ApiFactory, to a local HttpServer that records each request's headers and
 * raw query. Each test gets a fresh server on a free port and asserts on what reached it: the
 * cookie as an Authcookie header, a 13-digit timeStamp in the query, no header for an empty
 * cookie, and, with retry on, a second request after a 503.
 */
package com.iqiyi.acg.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import host.HostRunner;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's request interceptors (what the init installs on ApiFactory): the request reaches the
 * server with its auth cookie; the signature, whose header name the source leaves blank, does not
 * stop it.
 */
@RunWith(HostRunner.class)
public class RetrofitHelperTest {
    /**
     * echo sends the cookie as the authCookie query parameter. stamped already carries
     * timeStamp=1, which lets the tests show how the chain treats an existing stamp.
     */
    interface Echo {
        @GET("echo")
        Call<ResponseBody> echo(@Query("authCookie") String cookie);

        @GET("echo?timeStamp=1")
        Call<ResponseBody> stamped();
    }

    private HttpServer server;
    /**
     * Copy-on-write lists, because the server's handler thread adds to them while the test thread
     * reads.
     */
    private final List<Map<String, List<String>>> headers = new CopyOnWriteArrayList<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * The number of upcoming requests to answer with 503. It goes negative after use, but only
     * values above zero cause a failure.
     */
    private final java.util.concurrent.atomic.AtomicInteger failuresLeft = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which service reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            queries.add(exchange.getRequestURI().getRawQuery());
            // With failuresLeft set to 1, the first request sees 1 and gets 503 "busy", leaving 0.
            // The second sees 0 and gets 200 "ok".
            boolean fail = failuresLeft.getAndDecrement() > 0;
            byte[] body = (fail ? "busy" : "ok").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 503 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test's server starts without waiting
        // on open exchanges.
        server.stop(0);
    }

    /**
     * A null supplier selects the two-argument buildInterceptors, and any other value selects the
     * overload that takes the cookie supplier. Retry is off in both, and the ClientConfig timeouts
     * are 5 each.
     */
    private Echo service(RetrofitHelper.CookieSupplier cookies) {
        // The signer always returns the same text. The tests only need signing not to block the
        // request.
        RetrofitHelper.UrlSigner signer = url -> "signature";
        List<okhttp3.Interceptor> interceptors = cookies == null
                ? RetrofitHelper.buildInterceptors(signer, false)
                : RetrofitHelper.buildInterceptors(signer, cookies, false);
        return ApiFactory.createServiceWithConfig(Echo.class,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", new ClientConfig(interceptors, 5L, 5L, 5L));
    }

    @Test
    public void aRequestWithTheAppsInterceptorsReachesTheServerWithItsCookie() throws Exception {
        Response<ResponseBody> response = service(null).echo("c00kie").execute();

        assertTrue(response.isSuccessful());
        assertEquals("ok", response.body().string());
        assertEquals(1, headers.size());
        // The server's Headers store names with the first letter upper case and the rest lower
        // case, so the header is looked up as "Authcookie".
        assertEquals("c00kie", headers.get(0).get("Authcookie").get(0));
    }

    @Test
    public void theRequestCarriesTheCurrentTimeAsItsTimeStampParameter() throws Exception {
        service(null).stamped().execute();
        service(null).echo("c00kie").execute();
        service(null).echo(null).execute();

        // matches covers the whole query, and 13 digits is the width of current epoch
        // milliseconds. So stamped's timeStamp=1 must have been replaced, not kept beside a new
        // stamp.
        assertTrue(queries.get(0), queries.get(0).matches("timeStamp=\\d{13}"));
        assertTrue(queries.get(1), queries.get(1).matches("authCookie=c00kie&timeStamp=\\d{13}"));
        // A null query value is left out by Retrofit, so only the added timeStamp remains.
        assertTrue(queries.get(2), queries.get(2).matches("timeStamp=\\d{13}"));
    }

    @Test
    public void withoutACookieTheEmptyCookieHeaderIsDroppedAndTheRequestGoesOn() throws Exception {
        // The cookie supplier and the query both give an empty string. The request must still
        // succeed and carry no Authcookie header.
        Response<ResponseBody> response = service(() -> "").echo("").execute();

        assertTrue(response.isSuccessful());
        assertEquals(1, headers.size());
        assertFalse(headers.get(0).containsKey("Authcookie"));
    }

    @Test
    public void aFailedAnswerIsAskedForAgainAndTheNextAnswerComesBack() throws Exception {
        failuresLeft.set(1);
        // the interceptors with the retry, as the app's socket-side services take them
        Echo echo = ApiFactory.createServiceWithConfig(Echo.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/",
                new ClientConfig(RetrofitHelper.buildInterceptors(url -> "signature", true), 5L, 5L, 5L));
        Response<ResponseBody> response = echo.echo("c00kie").execute();

        // Two recorded requests are the first attempt, answered 503, and the one retry, answered
        // 200.
        assertEquals(2, headers.size());
        assertTrue(response.isSuccessful());
        assertEquals("ok", response.body().string());
    }
}
