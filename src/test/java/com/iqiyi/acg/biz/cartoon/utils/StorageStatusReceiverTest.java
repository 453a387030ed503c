/*
 * Checks that a low-storage broadcast makes StorageStatusReceiver run the task submitted to the
 * CacheCleaner singleton with the application context, and that a storage-ok broadcast runs
 * nothing. The test submits a recording task, registers the receiver only when none of its type
 * already answers the low-storage action, sends both broadcasts, and drains the main looper after
 * each one, because delivery is queued there.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.iqiyi.acg.cache.CacheCleaner;
import com.iqiyi.acg.cache.CacheTask;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** When the device runs low on storage, the app clears its caches through the cache tasks it submitted. */
@RunWith(HostRunner.class)
public class StorageStatusReceiverTest {

    @Test
    public void lowStorageRunsTheCacheTasks() {
        Context app = RuntimeEnvironment.getApplication();
        AppState.context = app;
        final List<Context> cleared = new ArrayList<>();
        // The task only records the context it receives, so the test can count the calls and check
        // which context was passed.
        CacheCleaner.getInstance().submit(new CacheTask() {
            @Override
            public void clearCaches2(Context context) {
                cleared.add(context);
            }
        });
        // registered once, as the app's start does (the manifest's Application may have done it)
        boolean registered = false;
        // Scans the receivers Robolectric holds for the low-storage action; a second registered
        // instance would run the task twice for one broadcast and break the expected count of 1.
        for (BroadcastReceiver receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW))) {
            registered |= receiver instanceof StorageStatusReceiver;
        }
        if (!registered) {
            StorageStatusReceiver.register(app);
        }

        // Storage-ok goes first to show that it clears nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, cleared.size());

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(1, cleared.size());
        assertSame(app, cleared.get(0));
        // Only a receiver registered by this test is removed, so one registered by the application
        // stays in place.
        if (!registered) {
            StorageStatusReceiver.unregister(app);
        }
    }
}
