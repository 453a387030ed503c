/*
 * Drives QiyiVideoDownloader end to end against a local PlayInfoServer and the shared
 * DownloadDbController. Each test builds episodes, adds and starts them, then blocks in await
 * until the Events listener has logged a named callback. Each callback the tests check appends a
 * string such as "start 200_2001" to the shared events list, and startsAndEnds filters that log to
 * check ordering. Context binding and database init come before any downloader is built, and
 * registerListener comes before load or start, since await only sees callbacks delivered to that
 * listener. Downloaders built later on the same database read back what earlier ones wrote.
 */
package com.iqiyi.video.download.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.video.download.database.controller.DownloadDbController;
import com.iqiyi.video.download.video.engine.downloader.IVideoDownloaderListener;

import host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;

import standin.player.PlayInfoServer;

/**
 * The video downloader as the download center runs it: episodes added become tasks (their records
 * written), started they download one at a time from the play-info stand-in into the device's
 * offline dir, each one's end starting the next; their records come back finished on a new load,
 * and a deleted episode's record and files go.
 */
@RunWith(HostRunner.class)
public class QiyiVideoDownloaderTest {

    private PlayInfoServer server;
    private Application app;
    /**
     * Log of listener callbacks in arrival order; the downloader's threads write it and the test
     * thread reads it, so every access locks on the list itself.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // Initialized before any downloader exists, because each test hands this same instance to
        // the QiyiVideoDownloader constructor and later reloads read the records written through
        // it.
        DownloadDbController.getInstance().init(app);
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addedEpisodesDownloadOneAtATimeAndTheirRecordsComeBackFinished() throws Exception {
        QiyiVideoDownloader downloader = new QiyiVideoDownloader(app, DownloadDbController.getInstance());
        downloader.registerListener(new Events());

        assertTrue(downloader.addDownloadTasks(Arrays.asList(episode("2001"), episode("2002"))));
        // Ids are album id, underscore, tv id as episode builds them, so episode "2002" becomes
        // 200_2002; before any start it holds status -1.
        assertEquals(-1, downloader.findDownloadTaskById("200_2002").getStatus());
        // Only this one call starts downloading, so the later "start 200_2002" in the log comes
        // from the downloader moving on by itself after the first episode completes.
        assertTrue(downloader.startDownload());

        // finishAll is awaited rather than a single complete, so the whole log is in place before
        // the order check.
        await("finishAll");
        // one at a time: the second started only once the first had ended
        assertEquals(Arrays.asList("start 200_2001", "complete 200_2001", "start 200_2002", "complete 200_2002"),
                startsAndEnds());
        DownloadObject second = downloader.findDownloadTaskById("200_2002");
        // Status 2 is what a completed task holds here, and its play file must equal the 196608
        // bytes fileBytes gives for tv id 2002.
        assertEquals(2, second.getStatus());
        assertArrayEquals(PlayInfoServer.fileBytes("2002", 196608), Files.readAllBytes(second.getPlayFile().toPath()));

        // a new downloader loads the records: both finished
        QiyiVideoDownloader reloaded = new QiyiVideoDownloader(app, DownloadDbController.getInstance());
        reloaded.registerListener(new Events());
        // load(true) reads the records back from the database; its end is seen through onLoad,
        // which Events logs as "load".
        reloaded.load(true);
        await("load");
        assertEquals(2, reloaded.getAllDownloadTask().size());
        assertEquals(2, reloaded.findDownloadTaskById("200_2001").getStatus());
        assertFalse(reloaded.hasTaskRunning());

        // deleting an episode takes its record and its files
        File file = reloaded.findDownloadTaskById("200_2001").getPlayFile();
        // Checked first so the later assertFalse proves the delete removed a file that really
        // existed.
        assertTrue(file.exists());
        // The next two checks run with no await, so the test relies on record and file being gone
        // by the time this synchronous delete returns.
        assertTrue(reloaded.deleteDownloadTasksSync(Arrays.asList("200_2001")));
        assertNull(reloaded.findDownloadTaskById("200_2001"));
        assertFalse(file.exists());
        // Clearing the log keeps the earlier "load" entry from satisfying the next await before
        // the third downloader has loaded.
        events.clear();
        QiyiVideoDownloader again = new QiyiVideoDownloader(app, DownloadDbController.getInstance());
        again.registerListener(new Events());
        again.load(true);
        await("load");
        // Only 200_2002 is left in the database after the delete.
        assertEquals(1, again.getAllDownloadTask().size());
        assertEquals("200_2002", again.getAllDownloadTask().get(0).getId());
    }

    @Test
    public void aPausedEpisodeResumesFromWhereItsFileStopped() throws Exception {
        // The server is slowed with throttle so the file is still growing when stop is called;
        // throttle is reset to 0, 0 before resuming.
        server.throttle(8192, 30);
        QiyiVideoDownloader downloader = new QiyiVideoDownloader(app, DownloadDbController.getInstance());
        downloader.registerListener(new Events());
        downloader.addDownloadTasks(Arrays.asList(episode("2001")));
        DownloadObject episode = downloader.findDownloadTaskById("200_2001");

        assertTrue(downloader.startDownload("200_2001"));
        // The first downloading callback can come before any bytes are written, so getPlayFile may
        // still be null; the loop below allows for that.
        await("downloading 200_2001");
        // Polls every 10 ms for up to 6000 rounds (60 s) until at least 32768 bytes are on disk,
        // so the pause lands on a real partial file.
        for (int i = 0; i < 6000 && (episode.getPlayFile() == null || episode.getPlayFile().length() < 32768); i++) {
            Thread.sleep(10);
        }
        // Status 0 and the "pause" entry are checked with no await, right after stopDownload
        // returns true.
        assertTrue(downloader.stopDownload("200_2001"));
        assertEquals(0, episode.getStatus());
        assertTrue(events.contains("pause 200_2001"));
        // The length is read after a 300 ms wait and later compared with the Range the resumed
        // request sends, so it must be the length the file keeps once stopped.
        Thread.sleep(300);
        long partial = episode.getPlayFile().length();
        // At least 32768 from the loop above and under the full 262144, so the file is truly
        // partial when resumed.
        assertTrue("partial " + partial, partial >= 32768 && partial < 262144);

        server.throttle(0, 0);
        assertTrue(downloader.startDownload("200_2001"));
        await("complete 200_2001");
        // the rest was asked from where the file stopped
        assertEquals("bytes=" + partial + "-", server.lastRange());
        assertEquals(2, episode.getStatus());
        // Resumed bytes appended to the partial ones must rebuild the whole 262144-byte file, e.g.
        // 40960 on disk plus 221184 fetched.
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144), Files.readAllBytes(episode.getPlayFile().toPath()));
    }

    /**
     * Episode of album "200"; the .mp4 file name and downloadWay 0 are the only fields set beyond
     * the constructor.
     */
    private static DownloadObject episode(String tvId) {
        DownloadObject episode = new DownloadObject("200", tvId, "");
        episode.fileName = tvId + ".mp4";
        episode.downloadWay = 0;
        return episode;
    }

