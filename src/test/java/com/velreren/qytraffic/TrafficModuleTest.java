/*
 * Tests the traffic module end to end: a local HttpServer answers every request under /traffic/,
 * records each path and query in requests, and returns orderAnswer or leftAnswer, which a test may
 * swap before it acts. setUp points TrafficSettings at that server, registers the module on the
 * module bus, fetches it as ITrafficApi, waits for the module's own start-up operator request to
 * finish, and then clears requests. Each test fakes mobile data or Wi-Fi, saves an operator id,
 * drives the api, and uses await to run main-thread callbacks while the real socket replies
 * arrive. tearDown stops the server and takes the module off both registries.
 */
package com.velreren.qytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.velreren.qytraffic.flow.OperatorFlowChecker;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.network.BackgroundHandler;
import com.velreren.qytraffic.network.NetworkUtils3;
import com.velreren.qytraffic.order.meal.CmccManager;

import host.HostRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The traffic module on the module bus, registered as the app's free-flow manager registers it
 * (TrafficRegistrar), asked through ITrafficApi as the player and the app ask it. The traffic
 * server is a stand-in on this machine that answers China Mobile's order and left traffic.
 */
@RunWith(HostRunner.class)
public class TrafficModuleTest {
    /**
     * Order reply with one %s slot for qpdis_spe. The tests fill it with "0" for an order that
     * gives free flow, and with "1" for an order where isDirectFlowValidActually stays false.
     */
    private static final String ORDER = "{\"code\":\"A00000\",\"data\":{\"cpid\":\"cp-4711\",\"status\":1,"
            + "\"product\":\"Comic flow 30G\",\"productId\":\"100000000021\",\"paytype\":\"1\",\"isdcdu\":\"1\","
            + "\"qpdis_spe\":\"%s\",\"balance\":\"30\"}}";

