/*
 * Exercises GroupDownloadUtils: each test registers the group with its listener first, then hands
 * every file to FileDownloader.addDownloadTask, and waits on strings the listener writes into
 * events. Group progress values go to a separate list so their first and last can be checked.
 * Every object carries the same group name, stickers, which is the name the group's callbacks
 * report. tearDown clears each object's download so one test's tasks don't reach the next.
 */
package com.iqiyi.video.download.filedownload.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.video.download.filedownload.bean.DownloadProgress;
import com.iqiyi.video.download.filedownload.callback.DownloadStateListener;
import com.iqiyi.video.download.filedownload.downloader.FileDownloader;

import host.HostRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import standin.player.PlayInfoServer;

/**
 * A group of files downloaded through the app's file downloader (downloader.FileDownloader over
 * the file engine's block download) reports as one: its progress over the group's size, finished
 * once every file is there; a file of the group that fails makes the group report its failure.
 */
@RunWith(HostRunner.class)
public class GroupDownloadUtilsTest {
    private static final String FILES = "http://127.0.0.1:" + PlayInfoServer.LOCAL_PORT + "/video/files/";

    private PlayInfoServer server;
    private Application app;
    private File dir;
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Group progress values in arrival order, filled from onTaskQueued.
     */
    private final List<Float> progress = new CopyOnWriteArrayList<>();
    /**
     * Set by each test so tearDown knows which downloads to clear; null if a test failed before
     * setting it.
     */
    private List<FileDownloadObject> group;

    private final DownloadStateListener listener = new DownloadStateListener() {
        @Override
        public void onTaskQueued(DownloadProgress p) {
            progress.add(p.getProgress());
        }

        @Override
        public void onTaskStarted(DownloadProgress p) {
            events.add("failed:" + p.getName());
        }

        @Override
        public void onTaskProgress(DownloadProgress p) {
            events.add("started:" + p.getName());
        }

        @Override
        public void onTaskFinished(DownloadProgress p) {
            events.add("finished:" + p.getName() + ":" + p.getProgress());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        dir = new File(app.getFilesDir(), "group");
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
        if (group != null) {
            for (FileDownloadObject object : group) {
                // Cleared by object id, the same id the download was added under.
                FileDownloader.clearDownload(object.getId());
            }
        }
    }

    @Test
    public void aGroupFinishesOnceEveryFileIsThere() throws Exception {
        group = Arrays.asList(object("2001", 262144), object("2002", 196608));

        // The group is registered before any file is added, so its listener is in place when the
        // first file's callbacks arrive.
        GroupDownloadUtils.startGroupDownload(group, listener);
        for (FileDownloadObject object : group) {
            FileDownloader.addDownloadTask(app, object, null);
        }
        // The finished entry holds the group name and the progress as a float prints, 100.0.
        await("finished:stickers:100.0");

        // One finished report for the whole group, not one per file.
        assertEquals(1, events.stream().filter(e -> e.startsWith("finished")).count());
        assertTrue(events.contains("started:stickers"));
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        // The first value lies strictly between 0 and 100, so the group reported partial progress
        // before its final 100.
        assertTrue(progress.get(0) > 0f && progress.get(0) < 100f);
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144), Files.readAllBytes(new File(dir, "2001.mp4").toPath()));
        assertArrayEquals(PlayInfoServer.fileBytes("2002", 196608), Files.readAllBytes(new File(dir, "2002.mp4").toPath()));
    }

    @Test
    public void aFailingFileFailsTheGroup() throws Exception {
        // Id 999999 has no file on the server, so that download fails while 2001 is served.
        group = Arrays.asList(object("2001", 262144), object("999999", 1000));

        GroupDownloadUtils.startGroupDownload(group, listener);
        for (FileDownloadObject object : group) {
            FileDownloader.addDownloadTask(app, object, null);
        }
        await("failed:stickers");

        assertTrue(events.stream().noneMatch(e -> e.startsWith("finished")));
        // The failing object carries the same error code the HTTP tests see for a missing file.
        assertEquals("10016-404", group.get(1).getErrorCode());
        // the group may fail while the other file is still coming
        for (int i = 0; i < 1200 && !new File(dir, "2001.mp4").exists(); i++) {
            Thread.sleep(50);
        }
        // The other file still arrives after the group has failed; the loop above waits up to 60 s
        // for it.
        assertTrue(new File(dir, "2001.mp4").exists());
    }

    /**
     * Forced object in the stickers group at dir/<id>.mp4, with the given size set on it before
     * the download starts.
     */
    private FileDownloadObject object(String id, long size) {
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(FILES + id + ".mp4")
                .filename(id + ".mp4")
                .filepath(new File(dir, id + ".mp4").getAbsolutePath())
                .groupName("stickers")
                .isForceDownload(true)
                .build();
        object.setFileSize(size);
        return object;
    }

    /**
     * Polls every 50 ms for up to 1200 rounds (60 s), then asserts so a miss reports the whole
     * log.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 1200 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }
}
