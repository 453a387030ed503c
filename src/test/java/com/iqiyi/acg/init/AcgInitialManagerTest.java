/*
 * Writes a kept config into shared preferences, then runs the manager's init with an app key, a
 * JSON consumer and a load listener whose onCacheChecked releases a latch. After the latch opens,
 * the test expects three things: a successful cache check, the kept JSON (version 3 under
 * "concave") delivered to the consumer, and the manager reporting that same consumer as its own.
 */
package com.iqiyi.acg.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import host.HostRunner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** At start the init config is read from the last one kept, before the config server is asked. */
@RunWith(HostRunner.class)
public class AcgInitialManagerTest {

    @Test
    public void keptConfigReachesTheConsumerFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes synchronously, so the kept JSON is on disk before init
        // reads it.
        context.getSharedPreferences("AcgInitConfigSP_", Context.MODE_PRIVATE).edit()
                .putString("Properties", "{\"concave\":{\"version\":3}}").commit();
        // One-element arrays let the anonymous callbacks hand values back to the test method.
        final JSONObject[] handled = new JSONObject[1];
        final boolean[] cached = new boolean[1];
        final CountDownLatch checked = new CountDownLatch(1);
        InitConfig config = new InitConfig()
                .setContext(context)
                .setAppKey("acgandroid")
                .setPlugin(new JsonHandler() {
                    @Override
                    public void handleJson(JSONObject json) {
                        handled[0] = json;
                    }
                })
                .setCallback(new ConfigLoadListener() {
                    @Override
                    public void onConfigFetched() {
                    }

                    @Override
                    public void onCacheChecked(boolean success) {
                        cached[0] = success;
                        checked.countDown();
                    }
                });

        AcgInitialManager.getInstance().init(config);

        // The latch bounds the wait at 60 seconds, so a cache check that never reports fails here
        // instead of hanging the run.
        assertTrue(checked.await(60, TimeUnit.SECONDS));
        assertTrue(cached[0]);
        assertEquals(3, handled[0].getJSONObject("concave").getInt("version"));
        assertEquals(config.plugin, AcgInitialManager.getInstance().getConsumer());
    }
}
