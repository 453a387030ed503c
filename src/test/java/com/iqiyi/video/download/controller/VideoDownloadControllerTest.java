/*
 * Each test sets the active network, then starts QiyiDownloadCenterService with initDownloader and
 * takes the main VideoDownloadController once it has loaded. Tests add episodes served by a local
 * PlayInfoServer and record what the download screens hear through a DownloadSwitch UI hook. They
 * poll with await, which idles the main looper between checks, until the task status, heard
 * events, red dots and notification texts settle. tearDown clears the hook, destroys the service
 * and stops the server.
 */
package com.iqiyi.video.download.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.iqiyi.video.download.DownloadManager;
import com.iqiyi.video.download.QiyiDownloadCenterService;
import com.iqiyi.video.download.bridge.DownloadSwitch;
import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.utils.ReddotHelper;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import standin.player.PlayInfoServer;

/**
 * The download center as the job service starts it (initDownloader): its video download
 * controller adds an episode, and on Wi-Fi the episode downloads from the play-info stand-in into
 * the offline dir, the download screens hear its status through the UI switch, a red dot and the
 * completion notification show it; a members-only episode fails for a signed-out user with its
 * reason in the notification; on mobile data, with mobile downloads not allowed, nothing starts.
 */
@RunWith(HostRunner.class)
public class VideoDownloadControllerTest {

    private PlayInfoServer server;
    private Application app;
    private ServiceController<QiyiDownloadCenterService> service;
    /**
     * The UI hook may be called off the test thread, so writes and reads both lock the list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        DownloadDbController.getInstance().init(app);
        // The play-info server is started before the center, so the episode requests find it.
        server = PlayInfoServer.withShippedData();
        server.startLocal();
        DownloadSwitch.setUi(new DownloadSwitch.Ui() {
            @Override
            public void onStatusChanged(DownloadObject obj, int switchId) {
                synchronized (heard) {
                    heard.add(obj.getId() + " " + obj.status);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the hook stops a later test's events from landing in this test's list.
        DownloadSwitch.setUi(null);
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void anEpisodeAddedOnWifiDownloadsAndShowsDone() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoDownloadController controller = startCenter();

        controller.addDownloadTask("200", "2001", "", "Harbor Lights: 1", "", 0, "", 0, 2, 0, "", "", 1, "");
        // Tasks are found by album and tv id joined by "_", here "200_2001".
        DownloadObject episode = await(() -> finished(controller.findDownloadTaskById("200_2001")));
        // the status is set before the screens, the red dots and the notification hear of it
        await(() -> heardOf("200_2001 FINISHED") && ReddotHelper.getAlbumRedDots().contains("200")
                && notificationTexts().contains("Downloaded") ? episode : null);

        assertTrue(episode.getPlayFile().getAbsolutePath().contains("offlineVideo"));
        // The saved file must match, byte for byte, what the server produces for tv id 2001.
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144), Files.readAllBytes(episode.getPlayFile().toPath()));
        assertEquals(1, controller.getFinishedDownloadListCount());
        assertTrue(heardOf("200_2001 FINISHED"));
        assertTrue(ReddotHelper.getVideoRedDots().contains("200_2001"));
        assertTrue(ReddotHelper.getAlbumRedDots().contains("200"));
        assertTrue(notificationTexts().contains("Downloaded"));
        // the screens' cache holds the finished task
        assertEquals(DownloadStatus.FINISHED, DownloadSwitch.getLocalCache("200~2001").status);
    }

    @Test
    public void aMembersOnlyEpisodeFailsWithItsReasonShown() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoDownloadController controller = startCenter();

        controller.addDownloadTask("200", "2002", "", "Harbor Lights: 2", "", 0, "", 0, 2, 0, "", "", 2, "");
        DownloadObject episode = await(() -> {
            DownloadObject o = controller.findDownloadTaskById("200_2002");
            return o != null && o.status == DownloadStatus.FAILED ? o : null;
        });
        // The error code set on the task also appears in the notification text.
        await(() -> heardOf("200_2002 FAILED") && notificationTexts().contains("Download failed (0011)") ? episode : null);

        assertEquals("0011", episode.errorCode);
        assertTrue(heardOf("200_2002 FAILED"));
        assertTrue(notificationTexts().contains("Download failed (0011)"));
        // No file request reached the server, so the failure came before any download began.
        assertEquals(0, server.fileRequests());
    }

    @Test
    public void onMobileDataWithoutPermissionNothingStarts() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoDownloadController controller = startCenter();

        controller.addDownloadTask("200", "2001", "", "Harbor Lights: 1", "", 0, "", 0, 2, 0, "", "", 1, "");
        DownloadObject episode = await(() -> controller.findDownloadTaskById("200_2001"));
        // About 0.5 s of idling gives a start that should not happen the chance to show up.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(0, server.fileRequests());
        assertTrue(episode.status != DownloadStatus.DOWNLOADING && episode.status != DownloadStatus.FINISHED);
        assertEquals(0, controller.getFinishedDownloadListCount());
    }

    /**
     * The job-service extra asks the service to initialise the downloader. The controller is
     * usable only once isLoaded is true, hence the wait.
     */
    private VideoDownloadController startCenter() throws Exception {
        Intent intent = new Intent(app, QiyiDownloadCenterService.class);
        intent.putExtra("initDownloader", true);
        service = Robolectric.buildService(QiyiDownloadCenterService.class, intent).create().startCommand(0, 1);
        VideoDownloadController controller = DownloadManager.getInstance(app).getMainController();
        assertNotNull(controller);
        await(() -> controller.isLoaded() ? controller : null);
        return controller;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returning null for any other status keeps await polling.
     */
    private static DownloadObject finished(DownloadObject o) {
        return o != null && o.status == DownloadStatus.FINISHED ? o : null;
    }

    private boolean heardOf(String event) {
        synchronized (heard) {
            return heard.contains(event);
        }
    }

    /**
     * Notifications without a text extra are skipped.
     */
    private List<String> notificationTexts() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null) {
                texts.add(text.toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first non-null result within 2400 passes of 25 ms, about 60 s. The looper is
     * idled before each check so posted work has run, and running out of passes throws an
     * AssertionError.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 2400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("not reached");
    }
}
