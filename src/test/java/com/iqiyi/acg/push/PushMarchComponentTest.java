/*
 * Each test starts a JDK HttpServer on localhost port 8080 with two paths. The channel negotiation
 * path queues each request's decoded query and answers with a dual-channel result; the device
 * upload path answers success. setUp binds the application to the contexts the push and IM code
 * read, saves the device id and sets the IM SDK up; tearDown stops KPush and the server. Push is
 * driven through March requests, and the tests poll the queue or use waitFor while idling the main
 * looper.
 */
package com.iqiyi.acg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.commom.KPush;
import com.iqiyi.passportsdk.model.ContextHolder;
import com.iqiyi.pushservice.PushType;
import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import im.push.service.PushManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The app's push start: InitManager.initSdk's March call ("push_component", "init_push") hands
 * the push SDK the app's parameters; the SDK negotiates the channel with the push service (here a
 * small server on this machine's local port) and KPush starts with the channels it answered - the
 * vendor's and, on a dual channel, the app's own IM push. The settings' stop_push stops them; a
 * reader who turned push messages off gets no push until start_push.
 */
@RunWith(HostRunner.class)
public class PushMarchComponentTest {
    private HttpServer server;
    /**
     * Server threads fill this queue and the test thread reads it. poll with a timeout blocks
     * until a negotiation arrives or the time runs out.
     */
    private final LinkedBlockingQueue<Map<String, String>> negotiations = new LinkedBlockingQueue<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The port is fixed, so if 8080 is already bound, create throws and the test fails in
        // setUp. A backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/push/channel-neg-mobile/api/v1/channel/pushApp", exchange -> {
            negotiations.add(query(exchange.getRequestURI().getRawQuery()));
            // Every negotiation gets the same answer, whatever parameters were sent.
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"push_app\":8,\"dual_channel\":true}}");
        });
        server.createContext("/push/mbdpushservice/api/v2/device/upload.action",
                exchange -> answer(exchange, "{\"code\":\"A00000\"}"));
        server.start();

        app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        QyContext.bindContext(app);
        ContextHolder.appContext = app;
        // March is initialised before any createRequest or createBuilder below is built.
        MarchManager.init(app);
        // an earlier launch kept the device's id; the Application sets the IM SDK up with it
        PqdStore.savePqd(app);
        HrnIMSDKHelper.initIMSDK(app);
    }

    @After
    public void tearDown() {
        // Stopping KPush first keeps a push started in one test from running into the next.
        KPush.INSTANCE.stopWork();
        server.stop(0);
    }

    /**
     * Sends status 200 with the exact byte length of the UTF-8 body. Closing the body stream
     * through try-with-resources ends the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Splits the raw query on '&' and each pair at its first '='. Values are URL-decoded and names
     * are kept as sent, so "appId=35&platform=2" gives appId to 35 and platform to 2.
     */
    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private void initPush() {
        // as InitManager.initPush calls it
        MarchManager.createRequest("push_component", AppState.context, "init_push").build().execute();
    }

    private void settingsAction(String action) {
        // as the settings page (HrnSettingUtils.changePushState) calls it
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("push_component");
        // The app context is the one the settings page's call hands the component.
        builder.setContext(app);
        builder.putString("action", action);
        builder.build().execute();
    }

    @Test
    public void initPushStartsKPushWithTheNegotiatedChannels() throws Exception {
        // setUp saved a device id; it must be non-empty because the negotiation and the token are
        // compared against it.
        String deviceId = PqdStore.getPqd(app);
        assertFalse(deviceId.isEmpty());

        initPush();

        // Waits up to a minute for the SDK's first negotiation request on the server thread.
        Map<String, String> negotiation = negotiations.poll(60, TimeUnit.SECONDS);
        assertEquals("35", negotiation.get("appId"));
        assertEquals(deviceId, negotiation.get("deviceId"));
        assertEquals(AppInfo.getVersion(), negotiation.get("appVersion"));
        assertEquals("2", negotiation.get("platform"));
        // no vendor's push on this device: the default channel bit
        assertEquals("2", negotiation.get("pushType"));

        // KPush applies the answer asynchronously, so the expected channel list is polled instead
        // of read once.
        waitFor(() -> Arrays.asList(PushType.TIGASE_PUSH, PushType.VIVO_PUSH).equals(KPush.INSTANCE.getPushType()));
        waitFor(PushManager::isWorking);
        // The token is app id 35 followed by the device id: a device id "abc" would give "35abc".
        assertEquals(35 + deviceId, KPush.INSTANCE.getIqiyiToken(app));

        settingsAction("stop_push");
        waitFor(() -> !PushManager.isWorking());
    }

    @Test
    public void pushTurnedOffByTheReaderWaitsForStartPush() throws Exception {
        SettingsStore.getInstance(app).putBoolean("enable_push_message", false);

        initPush();
        // With push messages off, no request within 500 ms is taken to mean init_push sent none.
        assertNull(negotiations.poll(500, TimeUnit.MILLISECONDS));
        assertFalse(PushManager.isWorking());

        settingsAction("start_push");
        // start_push ignores the stored preference and negotiates.
        assertTrue(negotiations.poll(60, TimeUnit.SECONDS) != null);
        waitFor(PushManager::isWorking);
    }

    /**
     * A boolean check that waitFor calls repeatedly.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Checks the condition about every 50 ms for up to 60 s. The main looper is idled between
     * checks so work posted to the main thread can make the condition true. It throws
     * AssertionError once the deadline passes with the condition still false.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
