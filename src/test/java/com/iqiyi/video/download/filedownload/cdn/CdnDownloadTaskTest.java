/*
 * Runs CdnDownloadTask directly against a local PlayInfoServer, with verification settings set by
 * object. The anonymous TaskStateListener turns each callback into a string in events, and await
 * polls that list for the test's end marker. A successful run is awaited through "stopped", a
 * failing one through "failed:" plus the object's error code, while server.fileRequests counts how
 * often the file was actually fetched. Both tasks in the first test share one file path, so the
 * second finds the first's result already on disk.
 */
package com.iqiyi.video.download.filedownload.cdn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import download.task.TaskStateListener;

import host.HostRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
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
 * The file engine's CDN file task (cdn.CdnDownloadTask): started, it fetches the file on the
 * engine's pool into its downloading file, checks it (MD5 when its settings ask) and puts it at
 * its path; a file that fails its check is fetched again and, still failing, ends in error 10008
 * with nothing put in place; a file that is there already is kept.
 */
@RunWith(HostRunner.class)
public class CdnDownloadTaskTest {
    private static final String FILES = "http://127.0.0.1:" + PlayInfoServer.LOCAL_PORT + "/video/files/";

    private PlayInfoServer server;
    private Application app;
    private File dir;
    /**
     * CopyOnWriteArrayList because the listener writes from the engine's threads while the test
     * thread reads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final TaskStateListener<FileDownloadObject> listener = new TaskStateListener<FileDownloadObject>() {
        @Override
        public void onStarted(FileDownloadObject bean) {
            events.add("started");
        }

        @Override
        public void onProgress(FileDownloadObject bean, long progress) {
            events.add("progress");
        }

        @Override
        public void onFailed(FileDownloadObject bean, String reason, boolean needRetry) {
            events.add("failed:" + bean.getErrorCode());
        }

        @Override
        public void onStopped(FileDownloadObject bean) {
            events.add("stopped");
        }

        @Override
        public void onPaused(FileDownloadObject bean) {
            events.add("paused");
        }

        @Override
        public void onCancelled(FileDownloadObject bean) {
            events.add("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // Not created beforehand, unlike the directories in the HTTP and block tests.
        dir = new File(app.getFilesDir(), "cdn");
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCheckedFileIsFetchedAndPutAtItsPath() throws Exception {
        byte[] bytes = PlayInfoServer.fileBytes("2002", 196608);
        FileDownloadObject file = object("2002", md5(bytes));

        CdnDownloadTask task = new CdnDownloadTask(app, file, null);
        task.setListener(listener);
        // start returns 1 here while the work goes on in the background, so the outcome is waited
        // for through the "stopped" event.
        assertEquals(1, task.start());
        await("stopped");

        // Status 2 after success, the bytes at the download path, and the downloading file no
        // longer present.
        assertEquals(2, file.getStatus());
        assertTrue(events.contains("progress"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(file.getDownloadPath()).toPath()));
        assertFalse(new File(file.getDownloadingPath()).exists());

        // there already: kept, not fetched again
        int served = server.fileRequests();
        // Cleared so the next await needs a fresh "stopped" from the second task.
        events.clear();
        FileDownloadObject again = object("2002", md5(bytes));
        CdnDownloadTask second = new CdnDownloadTask(app, again, null);
        second.setListener(listener);
        assertEquals(1, second.start());
        await("stopped");
        // An unchanged request count shows the file already at the path was kept without fetching.
        assertEquals(served, server.fileRequests());
    }

    @Test
    public void aFileFailingItsCheckEndsInErrorWithNothingInPlace() throws Exception {
        FileDownloadObject file = object("2001", "00000000000000000000000000000000");

        CdnDownloadTask task = new CdnDownloadTask(app, file, null);
        task.setListener(listener);
        task.start();
        // The failed entry carries the object's error code, so the awaited text is the expected
        // code itself.
        await("failed:7#10008");

        assertEquals(3, file.getStatus());
        // Four file requests for this one task, the check failing after each, and status 3 at the
        // end.
        assertEquals(4, server.fileRequests());
        assertFalse(new File(file.getDownloadPath()).exists());
    }

    @Test
    public void aFileThatDoesNotUnzipEndsInError() throws Exception {
        FileDownloadObject file = object("2002", md5(PlayInfoServer.fileBytes("2002", 196608)));
        // The MD5 sign is the real one, so the check passes and the failure the test expects
        // (10009) comes from the unzip step, never reaching "stopped".
        file.mDownloadConfig.supportUnzip = true;

        CdnDownloadTask task = new CdnDownloadTask(app, file, null);
        task.setListener(listener);
        task.start();
        await("failed:7#10009");

        assertFalse(events.contains("stopped"));
    }

    /**
     * Object at dir/<id>.mp4 with bizType 7 and verification on (verifyWay 1) against the given
     * hex sign.
     */
    private FileDownloadObject object(String id, String md5) {
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url(FILES + id + ".mp4")
                .filename(id + ".mp4")
                .filepath(new File(dir, id + ".mp4").getAbsolutePath())
                .bizType(7)
                .build();
        object.mDownloadConfig.needVerify = true;
        object.mDownloadConfig.verifyWay = 1;
        object.mDownloadConfig.verifySign = md5;
        return object;
    }

    /**
     * MD5 as 32 lowercase hex digits: BigInteger(1, ...) reads the digest as positive and loses
     * leading zero bytes, which %032x pads back, so a digest starting 0x0a still prints as
     * "0a...".
     */
    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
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
