package com.iqiyi.acg.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.context.QyContext;

import standin.pingback.PingbackServer;

/**
 * The pingback component as the splash screen calls it (March "AcgPingbackComponent", Status
 * true): its sender sends the pingbacks that the last run left in the pingback database to the
 * app's pingback collector (the stand-in on this machine), each type on its path: the act batch as
 * one posted list, a QoS record as a query; a type the sender does not send stays unsent.
 */
@RunWith(HostRunner.class)
public class PingbackComponentTest {
    private PingbackServer collector;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the app's pingback set-up points the pingback host at this machine's collector
        PingbackManager.setPingbackHost(PingbackInitHelper.LOCAL_PINGBACK_HOST);
        collector = new PingbackServer();
        collector.startLocal();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        status(false);
        collector.stop();
    }

    private static void status(boolean send) {
        Bundle params = new Bundle();
        params.putBoolean("Status", send);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgPingbackComponent");
        builder.setContext(AppState.context);
        builder.putAll(params);
        builder.build().execute();
    }

    private static ComicCommonPingback stored(int type, String marker, String rpage) {
        Map<String, String> params = new HashMap<>();
        params.put("marker", marker);
        params.put("rpage", rpage);
        params.put("t", "20");
        return new ComicCommonPingback(type, new com.google.gson.Gson().toJson(params), 0);
    }

    /** The next record of this test (by its marker), or null within the seconds given. */
    private PingbackServer.Record next(String marker, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            PingbackServer.Record record = collector.next(1);
            if (record != null && marker.equals(record.params.get("marker"))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void startingTheSenderSendsTheStoredPingbacksToTheCollector() throws Exception {
        String marker = "m" + System.nanoTime();
        // a sender an earlier screen started (the splash's Status true) is asked to stop first, so
        // that the next start runs a new one, which reads the stored pingbacks
        status(false);
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // what the sender of the last run saved as it stopped
        CartoonDatabaseManager.getInstance().getPingbackDao().insertRecords(Arrays.asList(
                stored(1, marker, "home"), stored(8, marker, "reader"), stored(7, marker, "shelf")));

        status(true);

        PingbackServer.Record first = next(marker, 60);
        assertNotNull("no pingback reached the collector", first);
        PingbackServer.Record second = next(marker, 60);
        assertNotNull("one pingback reached the collector", second);
        Map<String, PingbackServer.Record> byPage = new HashMap<>();
        byPage.put(first.params.get("rpage"), first);
        byPage.put(second.params.get("rpage"), second);
        // the act batch (type 1) posted as a list, the QoS record (type 8) as a query
        assertEquals("/act/2_22_351", byPage.get("home").path);
        assertEquals("20", byPage.get("home").params.get("t"));
        assertEquals("/qos", byPage.get("reader").path);
        // type 7 is not among the types the sender sends
        assertTrue(next(marker, 2) == null);
    }
}
