/*
 * Builds NotificationService under Robolectric, runs one start command, and reads the foreground
 * notification back from the service shadow: id 1111, title "Downloading videos", channel
 * "video_download", and the service having stopped itself after showing it.
 */
package com.iqiyi.video.download.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowService;

/** The download center starts NotificationService to put up its running-downloads notification. */
@RunWith(HostRunner.class)
public class NotificationServiceTest {

    @Test
    public void startShowsTheDownloadNotificationThenStops() {
        // create() followed by startCommand(0, 1) plays the system delivering one start intent
        // with start id 1. The notification is read only after both have run.
        NotificationService service = Robolectric.buildService(NotificationService.class, new Intent())
                .create().startCommand(0, 1).get();
        ShadowService shadow = Shadows.shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(1111, shadow.getLastForegroundNotificationId());
        assertEquals("Downloading videos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("video_download", notification.getChannelId());
        assertTrue(shadow.isStoppedBySelf());
    }
}
