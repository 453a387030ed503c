/*
 * Runs MixDownloadTask against a local PlayInfoServer loaded with its shipped data, with the
 * database controller initialised on the Robolectric application. The task's listener records each
 * callback name in a shared list, and await polls that list while draining the main looper. On
 * success the task has evolved into an Mp4DownloadTask, the episode has switched from way 3 to way
 * 0 and been filled in from the answer, and the file matches the server's bytes. On refusal the
 * status is 3 with error code 0011, and no file request reached the server.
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

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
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
 * The mixed download (way 3): the episode's download info asked of the download-info API, its
 * streams of the dash API (both the play-info stand-in), then, with no native core here, the
 * download taken over by the CDN task, which fetches the file. A members-only episode is refused to
 * a signed-out user before anything is fetched.
 */
@RunWith(HostRunner.class)
public class MixDownloadTaskTest {

    private PlayInfoServer server;
    private Application app;
    /**
     * The task's threads write to this list and await reads it, so every access locks the list
     * itself.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // The task is handed this controller, so it must be initialised before any task is built.
        DownloadDbController.getInstance().init(app);
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEpisodeLearnsHowItDownloadsThenTheCdnTaskFetchesIt() throws Exception {
        DownloadObject episode = episode("2001");
        MixDownloadTask task = new MixDownloadTask(app, episode, DownloadDbController.getInstance());
        task.setListener(new Events());

        assertTrue(task.start());
        await("complete", task);

        // Status 2 after completion, compared with 3 after the error in the test below.
        assertEquals(2, task.getStatus());
        assertTrue(task.getEvolvedTask() instanceof Mp4DownloadTask);
        // episode() set downloadWay to 3. After the handover to the CDN task it reads 0, the way
        // Mp4DownloadTaskTest starts with.
        assertEquals(0, episode.downloadWay);
        // what the download-info answer said of the episode
        assertEquals("v2001", episode.vid);
        assertEquals("Episode 1: The Keeper", episode.text);
        assertEquals(1, episode.episode);
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144), Files.readAllBytes(episode.getPlayFile().toPath()));
    }

    @Test
    public void aMembersOnlyEpisodeIsRefusedToASignedOutUser() throws Exception {
        DownloadObject episode = episode("2002");
        MixDownloadTask task = new MixDownloadTask(app, episode, DownloadDbController.getInstance());
        task.setListener(new Events());

        assertTrue(task.start());
        await("error", task);

        assertEquals(3, task.getStatus());
        assertEquals("0011", episode.errorCode);
        assertFalse(events.contains("complete"));
        // fileRequests counts the file downloads the server served, so zero shows the refusal came
        // before any fetch.
        assertEquals(0, server.fileRequests());
    }

    private static DownloadObject episode(String tvId) {
        DownloadObject episode = new DownloadObject("200", tvId, "");
        episode.fileName = tvId + ".mp4";
        episode.downloadWay = 3;
        episode.setStatus(-1);
        return episode;
    }

    private void await(String event, BaseVideoExecutor<?> task) throws InterruptedException {
        // Up to 2400 rounds of 25 ms, about 60 seconds, before the test fails. Each round first
        // checks the events, then runs whatever is posted to the main looper so that listener
        // calls queued there can arrive.
        for (int i = 0; i < 2400; i++) {
            synchronized (events) {
                if (events.contains(event)) {
                    return;
                }
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The message lists the events seen and the task's status, to show where the download
        // stopped.
        throw new AssertionError(event + " not in " + events + ", status " + task.getStatus());
    }

    /**
     * Each callback only appends its name. The tests check which callbacks fired, not their
     * arguments.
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