    /**
     * Keeps only start and complete entries in log order, so downloading and other callbacks don't
     * disturb the order check; copying under the lock gives a stable list.
     */
    private List<String> startsAndEnds() {
        List<String> list = new ArrayList<>();
        synchronized (events) {
            for (String e : events) {
                if (e.startsWith("start ") || e.startsWith("complete ")) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    /**
     * Polls up to 2400 times, 25 ms apart (about 60 s); each round idles the Robolectric main
     * looper so callbacks posted to the main thread run, and a miss fails with the whole log.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 2400; i++) {
            synchronized (events) {
                if (events.contains(event)) {
                    return;
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError(event + " not in " + events);
    }

    /**
     * Turns the callbacks the tests check into log strings keyed by task id; the others stay
     * empty.
     */
    private class Events implements IVideoDownloaderListener<DownloadObject> {
        private void add(String event) {
            synchronized (events) {
                events.add(event);
            }
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onLoad() {
            add("load");
        }

        @Override
        public void onAdd(List<DownloadObject> tasks) {
        }

        @Override
        public void onDelete(List<DownloadObject> tasks, int type) {
        }

        @Override
        public void onUpdate(List<DownloadObject> tasks, int key) {
        }

        @Override
        public void onStart(DownloadObject task) {
            add("start " + task.getId());
        }

        @Override
        public void onDownloading(DownloadObject task) {
            add("downloading " + task.getId());
        }

        @Override
        public void onPause(DownloadObject task) {
            add("pause " + task.getId());
        }

        @Override
        public void onPauseAll() {
        }

        @Override
        public void onError(DownloadObject task) {
            // Errors are logged with their code so a failed await's message shows the reason.
            add("error " + task.getId() + " " + task.errorCode);
        }

        @Override
        public void onComplete(DownloadObject task) {
            add("complete " + task.getId());
        }

        @Override
        public void onFinishAll() {
            add("finishAll");
        }

        @Override
        public void onNoDowningTask() {
        }

        @Override
        public void onSDFull(DownloadObject task) {
        }

        @Override
        public void onMountedSdCard() {
        }

        @Override
        public void onUnmountedSdCard(boolean isPauseAllTask) {
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onNetworkWifi() {
        }

        @Override
        public void onNetworkNotWifi() {
        }
    }
}
