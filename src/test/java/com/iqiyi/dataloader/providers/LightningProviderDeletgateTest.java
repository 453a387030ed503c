/*
 * Serves chapter text from a JDK HttpServer bound to a free loopback port and records each
 * requested path. LightningProviderDeletgate then preloads a two-chapter catalog whose first
 * chapter is free or paid. In the free case, the test polls CacheFileUtils until chapter 11 of
 * book 71 is on disk for user "0", then checks its text and that only /c11 was requested. In the
 * paid case, it waits briefly and checks that nothing was requested or stored.
 */
package com.iqiyi.dataloader.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.beans.lightning.ChapterBean;
import com.iqiyi.dataloader.beans.lightning.VolumeBean;
import com.iqiyi.dataloader.utils.lightning.CacheFileUtils;
import com.sun.net.httpserver.HttpServer;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The light novel's chapter preload (another version's delegate, over the chapter downloader): a
 * signed-out reader gets the book's first chapter fetched into its cache file when it is free; a
 * paid first chapter is not fetched.
 */
@RunWith(HostRunner.class)
public class LightningProviderDeletgateTest {
    private HttpServer server;
    /**
     * The list is synchronized because the server's handler thread adds to it while the test
     * thread reads it.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the reading history it starts from is asked of the history component, over the comic database
        CartoonDatabaseManager.getInstance().init(context);
        // Port 0 lets the system pick a free port. catalog() reads it back from getAddress() to
        // build each chapter's URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Each body is "text of " followed by the requested path, so the file cached for /c11
            // must read exactly "text of /c11".
            byte[] body = ("text of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private CatalogBean catalog(boolean firstFree) {
        VolumeBean volume = new VolumeBean();
        volume.volumeId = 1;
        volume.volumeName = "One";
        volume.chapters = new ArrayList<>();
        for (long id = 11; id <= 12; id++) {
            ChapterBean chapter = new ChapterBean();
            chapter.chapterId = id;
            chapter.chapterName = "Chapter " + id;
            // Only chapter 11 can be free, and only when firstFree is set. Chapter 12 is always
            // paid, so any fetch of /c12 would show up in asked.
            chapter.free = id == 11 && firstFree;
            chapter.distributeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/c" + id;
            volume.chapters.add(chapter);
        }
        CatalogBean catalog = new CatalogBean();
        catalog.license = "lic";
        catalog.volumes = new ArrayList<>();
        catalog.volumes.add(volume);
        return catalog;
    }

    @Test
    public void freeFirstChapterIsFetchedIntoTheCache() throws Exception {
        new LightningProviderDeletgate(context).preloadChapter("71", catalog(true));

        long end = System.currentTimeMillis() + 60000;
        // The preload writes the file asynchronously, so the test checks for it under user "0"
        // every 50 ms for up to 60 seconds.
        while (!CacheFileUtils.isChapterDownloaded(context, "0", "71", "11") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(CacheFileUtils.isChapterDownloaded(context, "0", "71", "11"));
        String text = new String(Files.readAllBytes(new File(
                CacheFileUtils.getChapterPath(context, "0", "71", "11")).toPath()), StandardCharsets.UTF_8);
        assertEquals("text of /c11", text);
        // A single request, for /c11, shows the preload did not also fetch the paid second
        // chapter.
        assertEquals(Collections.singletonList("/c11"), asked);
    }

    @Test
    public void paidFirstChapterIsNotFetchedForAGuest() throws Exception {
        new LightningProviderDeletgate(context).preloadChapter("72", catalog(false));

        // A skipped chapter leaves nothing to poll for, so a fixed 500 ms pause gives any fetch
        // time to start before the checks.
        Thread.sleep(500);
        assertTrue(asked.isEmpty());
        assertFalse(CacheFileUtils.isChapterDownloaded(context, "0", "72", "11"));
    }
}
