package com.iqiyi.qystatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.qystatistics.aux.QyStatisticsInfo;
import com.iqiyi.qystatistics.aux.StatisticsData;
import com.iqiyi.qystatistics.manager.StatisticsValueFactory;

import host.HostRunner;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics SDK's ids, as the player's statistics read them (QiYIStatisticsImpl sends the
 * device id as sid and the device key as sidTime), and the record an event becomes for the
 * built-in statistics config.
 */
@RunWith(HostRunner.class)
public class QyStatisticsTest {

    @Test
    public void theDeviceIdIsMadeOnceAndKeptWithTheTimeItWasMade() {
        Context app = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();

        String id = QyStatistics.getDeviceId(app);

        assertFalse(id.isEmpty());
        assertEquals(id, QyStatistics.getDeviceId(app));
        long made = Long.parseLong(QyStatistics.getDeviceKey(app));
        assertTrue(made >= before && made <= System.currentTimeMillis());
    }

    @Test
    public void anEventBecomesOneRecordOfTheAppForTheStatisticsServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatisticsData data = StatisticsValueFactory.INSTANCE.createValue("3", app, "");
        StatisticsValueFactory.INSTANCE.fillIds(data, "a1", "tv9", "c2", "p3");

        List<QyStatisticsInfo> records = StatisticsValueFactory.INSTANCE.buildRecords(app, data);

        assertEquals(1, records.size());
        QyStatisticsInfo record = records.get(0);
        assertEquals("mojing", record.getRemote());
        assertTrue(record.getUrl(), record.getUrl().startsWith("http://localhost:8080/v5/bi/opendata?biqid="));
        assertEquals("vid=c2", record.getUrlAppend());
        JSONObject json = new JSONObject(record.getInfo());
        assertEquals("3", json.getString("type"));
        assertEquals(app.getPackageName(), json.getString("pkg"));
        assertEquals("0", json.getString("key"));
        assertEquals("tv9", json.getString("tvid"));
        assertEquals("p3", json.getString("pid"));
    }
}
