/*
 * Calls TaskDownloader.download synchronously for one file and checks the return value, the
 * object's sizes and error code, what the server saw through lastRange and fileRequests, and the
 * bytes left in the downloading file. Partial files are prepared by writing bytes at the
 * downloading path and setting the complete size to match before the call, which sets up the
 * resume and past-the-end cases. The callback collects getCompleteSize on each report into
 * progress.
 */
package com.iqiyi.video.download.filedownload.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import standin.player.PlayInfoServer;

/**
 * The file engine's block download (TaskDownloader over its HTTP way, CdnUrlConnectionTask): a
 * file is fetched from the stand-in file server into its downloading file with progress, a partial
 * file resumes from its length (Range), a range past the file's end (416) starts over, and a
 * missing file ends in the engine's error code.
 */
@RunWith(HostRunner.class)
public class TaskDownloaderTest {
    private static final String FILES = "http://127.0.0.1:" + PlayInfoServer.LOCAL_PORT + "/video/files/";

    private PlayInfoServer server;
    private Application app;
    private File dir;
    /**
     * A fresh list for each test, since JUnit builds a new instance per test method.
     */
    private final List<Long> progress = new ArrayList<>();
    private final TaskCallback<FileDownloadObject> callback = new TaskCallback<FileDownloadObject>() {
        @Override
        public void onTask(FileDownloadObject bean) {
            progress.add(bean.getCompleteSize());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        dir = new File(app.getFilesDir(), "engine");
        // Created up front because write puts bytes at the downloading path before any download
        // runs.
        dir.mkdirs();
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileIsFetchedIntoItsDownloadingFileWithProgress() throws Exception {
        FileDownloadObject file = object("2001");

        // Synchronous: on return the file is fetched, giving 1000 and an empty error code.
        int result = new TaskDownloader<FileDownloadObject>(app).download(file, 0, callback);

        assertEquals(1000, result);
        assertEquals("", file.getErrorCode());
        assertEquals(262144, file.getFileSzie());
        assertEquals(262144, file.getCompleteSize());
        assertFalse(progress.isEmpty());
        assertEquals(262144L, (long) progress.get(progress.size() - 1));
        // A file with nothing on disk is asked from byte 0.
        assertEquals("bytes=0-", server.lastRange());
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144),
                Files.readAllBytes(new File(file.getDownloadingPath()).toPath()));
    }

    @Test
    public void aPartialFileResumesFromItsLength() throws Exception {
        FileDownloadObject file = object("2001");
        byte[] whole = PlayInfoServer.fileBytes("2001", 262144);
        // 100000 bytes on disk and a complete size of 100000 make the request ask bytes=100000-
        // and append the remaining 162144 bytes.
        write(file.getDownloadingPath(), Arrays.copyOf(whole, 100000));
        file.setCompleteSize(100000);

        int result = new TaskDownloader<FileDownloadObject>(app).download(file, 0, callback);

        assertEquals(1000, result);
        assertEquals("bytes=100000-", server.lastRange());
        assertEquals(262144, file.getFileSzie());
        assertEquals(262144, file.getCompleteSize());
        assertArrayEquals(whole, Files.readAllBytes(new File(file.getDownloadingPath()).toPath()));
    }

    @Test
    public void aRangePastTheEndStartsOver() throws Exception {
        FileDownloadObject file = object("2001");
        // 300000 bytes, more than the 262144-byte file, so the resume range starts past its end.
        write(file.getDownloadingPath(), new byte[300000]);
        file.setCompleteSize(300000);

        int result = new TaskDownloader<FileDownloadObject>(app).download(file, 0, callback);

        assertEquals(1000, result);
        // Two requests: the past-the-end one, then a restart from byte 0 whose bytes replace the
        // 300000 written, leaving exactly 262144.
        assertEquals("bytes=0-", server.lastRange());
        assertEquals(2, server.fileRequests());
        // The error from the first request does not remain once the restart succeeds.
        assertEquals("", file.getErrorCode());
        assertArrayEquals(PlayInfoServer.fileBytes("2001", 262144),
                Files.readAllBytes(new File(file.getDownloadingPath()).toPath()));
    }

    @Test
    public void aMissingFileEndsInTheEnginesErrorCode() throws Exception {
        FileDownloadObject file = object("999999");

        int result = new TaskDownloader<FileDownloadObject>(app).download(file, 0, callback);

        assertEquals(1001, result);
        assertEquals("10016-404", file.getErrorCode());
        // No progress reports and no downloading file left behind for the missing file.
        assertTrue(progress.isEmpty());
        assertFalse(new File(file.getDownloadingPath()).exists());
    }

    /**
     * Object at dir/<id>.mp4 with bizType 1.
     */
    private FileDownloadObject object(String id) {
        return new FileDownloadObject.Builder()
                .url(FILES + id + ".mp4")
                .filename(id + ".mp4")
                .filepath(new File(dir, id + ".mp4").getAbsolutePath())
                .bizType(1)
                .build();
    }

    /**
     * Overwrites any existing file at the path with exactly these bytes.
     */
    private static void write(String path, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
