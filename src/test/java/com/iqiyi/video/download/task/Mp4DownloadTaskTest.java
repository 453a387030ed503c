/*
 * Runs Mp4DownloadTask against a local PlayInfoServer with its shipped data, collecting listener
 * callback names in a locked list that await polls while draining the main looper. In the success
 * case the finished episode is then handed to the player side: a DownloadAdapter that knows only
 * this episode is installed in DownloadHelper, and PlayDataUtils.resolveDownloadPlayData is
 * expected to return the file's path as the play address. tearDown stops the server and clears
 * that adapter. The error case uses album 300 and checks that no file was requested.
 */
package com.iqiyi.video.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.video.engine.task.BaseVideoExecutor;
import com.iqiyi.video.qyplayersdk.adapter.DownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;

import host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import standin.player.PlayInfoServer;

/**
 * An episode's CDN download (Mp4DownloadTask): its address asked of the play API (the play-info
 * stand-in on this machine), the file fetched into the device's download dir with progress, the
 * task finished; the finished episode then plays from its file. An episode with no download ends
 * in error.
 */
@RunWith(HostRunner.class)
public class Mp4DownloadTaskTest {

    private PlayInfoServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        DownloadDbController.getInstance().init(app);
        // withShippedData loads the bundled answers, and startLocal serves them on this machine
        // for the task's requests.
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
        // The adapter is set through a static call, so it is cleared here to keep it out of other
        // tests.
        DownloadHelper.setDownloadAdapter(null);
    }

    @Test
    public void anEpisodeDownloadsIntoTheDeviceAndThenPlaysFromItsFile() throws Exception {
        final DownloadObject episode = episode("2001");
        Mp4DownloadTask task = new Mp4DownloadTask(app, episode, DownloadDbController.getInstance());
        task.setListener(new Events());

        assertTrue(task.start());
        await("complete", task);

        assertEquals(2, task.getStatus());
        assertEquals(DownloadStatus.FINISHED, episode.status);
        assertTrue(events.contains("doing"));
        // 262144 bytes (256 KiB) is the size of episode 2001's file, the same length fileBytes is
        // asked for below to build the expected content.
        assertEquals(262144, episode.getFileSzie());
        // Progress is a percent and stands at 100 on completion.
        assertEquals(100, (int) episode.progress);
        File file = episode.getPlayFile();
        assertTrue(file.getAbsolutePath() + " not under the offline dir",
                file.getAbsolutePath().contains(new File("offlineVideo", "200_2001").getPath()));
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144), Files.readAllBytes(file.toPath()));

        // the player, asked for this episode, plays the downloaded file
        DownloadHelper.setDownloadAdapter(offlineList(episode));
        // Only albumId and tvId are given. The resolver finds the episode through the installed
        // adapter, and its play address must be the downloaded file's path.
        PlayData played = PlayDataUtils.resolveDownloadPlayData(
                new PlayData.Builder().albumId("200").tvId("2001").build());
        assertEquals(file.getAbsolutePath(), played.getPlayAddr());
        assertEquals(6, played.getPlayAddressType());
    }

    @Test
    public void anEpisodeWithNoDownloadEndsInErrorWithNothingFetched() throws Exception {
        DownloadObject episode = episode("3001");
        // The pair 300/3001 is one for which the test expects no download, so the task must fail
        // with 70022 before fetching anything.
        episode.albumId = "300";
        Mp4DownloadTask task = new Mp4DownloadTask(app, episode, DownloadDbController.getInstance());
        task.setListener(new Events());

        assertTrue(task.start());
        await("error", task);

        assertEquals(3, task.getStatus());
        assertEquals("70022", episode.errorCode);
        assertFalse(events.contains("complete"));
        assertEquals(0, server.fileRequests());
    }

    private static DownloadObject episode(String tvId) {
        DownloadObject episode = new DownloadObject("200", tvId, "");
        episode.fileName = tvId + ".mp4";
        // Way 0, the CDN way that the mix test reaches after its handover.
        episode.downloadWay = 0;
        episode.setStatus(-1);
        return episode;
    }

    private void await(String event, BaseVideoExecutor<?> task) throws InterruptedException {
        // Up to 2400 rounds of 25 ms, about 60 seconds. Each round checks the events, then runs
        // the main looper's queued work so that posted listener calls can arrive.
        for (int i = 0; i < 2400; i++) {
            synchronized (events) {
                if (events.contains(event)) {
                    return;
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError(event + " not in " + events + ", status " + task.getStatus());
    }

    private static DownloadAdapter offlineList(final DownloadObject finished) {
        return new DownloadAdapter() {
            @Override
            public void deliverDownloadQosForErrorCode(String logTag) {
            }

            @Override
            public DownloadObject getDownloadObject(String qipuId, String tvId) {
                // Only the finished episode's album and tvId match. The adapter's qipuId is
                // compared with albumId, and any other pair gives null.
                return finished.albumId.equals(qipuId) && finished.tvId.equals(tvId) ? finished : null;
            }

            @Override
            public Object getObjectFromCache(String albumId, String tvId) {
                return null;
            }

            @Override
            public boolean isDownloaded(String qipuId, String tvId) {
                // isDownloaded is built on getDownloadObject, so the two answers always agree.
                return getDownloadObject(qipuId, tvId) != null;
            }

            @Override
            public void removeFromCache(String logTag) {
            }
        };
    }

    /**
     * Callbacks only append their names, which await and the assertions look for.
     */
    private class Events implements BaseVideoExecutor.TaskListener<DownloadObject> {
        private void add(String event) {
            synchronized (events) {
                events.add(event);
            }
        }

        @Override
        public void onStart(DownloadObject bean) {
            add("start");
        }

        @Override
        public void onDoing(DownloadObject bean, long completeSize) {
            add("doing");
        }

        @Override
        public void onPause(DownloadObject bean) {
            add("pause");
        }

        @Override
        public void onAbort(DownloadObject bean) {
            add("abort");
        }

        @Override
        public void onComplete(DownloadObject bean) {
            add("complete");
        }

        @Override
        public void onError(DownloadObject bean, String errorCode, boolean retry) {
            add("error");
        }
    }
}
