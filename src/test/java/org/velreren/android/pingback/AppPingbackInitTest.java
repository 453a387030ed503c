package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import com.iqiyi.acg.application.StartJobs;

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
 * collector at the app's pingback host. Runs once ComicsApplication's closure is in the build.
 */
@RunWith(HostRunner.class)
public class AppPingbackInitTest {
    private final PingbackServer collector = new PingbackServer();

    @Before
    public void setUp() throws Exception {
        assumeTrue("ComicsApplication's closure is not in the build yet", StartJobs.inBuild(StartJobs.APPLICATION));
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

        PingbackServer.Record record = collector.next(20);
        assertNotNull("the pingback reached the stand-in collector", record);
        assertEquals("/evt", record.path);
        assertEquals(record.toString(), "click", record.params.get("ct"));
        assertEquals(record.toString(), "home", record.params.get("rpage"));
    }
}
