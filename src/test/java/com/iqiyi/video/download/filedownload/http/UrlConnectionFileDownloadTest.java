/*
 * Calls UrlConnectionFileDownload.downloadFile synchronously on the test thread, so the result and
 * file contents are checked right after it returns. Two tests fetch from the local PlayInfoServer,
 * the third from a bare JDK HttpServer that answers every request with 200 and the whole body. A
 * success returns 1000 and the missing file 1001, with the reason left in the object's error code.
 */
package com.iqiyi.video.download.filedownload.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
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
 * The file downloader over HttpURLConnection (http.UrlConnectionFileDownload): a file fetched
 * from the stand-in file server into its downloading file with progress, its size asked, a small
 * body read whole; a missing file ends in the engine's error code.
 */
@RunWith(HostRunner.class)
public class UrlConnectionFileDownloadTest {
    private static final String FILES = "http://127.0.0.1:" + PlayInfoServer.LOCAL_PORT + "/video/files/";

    private PlayInfoServer server;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        dir = new File(app.getFilesDir(), "http");
        // The third test writes a downloading file into this directory before any download runs,
        // so it has to exist beforehand.
        dir.mkdirs();
        server = PlayInfoServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFileIsFetchedWithProgressAndItsSizeAndBytesAreAsked() throws Exception {
        FileDownloadObject file = object("2002");
        final List<Long> progress = new CopyOnWriteArrayList<>();
        UrlConnectionFileDownload<FileDownloadObject> download = new UrlConnectionFileDownload<>(app);

        // The callback records getCompleteSize on each report, so the last entry must be the full
        // 196608.
        int result = download.downloadFile(file, 0, bean -> progress.add(bean.getCompleteSize()));

        byte[] bytes = PlayInfoServer.fileBytes("2002", 196608);
        assertEquals(1000, result);
        assertEquals(196608, file.getFileSzie());
        assertFalse(progress.isEmpty());
        assertEquals(196608L, (long) progress.get(progress.size() - 1));
        assertArrayEquals(bytes, Files.readAllBytes(new File(file.getDownloadingPath()).toPath()));
        // getFileSize and getByteStream ask the same URL again, the latter giving the 196608 bytes
        // in memory.
        assertEquals(196608, download.getFileSize(FILES + "2002.mp4"));
        assertArrayEquals(bytes, download.getByteStream(FILES + "2002.mp4"));
    }

    @Test
    public void aMissingFileEndsInTheEnginesErrorCode() {
        FileDownloadObject file = object("999999");

        int result = new UrlConnectionFileDownload<FileDownloadObject>(app).downloadFile(file, 0, bean -> { });

        assertEquals(1001, result);
        assertEquals("10016-404", file.getErrorCode());
    }

    @Test
    public void aServerThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
        final byte[] bytes = PlayInfoServer.fileBytes("2002", 196608);
        // Port 0 lets the system pick a free port, read back through getAddress for the URL.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            // Always 200 with the full length, whatever Range header the request carries.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        plain.start();
        try {
            FileDownloadObject file = new FileDownloadObject.Builder()
                    .url("http://127.0.0.1:" + plain.getAddress().getPort() + "/2002.mp4")
                    .filename("2002.mp4")
                    .filepath(new File(dir, "whole.mp4").getAbsolutePath())
                    .build();
            // A 4096-byte downloading file is left first, so the download starts from a partial
            // file that the server's plain 200 does not continue.
            Files.write(new File(file.getDownloadingPath()).toPath(), new byte[4096]);

            int result = new UrlConnectionFileDownload<FileDownloadObject>(app).downloadFile(file, 0, bean -> { });

            assertEquals(1000, result);
            assertEquals(196608, file.getFileSzie());
            // The file must be exactly the 196608 served bytes, not 4096 + 196608 = 200704 with
            // the old prefix kept.
            assertArrayEquals(bytes, Files.readAllBytes(new File(file.getDownloadingPath()).toPath()));
        } finally {
            // Stops the server at once, even if the download failed above.
            plain.stop(0);
        }
    }

    /**
     * Object at dir/<id>.mp4 with no bizType, fetched from the local server.
     */
    private FileDownloadObject object(String id) {
        return new FileDownloadObject.Builder()
                .url(FILES + id + ".mp4")
                .filename(id + ".mp4")
                .filepath(new File(dir, id + ".mp4").getAbsolutePath())
                .build();
    }
}
