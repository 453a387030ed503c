/*
 * Exercises PingbackInitHelper.initPingbackManager end to end. setUp starts a JDK HttpServer on a
 * free loopback port that queues each /v5 request as path, raw query and body joined into one
 * string. It then sets up RequestManager with the baseline network executor and config, because
 * pingbacks are sent through that network layer. Tests call the init, send pingbacks either to
 * that server or to the local collector at LOCAL_PINGBACK_HOST, and wait up to sixty seconds for
 * each. Act-path records must carry the network security set and the common parameters, and other
 * paths must not carry the security set.
 */
package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.velreren.net.adapter.RequestManager;

import host.HostRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;

import standin.pingback.PingbackServer;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/**
 * The app's pingback set-up (PingbackInitHelper.initPingbackManager): the "base" manager becomes the
 * default, and a user-action pingback (/v5/alt/act) goes to a server on this machine with the
 * common parameters and, as the baseline interceptor asks for it, the network security set.
 */
@RunWith(HostRunner.class)
public class PingbackInitHelperTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    private HttpServer server;
    private String base;
    /**
     * The server's handler threads add to this queue and the test thread polls it, so a blocking
     * queue hands each request across threads.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v5", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Copies the request body in 1024-byte chunks until read reports the end of the
                // stream.
                for (int n; (n = is.read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
            }
            String query = exchange.getRequestURI().getRawQuery();
            // Query and body are joined with "&" so one contains() search finds a parameter in
            // either place; a null query becomes empty, e.g. path /v5/evt, query t=11 and an empty
            // body give "/v5/evt?t=11&".
            received.add(exchange.getRequestURI().getPath() + "?" + (query == null ? "" : query)
                    + "&" + in.toString("UTF-8"));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Context context = RuntimeEnvironment.getApplication();
        RequestManager requestManager = RequestManager.getInstance();
        // The executor and config must be set before initialize, and all three before any pingback
        // is sent.
        requestManager.setExecutor(new QYNetworkOperator());
        requestManager.setConfig(new QYNetworkInitiator.Builder().build());
        requestManager.initialize(context);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void initSetsUpTheBaseManagerAndActPingbacksCarryTheNetworkSecurityParameters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second argument is null in every call of this test class.
        PingbackInitHelper.initPingbackManager(context, null);
        // A second call finds "base" registered and is harmless.
        PingbackInitHelper.initPingbackManager(context, null);

        assertTrue(PingbackManager.isInitialized());
        assertEquals(PingbackInitHelper.DEFAULT_BIZ_KEY, PingbackManager.getDefaultBizKey());

        // t, rpage and bstp become fields of the posted record, sent to the local server's act
        // path.
        Pingback.instantPingback()
                .initUrl(base + "/v5/alt/act")
                .addParam("t", "20")
                .addParam("rpage", "home")
                .addParam("bstp", "3")
                .send();

        String sent = received.poll(60, TimeUnit.SECONDS);
        assertNotNull("the pingback reached the local server", sent);
        // Decoded once so the JSON records in the form body can be matched as plain text.
        sent = URLDecoder.decode(sent, "UTF-8");
        assertTrue(sent, sent.startsWith("/v5/alt/act?"));
        // posted as the msg list of records
        assertTrue(sent, sent.contains("\"rpage\":\"home\""));
        // network security parameters
        assertTrue(sent, sent.contains("\"secure_v\":\"1\""));
        // secure_v, secure_p and platform_id are added by the send path, not by the test.
        assertTrue(sent, sent.contains("\"secure_p\":\"GPhone\""));
        assertTrue(sent, sent.contains("\"platform_id\":"));
        // common parameters of the act path
        assertTrue(sent, sent.contains("\"stime\":"));
        // stime and net_work are not set by the test either, so their presence shows the act
        // path's common parameters were appended.
        assertTrue(sent, sent.contains("\"net_work\":"));
    }

    @Test
    public void otherPingbacksGoWithoutTheNetworkSecuritySet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PingbackInitHelper.initPingbackManager(context, null);

        Pingback.instantPingback()
                .initUrl(base + "/v5/evt")
                .addParam("t", "11")
                .send();

        String sent = received.poll(60, TimeUnit.SECONDS);
        assertNotNull("the pingback reached the local server", sent);
        sent = URLDecoder.decode(sent, "UTF-8");
        assertTrue(sent, sent.startsWith("/v5/evt?"));
        // On the evt path t=11 appears as a key=value pair, not as a quoted JSON field.
        assertTrue(sent, sent.contains("t=11"));
        // The security set is added to the act path only, so it must be absent here.
        assertFalse(sent, sent.contains("secure_v"));
    }

    @Test
    public void pingbacksOnTheirOwnPathsGoToTheLocalCollector() throws Exception {
        PingbackServer collector = new PingbackServer();
        collector.startLocal();
        try {
            PingbackInitHelper.initPingbackManager(RuntimeEnvironment.getApplication(), null);
            // After init the manager's host is the local collector, which is why PingbackMaker's
            // evt pingback lands there.
            assertEquals(PingbackInitHelper.LOCAL_PINGBACK_HOST, PingbackManager.getPingbackHost());

            java.util.Map<String, String> params = new java.util.HashMap<>();
            params.put("rseat", "slot1");
            PingbackMaker.evt("click", params).send();

            // other pingbacks (QoS) that the app sends on its own may come first
            PingbackServer.Record record;
            // Records on other paths are skipped; a null from next(60) ends the loop and makes the
            // assertion below fail.
            do {
                record = collector.next(60);
            } while (record != null && !"/evt".equals(record.path));
            assertNotNull("the pingback reached the local collector", record);
            assertEquals("/evt", record.path);
            assertEquals(record.toString(), "click", record.params.get("ct"));
            assertEquals(record.toString(), "slot1", record.params.get("rseat"));
        } finally {
            // The collector is stopped even when an assertion fails, so the next test can start
            // its own.
            collector.stop();
        }
    }

    @Test
    public void aPingbackWithASlashOnlyInItsQueryIsSent() throws Exception {
        PingbackServer collector = new PingbackServer();
        collector.startLocal();
        try {
            PingbackInitHelper.initPingbackManager(RuntimeEnvironment.getApplication(), null);

            // The only slash the test adds after the host is inside the query value "home/top";
            // the pingback must still be sent.
            Pingback.instantPingback()
                    .initUrl(PingbackInitHelper.LOCAL_PINGBACK_HOST + "?from=home/top")
                    .addParam("rpage", "slash")
                    .send();

            PingbackServer.Record record;
            // Records are skipped until the one carrying rpage "slash"; a timeout gives null and
            // fails the check below.
            do {
                record = collector.next(60);
            } while (record != null && !"slash".equals(record.params.get("rpage")));
            assertNotNull("the pingback reached the local collector", record);
        } finally {
            // The collector is stopped whether or not the record arrived.
            collector.stop();
        }
    }
}
