/*
 * Checks the statistics SDK under a Robolectric app in three tests. The first reads the device id
 * twice and parses the device key as the time the id was made. The second turns one event into a
 * record through StatisticsValueFactory. The third clears once-per-process flags and the store
 * helper by reflection, starts a local pingback server and runs the player's statistics set-up. It
 * then sends a play's end, picks the opendata request out of what the server received, and waits
 * for the analytics store to empty.
 */
package com.iqiyi.qystatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.qystatistics.aux.QyStatisticsInfo;
import com.iqiyi.qystatistics.aux.StatisticsData;
import com.iqiyi.qystatistics.database.AnalyticsData;
import com.iqiyi.qystatistics.database.QyDatabaseOpenHelper;
import com.iqiyi.qystatistics.manager.StatisticsValueFactory;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiYIStatisticsImpl;
import com.iqiyi.video.qyplayersdk.player.HvtStatisticsInitializer;

import host.HostRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.pingback.PingbackServer;

/**
 * The statistics SDK's ids, as the player's statistics read them (QiYIStatisticsImpl sends the
 * device id as sid and the device key as sidTime), and the record an event becomes for the
 * built-in statistics config; once the player's statistics set-up has opened its store, a play's
 * end report is stored and sent to the statistics server (the pingback stand-in here).
 */
@RunWith(HostRunner.class)
public class QyStatisticsTest {

    @Test
    public void theDeviceIdIsMadeOnceAndKeptWithTheTimeItWasMade() {
        Context app = RuntimeEnvironment.getApplication();
        // The key is parsed as epoch milliseconds and must lie between this moment and the check,
        // so the id has to be made by the call below.
        long before = System.currentTimeMillis();

        String id = QyStatistics.getDeviceId(app);

        assertFalse(id.isEmpty());
        // A second call giving the same string shows the id is stored and reused, not remade.
        assertEquals(id, QyStatistics.getDeviceId(app));
        long made = Long.parseLong(QyStatistics.getDeviceKey(app));
        assertTrue(made >= before && made <= System.currentTimeMillis());
    }

    @Test
    public void anEventBecomesOneRecordOfTheAppForTheStatisticsServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatisticsData data = StatisticsValueFactory.INSTANCE.createValue("3", app, "");
        // Of the four ids, the third reaches the URL suffix as vid and the second and fourth reach
        // the JSON as tvid and pid.
        StatisticsValueFactory.INSTANCE.fillIds(data, "a1", "tv9", "c2", "p3");

        List<QyStatisticsInfo> records = StatisticsValueFactory.INSTANCE.buildRecords(app, data);

        assertEquals(1, records.size());
        QyStatisticsInfo record = records.get(0);
        assertEquals("mojing", record.getRemote());
        // The URL is the failure message, so a wrong prefix shows the whole address.
        assertTrue(record.getUrl(), record.getUrl().startsWith("http://localhost:8082/v5/bi/opendata?biqid="));
        assertEquals("vid=c2", record.getUrlAppend());
        JSONObject json = new JSONObject(record.getInfo());
        assertEquals("3", json.getString("type"));
        assertEquals(app.getPackageName(), json.getString("pkg"));
        assertEquals("0", json.getString("key"));
        assertEquals("tv9", json.getString("tvid"));
        assertEquals("p3", json.getString("pid"));
    }

    @Test
    public void aPlaysEndIsStoredThenSentToTheStatisticsServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the set-up is once a process; this test's process is new
        setField(HvtStatisticsInitializer.class, HvtStatisticsInitializer.getInstance(), "initialized", false);
        ((AtomicBoolean) field(QyStatistics.class, "initialized").get(null)).set(false);
        // Nulling the helper's static instance makes the set-up open the store again instead of
        // reusing one from an earlier test.
        setField(QyDatabaseOpenHelper.class, null, "instance", null);
        PingbackServer server = new PingbackServer();
        // The server is stopped in the finally block, so a failing assertion does not leave it
        // running for later tests.
        server.startLocal();
        try {
            HvtStatisticsInitializer.getInstance().init();
            // The 1500L duration is expected to arrive as "1500", with request type "4".
            new QiYIStatisticsImpl(app).sendStatistics("a1", "tv9", "c2", 1500L);

            // Other requests may arrive first, so those on other paths are skipped. If nothing
            // matches, record ends null and the first assertion fails with a NullPointerException.
            PingbackServer.Record record = server.next(60);
            while (record != null && !record.path.equals("/v5/bi/opendata")) {
                record = server.next(60);
            }
            assertEquals("tv9", record.params.get("tvid"));
            assertEquals("1500", record.params.get("duration"));
            assertEquals("4", record.params.get("type"));
            assertEquals("c2", record.params.get("vid"));
            // Up to 1200 polls of 50 ms, about 60 s, for the sent record to be removed from the
            // store.
            for (int i = 0; i < 1200 && !AnalyticsData.INSTANCE.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertTrue(AnalyticsData.INSTANCE.isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * getDeclaredField sees only fields declared on owner itself, private ones included;
     * setAccessible lets them be read and written.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Passing a null target sets a static field.
     */
    private static void setField(Class<?> owner, Object target, String name, Object value) throws Exception {
        field(owner, name).set(target, value);
    }
}