    private HttpServer server;
    /**
     * The server's handler thread writes to this list while the test thread reads it, so it needs
     * a thread-safe list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread writes these replies and the server's handler thread reads
     * them.
     */
    private volatile String orderAnswer = String.format(ORDER, "0");
    private volatile String leftAnswer = "{\"code\":\"A00000\",\"data\":{\"percent\":50}}";
    private Application app;
    private ITrafficApi api;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port. The base URL then reads the real port back
        // through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/traffic/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // getRawQuery() returns null when there is no query, which records "path?null".
            // requested() only checks the part before the "?", so this still matches.
            requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
            // Any other path, such as the operator request, gets this bare success reply.
            String body = "{\"code\":\"A00000\"}";
            // order and order_status share one reply, so the order state is the same whichever of
            // the two the module calls.
            if (path.endsWith("/cmcc/order") || path.endsWith("/cmcc/order_status")) {
                body = orderAnswer;
            } else if (path.endsWith("/cmcc/left")) {
                body = leftAnswer;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The fixed length makes the server send a Content-Length header rather than a chunked
            // body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        TrafficSettings.setServerBase("http://127.0.0.1:" + server.getAddress().getPort() + "/traffic/");

        app = RuntimeEnvironment.getApplication();
        ModuleManager.init(app, app.getPackageName(), false);
        TrafficRegistrar.register(app);
        api = ModuleManager.getModule("traffic", ITrafficApi.class);
        CmccManager.getInstance().clearFlowCache(app, "test");
        // The app's own start asks for the operator too, on the traffic thread; while that answer is
        // out the checker turns the next request away, so a test asks once it is in.
        CountDownLatch started = new CountDownLatch(1);
        BackgroundHandler.post(started::countDown);
        assertTrue(started.await(60, TimeUnit.SECONDS));
        // requesting is read by reflection as a static field, which is why getBoolean takes null.
        // The wait holds until the start-up operator request has come back.
        Field requesting = OperatorFlowChecker.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        assertTrue(await(() -> {
            try {
                return !requesting.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // Clearing here keeps start-up traffic out of what the tests check.
        requests.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The module is removed from the module centre and from the icommunication ModuleManager,
        // so each test's setUp registers it again.
        ModuleCenter.getInstance().unregisterModule("traffic");
        org.velreren.video.module.icommunication.ModuleManager.getInstance().unregisterModule("traffic");
    }

    private void onMobileData(boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile gives TYPE_MOBILE with LTE subtype 13; Wi-Fi gives TYPE_WIFI with subtype 0. The
        // telephony state below is the same in both cases, so only the active network type
        // differs.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                mobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
                mobile ? TelephonyManager.NETWORK_TYPE_LTE : 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private boolean requested(String path) {
        for (String r : requests) {
            // The trailing "?" makes this an exact path match: "cmcc/order" does not match a
            // recorded "/traffic/carrier/1.0/cmcc/order_status?…".
            if (r.startsWith("/traffic/" + path + "?")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main thread's answers until cond holds (the requests go over real sockets). */
    private boolean await(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // 2400 rounds of 25 ms each wait about 60 s in total. Each round first runs everything
        // queued on the paused main looper, so replies posted to the main thread are delivered.
        for (int i = 0; i < 2400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void startingOnMobileDataAsksChinaMobileForTheOrderAndGivesFreeFlow() throws Exception {
        onMobileData(true);
        NetworkUtils3.saveOperatorId(app, 2); // the operator the network's IP was found to belong to
        assertFalse(api.isDirectFlowValid());

        api.initTrafficData();

        assertTrue(await(() -> api.isDirectFlowValid()));
        assertTrue(requested("carrier/1.0/operator"));
        String order = null;
        // The loop keeps the last order request that was made, so its from parameter is the one
        // checked.
        for (String r : requests) {
            if (r.startsWith("/traffic/carrier/1.0/cmcc/order?")) {
                order = r;
            }
        }
        // started by the host (the module's init), so request source 6
        assertTrue(order, order.endsWith("&from=6"));
        assertTrue(api.isDirectFlowValidActually());
        assertEquals("cp-4711", com.velreren.qytraffic.state.TrafficState.getCpid());
        assertEquals("Playing with free traffic", api.getTrafficLeftInPercentageDescriptionForPlayer());
    }

    @Test
    public void anOrderThatForbidsTheAppIsOrderedButNoFreeFlow() throws Exception {
        orderAnswer = String.format(ORDER, "1");
        onMobileData(true);
        NetworkUtils3.saveOperatorId(app, 2);

        api.initTrafficData();

        assertTrue(await(() -> api.isDirectFlowValid()));
        assertFalse(api.isDirectFlowValidActually());
    }

    @Test
    public void onWifiNoOperatorIsAskedAndThereIsNoFreeFlow() throws Exception {
        onMobileData(false);
        NetworkUtils3.saveOperatorId(app, 2);

        api.initTrafficData();

        // nothing is asked within 5 s
        long quiet = System.currentTimeMillis() + 5000;
        // await serves only as a timer here; its result is ignored. It keeps idling the main
        // looper for the whole 5 s, so any request the module posted would have run before the
        // checks.
        await(() -> System.currentTimeMillis() > quiet);
        assertFalse(requested("carrier/1.0/cmcc/order"));
        assertFalse(requested("carrier/1.0/operator"));
        assertFalse(api.isDirectFlowValid());
    }

    @Test
    public void theLeftTrafficOfTheMealIsShownToThePlayer() throws Exception {
        onMobileData(true);
        NetworkUtils3.saveOperatorId(app, 2);
        api.initTrafficData();
        assertTrue(await(() -> api.isDirectFlowValid()));

        // The reply is swapped after the first order succeeds, so the next cmcc/left request gets
        // percent 6 and a cloudLeft value.
        leftAnswer = "{\"code\":\"A00000\",\"data\":{\"percent\":6,\"productId\":\"100000000021\",\"cloudLeft\":\"1.2G\"}}";
        api.requestCMCCTrafficPercent();
        // The wait ends once CmccManager holds the new percent. After that, the player text comes
        // from cloudLeft.
        assertTrue(await(() -> CmccManager.getLeftPercent() == 6));
        assertEquals("Free traffic left: 1.2G", api.getTrafficLeftInPercentageDescriptionForPlayer());
        assertFalse(api.isCMCCLeftPercentZero());
    }
    @Test
    public void aUnicomPackageOrderedOnTheOrderPageGivesFreeFlowUntilTheDataIsCleared() throws Exception {
        onMobileData(true);
        NetworkUtils3.saveOperatorId(app, 1); // China Unicom
        assertFalse(api.isDirectFlowValid());

        // what the order page hands back after the user ordered the Wo package
        api.parseTrafficMeal("{\"cardOrPackage\":\"2\",\"switchKey\":\"cuccPackage\","
                + "\"status_wo_package\":1,\"pseudocode_wo\":\"wo-0815\"}");

        // No await is needed: parseTrafficMeal sends no request, so the state is set before it
        // returns.
        assertTrue(api.isDirectFlowValid());
        assertEquals("wo-0815", api.getFakeId());
        assertEquals("Playing with Unicom free traffic", api.getTrafficLeftInPercentageDescriptionForPlayer());

        api.clearTrafficData();

        assertFalse(api.isDirectFlowValid());
        // After clearing, the player text is the empty string, not the free-flow text.
        assertEquals("", api.getTrafficLeftInPercentageDescriptionForPlayer());
    }
}
