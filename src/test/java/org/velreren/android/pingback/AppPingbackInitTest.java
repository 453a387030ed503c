package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import host.HostRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.android.pingback.biz.PingbackMaker;

import standin.pingback.PingbackServer;

/**
 * The pingback set-up of the app's init (AppInitializer2.init4 -> initPingback, run by the
 * Application's start): afterwards a pingback that the program makes reaches the stand-in
 * collector at the app's pingback host.
 */
@RunWith(HostRunner.class)
public class AppPingbackInitTest {
    private final PingbackServer collector = new PingbackServer();

    @Before
    public void setUp() throws Exception {
        collector.startLocal();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void aPingbackAfterTheAppsInitReachesTheCollector() throws Exception {
        assertEquals(PingbackInitHelper.DEFAULT_BIZ_KEY, PingbackManager.getDefaultBizKey());

        Map<String, String> params = new HashMap<>();
        params.put("rpage", "home");
        PingbackMaker.evt("click", params).send();

        // the app's own pingbacks (its start's, kept ones sent again) may come first: this one is the click
        PingbackServer.Record record;
        do {
            record = collector.next(60);
            assertNotNull("the pingback reached the stand-in collector", record);
        } while (!"click".equals(record.params.get("ct")));
        assertEquals("/evt", record.path);
        assertEquals(record.toString(), "click", record.params.get("ct"));
        assertEquals(record.toString(), "home", record.params.get("rpage"));
    }
}
