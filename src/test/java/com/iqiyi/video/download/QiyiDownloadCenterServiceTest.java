/*
 * Starts QiyiDownloadCenterService through a Robolectric ServiceController and filters the app's
 * broadcast history for the service action to count start and hourly beat messages. It drives
 * ServiceInnerListener onStart and onPause with DownloadObject tasks and checks the latest wake
 * lock and the foreground notification. It also sends start commands with job-service and stop
 * extras. The controller field is shared with tearDown, which destroys any service a test has not
 * ended itself.
 */
package com.iqiyi.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import org.robolectric.RuntimeEnvironment;
import com.iqiyi.video.download.module.DownloadModuleNotifier;
import host.HostRunner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The download center's service: it tells the app it runs (and beats every hour), holds its wake
 * lock and shows a task's foreground notification while the engine reports the task downloading,
 * and lets both go when the task pauses or the service ends.
 */
@RunWith(HostRunner.class)
public class QiyiDownloadCenterServiceTest {

    /**
     * Tests that destroy the service themselves set this to null, so tearDown does not destroy it
     * a second time.
     */
    private ServiceController<QiyiDownloadCenterService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * The service starts with an empty intent. Idling the main looper runs work it posted on
     * create, such as the first broadcast.
     */
    private QiyiDownloadCenterService start() {
        controller = Robolectric.buildService(QiyiDownloadCenterService.class, new Intent()).create();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The broadcast history only grows, so the counts are cumulative since the app started.
     */
    private List<Intent> serviceBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> found = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (DownloadModuleNotifier.ACTION_DOWNLOAD_SERVICE.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void startTellsTheAppItRunsThenBeatsEveryHour() {
        start();
        List<Intent> sent = serviceBroadcasts();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getBooleanExtra(DownloadModuleNotifier.EXTRA_IS_START, false));

        // At 59 minutes there is still only the start broadcast. The 60th minute adds a beat whose
        // start flag is false; the default of true makes a missing extra fail.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals(1, serviceBroadcasts().size());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        sent = serviceBroadcasts();
        assertEquals(2, sent.size());
        assertFalse(sent.get(1).getBooleanExtra(DownloadModuleNotifier.EXTRA_IS_START, true));
    }

    @Test
    public void aStartedTaskHoldsTheLockAndShowsItsNotificationUntilItPauses() {
        QiyiDownloadCenterService service = start();
        ShadowService shadow = Shadows.shadowOf(service);
        // The wake lock exists as soon as the service is created but is not held until a task
        // starts.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertFalse(lock.isHeld());

        DownloadObject task = new DownloadObject("a100", "t200", "v1");
        task.text = "Episode one";
        task.progress = 42f;
        // The listener is made apart from the service, yet its callbacks change this service's
        // lock and foreground notification.
        QiyiDownloadCenterService.ServiceInnerListener listener = new QiyiDownloadCenterService.ServiceInnerListener();
        listener.onStart(task);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lock.isHeld());
        // The notification id is the hash of the album and tv ids joined by "_".
        assertEquals("a100_t200".hashCode(), shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("Episode one", notification.extras.getString(Notification.EXTRA_TITLE));
        // A progress of 42f is shown as "42% downloaded".
        assertEquals("42% downloaded", notification.extras.getString(Notification.EXTRA_TEXT));

        listener.onPause(task);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isHeld());
        // Pausing both stops foreground and asks for the notification to be removed.
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.getNotificationShouldRemoved());
    }

    @Test
    public void endingTheServiceLetsTheLockGo() {
        start();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        new QiyiDownloadCenterService.ServiceInnerListener().onStart(new DownloadObject("a1", "t1", "v1"));
        // No idling happens first, so onStart takes the lock within the call itself.
        assertTrue(lock.isHeld());
        controller.destroy();
        controller = null;
        assertFalse(lock.isHeld());
    }

    @Test
    public void anEndedServiceBeatsNoMore() {
        start();
        controller.destroy();
        controller = null;
        // The count is taken after destroy; two idle hours adding nothing shows the hourly beat
        // ends with the service.
        int sent = serviceBroadcasts().size();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(sent, serviceBroadcasts().size());
    }

    @Test
    public void aStartFromTheJobServiceKeepsTheServiceUnlessAskedToStop() {
        start();
        Intent fromJob = new Intent().putExtra("initDownloader", true).putExtra("fromJobService", true);
        // A start carrying the job-service extras leaves the service running. Only the stop flag
        // in the next command makes it stop itself.
        controller.withIntent(fromJob).startCommand(0, 1);
        assertFalse(Shadows.shadowOf(controller.get()).isStoppedBySelf());

        controller.withIntent(new Intent().putExtra("FLAG_STOP_DOWNLOAD_SERVICE", true)).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aTaskWhoseIdHashesToZeroGetsNoNotification() {
        QiyiDownloadCenterService service = start();
        DownloadObject task = new DownloadObject();
        task.DOWNLOAD_KEY = "";
        new QiyiDownloadCenterService.ServiceInnerListener().onStart(task);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(service).getLastForegroundNotification());
    }
}
