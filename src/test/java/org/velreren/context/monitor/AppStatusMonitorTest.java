/*
 * Drives the process-wide app-status monitor in two ways and checks the foreground and background
 * events it reports. The first way is real activity lifecycle plus a home-key broadcast inside the
 * Robolectric app. The second is update calls on the provider URI, which stand for another
 * process's report. A shared observer records each event as a string, and setUp zeroes the
 * monitor's private counters by reflection so that every test starts with no started activities.
 * Monitor work runs as background jobs that post to the main looper, so the assertions first wait
 * in awaitEvents.
 */
package org.velreren.context.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import host.HostRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.adapter.DefaultContextProvider;
import org.velreren.context.provider.QyContextProvider;

/**
 * The app-status monitor counts started activities, hears the home key through its screen/home
 * receiver, and tells observers and the app (broadcasts) when the app enters the foreground or
 * the background; other processes report their counts through QyContextProvider.
 */
@RunWith(HostRunner.class)
public class AppStatusMonitorTest {

    /**
     * Kept in arrival order; the tests read it by index, so an extra or missing event shifts every
     * later assertion.
     */
    private final List<String> events = new ArrayList<>();
    private final AppStatusMonitor.AppStatusObserver observer = new AppStatusMonitor.AppStatusObserver() {
        @Override
        public void onEnterBackground(String reason) {
            // Only the reason is kept, so tests compare against the monitor's reason constants.
            events.add("background: " + reason);
        }

        @Override
        public void onEnterForeground(String reason, String activityName) {
            // The reason is dropped here; a foreground event is told apart by the activity name
            // alone.
            events.add("foreground: " + activityName);
        }
    };

    /**
     * The monitor is once a process: the counts that earlier tests' screens left are cleared, and
     * its jobs get a new job thread (the host quits an earlier test's threads).
     */
    @Before
    public void setUp() throws Exception {
        ContextProviderMgr.setContextProvider(new DefaultContextProvider());
        AppStatusMonitor monitor = AppStatusMonitor.getInstance();
        ((AtomicInteger) field("mActivityCount").get(monitor)).set(0);
        ((Map<?, ?>) field("mProcessActivities").get(monitor)).clear();
        // Clears a result an earlier test may have left pending, so it cannot be completed by this
        // test's reports.
        field("mPendingResult").set(monitor, null);
    }

    /**
     * getDeclaredField finds only fields declared on AppStatusMonitor itself, and setAccessible
     * opens the private ones; a renamed field makes setUp throw NoSuchFieldException.
     */
    private static Field field(String name) throws Exception {
        Field field = AppStatusMonitor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() {
        // The monitor outlives each test instance, so an observer left registered would keep
        // receiving later tests' events.
        AppStatusMonitor.getInstance().unregisterAppStatusObserver(observer);
    }

    /** Waits for the monitor's background jobs and the main-thread work they post. */
    private void awaitEvents(int count) throws InterruptedException {
        // Up to 6000 rounds of 10 ms, about a minute, ending as soon as count events are in; on
        // timeout it returns quietly and the caller's get or assertEquals fails instead.
        for (int i = 0; i < 6000 && events.size() < count; i++) {
            Thread.sleep(10);
            // Robolectric's main looper runs posted work only when drained, so the observer calls
            // the monitor posts there would otherwise never happen.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void activityStartAndHomeKeyStopMoveTheAppBetweenForegroundAndBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusMonitor monitor = AppStatusMonitor.getInstance();
        monitor.startMonitor(app); // as the app's init does (once a process; this test's app is new)
        monitor.registerAppStatusObserver(observer);

        // setup() takes the activity through start, which raises the started count from 0 to 1 and
        // moves the app to the foreground.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        awaitEvents(1);
        assertEquals("foreground: android.app.Activity", events.get(0));
        assertTrue(!monitor.isInBackground());

        // The homekey reason must reach the receiver before the count drops; idle delivers it
        // first, so the later stop is reported as HOME_KEY_PRESSED rather than an unknown reason.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Pause then stop brings the started count back to 0, the moment the app goes to the
        // background.
        controller.pause().stop();
        awaitEvents(2);
        assertEquals("background: " + AppStatusMonitor.HOME_KEY_PRESSED, events.get(1));
        assertTrue(monitor.isInBackground());

        // The list holds every intent sent in this app, the test's own homekey broadcast included,
        // so only the last one is checked.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(AppStatusMonitor.ACTION_ENTER_BACKGROUND, last.getAction());
        assertEquals(AppStatusMonitor.HOME_KEY_PRESSED, last.getStringExtra(AppStatusMonitor.KEY_REASON));
    }

    @Test
    public void anotherProcessReportsThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AppStatusMonitor.getInstance().registerAppStatusObserver(observer);
        Uri uri = QyContextProvider.buildUri(app, "appstatus");

        // Provider updates are handled on this thread, so the events can be checked without
        // awaitEvents; count 1 with flag 1 alone emits nothing.
        app.getContentResolver().update(uri, report(1, 1), null, null);
        assertTrue(events.isEmpty()); // a start only marks the foreground as pending
        app.getContentResolver().update(uri, report(1, 2), null, null);
        assertEquals("foreground: com.example.PlayerActivity", events.get(0));

        // A count of 0 with flag 4 sends the app to the background; no home key was heard, so the
        // reason is UNKNOWN_REASON.
        app.getContentResolver().update(uri, report(0, 4), null, null);
        assertEquals("background: " + AppStatusMonitor.UNKNOWN_REASON, events.get(1));
    }

    /**
     * A report without activity_cnt makes the provider throw IllegalArgumentException, which the
     * resolver passes back to this caller.
     */
    @Test(expected = IllegalArgumentException.class)
    public void aReportWithoutCountsIsRejected() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues cv = new ContentValues();
        cv.put("process", "com.iqiyi.acg:player");
        app.getContentResolver().update(QyContextProvider.buildUri(app, "appstatus"), cv, null, null);
    }

    /**
     * Fills the columns the provider reads; the same process and activity name in every report,
     * with only the count and flag varying between calls.
     */
    private static ContentValues report(int count, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("process", "com.iqiyi.acg:player");
        cv.put("activity_cnt", count);
        cv.put("activity_name", "com.example.PlayerActivity");
        cv.put("activity_flag", flag);
        return cv;
    }
}
