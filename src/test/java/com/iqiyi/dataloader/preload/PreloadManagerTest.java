/*
 * Asks PreloadManager to preload by type string and payload, then polls the comic database, the
 * video detail cache or the light-novel files until the asynchronous preload has written its
 * result. setUp empties the comic cache table, ComicRepository's cache and ApiFactory's cache, so
 * each test reads only what its own preload stored. Each preload test starts a local ContentServer
 * with shipped data, bounds its wait to sixty seconds, and stops the server in a finally block
 * before asserting. The history test needs no server and reads a record back through
 * HistoryLoader.
 */
package com.iqiyi.dataloader.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.epub.ChapterFileManager;
import com.iqiyi.dataloader.epub.LightningHelper;
import com.iqiyi.dataloader.comic.HistoryLoader;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.params.JsonRequest;
import com.iqiyi.dataloader.provider.ComicRepository;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.providers.video.VideoDetailCache;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.content.ContentServer;

/**
 * The comic preload a channel page asks for: PreloadManager's "comic" handler loads the comic's
 * detail from the comic server (the stand-in content server) into the comic database, so the
 * detail page opens from the cache; the history it starts from is read through HistoryLoader. The
 * light novel preload keeps a book and its first chapter for the light reader.
 */
@RunWith(HostRunner.class)
public class PreloadManagerTest {
    /**
     * Type 2 makes getDetail answer only from what is kept and never from the network. The tests
     * therefore observe what the preload stored rather than loading the detail themselves.
     */
    private final LoadStrategy cacheOnly = LoadStrategyBuilder.create().setType(2).setCacheToDb(true).setCacheToMemory(true).build();

    /**
     * These stores outlive a single test. Without this reset, a detail saved by one test could
     * satisfy another test's cache-only read.
     */
    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
        ComicRepository.clearCache();
        ApiFactory.getCache().clear();
    }

    @Test
    public void comicPreloadKeepsTheDetailForTheDetailPage() throws Exception {
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        ComicDetailNBean kept = null;
        try {
            JsonParams params = new JsonParams("1020070");
            params.tag = "";
            PreloadManager.preload("comic", params.toJson2());
            // The preload runs asynchronously. Until the detail is stored, the cache-only
            // getDetail throws, and each failure sleeps 100 ms before the next try, for at most 60
            // seconds.
            long end = System.currentTimeMillis() + 60000;
            while (kept == null && System.currentTimeMillis() < end) {
                try {
                    kept = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070")
                            .getDetail(cacheOnly).blockingFirst();
                } catch (RuntimeException notYet) {
                    Thread.sleep(100);
                }
            }
        } finally {
            // The server is stopped even when the wait throws. If the wait simply times out, kept
            // stays null and the title assertion below fails.
            server.stop();
        }
        // Checking the brief as well as the title shows the whole detail from the server was
        // stored, not just the comic's identity.
        assertEquals("Paper Moon Diner", kept.title);
        assertEquals("Night shifts at a diner that serves ghosts.", kept.brief);
    }

    @Test
    public void videoPreloadKeepsTheAlbumDetailForTheVideoPage() throws Exception {
        // "preload_video" hands the album id to VideoLoader, whose network provider asks the album
        // detail of the content server and keeps it where VideoDetailCache reads it
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        VideoDetailBean kept = null;
        try {
            // For this type the payload is the bare album id "200", not a JSON object.
            PreloadManager.preload("preload_video", "200");
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                kept = (VideoDetailBean) new VideoDetailCache().loadFromCache("200").blockingFirst();
                // The loop never checks kept itself for null and treats it as ready only once its
                // title is set. A bean read before the album is stored has no title yet.
                if (kept.getTitle() != null) {
                    break;
                }
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
        assertEquals("Harbor Lights (animated)", kept.getTitle());
        assertEquals(2, kept.getTotal());
    }

    /** The guest's chapter file of a light novel, where the chapter preload keeps it. */
    private static File chapterFile(long bookId, long chapterId) {
        // Builds the file path from the per-user books directory for LightningHelper's current
        // user key. For book 501, chapter 50111, it resolves to 501/50111.epub under that
        // directory.
        return new File(ChapterFileManager.getUserBooksDir(RuntimeEnvironment.getApplication(), LightningHelper.getUserKey()),
                bookId + "/" + chapterId + ".epub");
    }

    @Test
    public void lightningPreloadKeepsTheBookAndFetchesItsFirstFreeChapter() throws Exception {
        // a home card's light novel (business 3): "lightning" loads the book's detail, catalog and
        // related books from the content server into the database, and fetches the chapter a
        // guest reads first (free) into its file
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        File chapter = chapterFile(501, 50111);
        try {
            PreloadManager.preload("lightning", new JsonRequest("501").toJson3());
            long end = System.currentTimeMillis() + 60000;
            // The wait ends only when the chapter file, the related books and the detail all
            // exist. The catalog is not polled, so its assertions below depend on it being stored
            // by the time those three are.
            while ((!chapter.exists() || LightningHelper.getRecommend(LightningHelper.getUserKey(), 501) == null
                    || LightningHelper.getDetail(LightningHelper.getUserKey(), 501) == null)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
        // Each stored entity is converted back to its bean with fromDBEntity before it is checked.
        // These assertions therefore also cover the mapping from database rows.
        assertEquals("The Salt Road", BookDetailBean.fromDBEntity(LightningHelper.getDetail(LightningHelper.getUserKey(), 501)).name);
        CatalogBean catalog = CatalogBean.fromDBEntity(LightningHelper.getCatalog(LightningHelper.getUserKey(), 501));
        assertEquals(3, catalog.chapterCount());
        assertEquals("Mirage Market", catalog.volumes.get(0).chapters.get(2).chapterName);
        List<RelatedRecommendBean> related = RelatedRecommendBean.fromDBEntity(LightningHelper.getRecommend(LightningHelper.getUserKey(), 501));
        assertEquals(1, related.size());
        assertEquals("Lanterns Below", related.get(0).title);
        assertEquals("The well at the edge of the salt had been dry for a year.",
                new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void lightningPreloadFetchesTheChapterLastRead() throws Exception {
        // the guest's read history of the book (asked of the history component) names its second
        // chapter: that one is fetched, not the first
        CartoonHistoryRecord record = new CartoonHistoryRecord();
        // The record is inserted before the preload starts, under the same user id "0" the guest
        // preload reads. The handler then finds chapter 50112 when it picks which chapter to
        // fetch.
        record.comicId = "501";
        record.userId = "0";
        record.currentChapterId = "50112";
        CartoonDatabaseManager.getInstance().getComicCacheDao().insertHistory(record);
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            PreloadManager.preload("lightning", new JsonRequest("501").toJson3());
            long end = System.currentTimeMillis() + 60000;
            while (!chapterFile(501, 50112).exists() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
        assertEquals("By noon the wind carried salt into every fold of the tents.",
                new String(Files.readAllBytes(chapterFile(501, 50112).toPath()), StandardCharsets.UTF_8));
        // The first chapter's file is absent. The history therefore replaced the default choice of
        // chapter instead of adding a second fetch.
        assertFalse(chapterFile(501, 50111).exists());
    }

    @Test
    public void unknownTypeLoadsNothing() throws Exception {
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        // A valid comic payload goes with an unknown type. An empty cache afterwards can then come
        // only from the type being ignored, not from a bad payload.
        PreloadManager.preload("preload_unknown", new JsonParams("1020070").toJson2());
        // With nothing to poll for, a fixed 300 ms pause gives any stray asynchronous load time to
        // land before the cache is read.
        Thread.sleep(300);
        // ignoreElements drops any emitted detail, and blockingGet returns the terminal error, or
        // null on completion. The expected message shows the cache-only read found nothing.
        Throwable error = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070")
                .getDetail(cacheOnly).ignoreElements().blockingGet();
        assertEquals("getDetail no data", error.getMessage());
    }

    @Test
    public void historyOfTheComicIsReadBackForItsOwner() {
        CartoonHistoryRecord record = new CartoonHistoryRecord();
        record.comicId = "1020070";
        record.userId = "0";
        record.title = "Paper Moon Diner";
        record.currentChapterId = "102_2";
        record.currentChapterTitle = "Second shift";
        record.readImageIndex = 4;
        record.volumeId = 1;
        CartoonDatabaseManager.getInstance().getComicCacheDao().insertHistory(record);

        List<AcgHistoryItemData> items = HistoryLoader.getInstance().queryHistory("0", "1020070").blockingFirst();
        assertEquals(1, items.size());
        assertEquals("102_2", items.get(0).currentChapterId);
        assertEquals(4, items.get(0).readImageIndex);
        // volumeId is written as the int 1 and read back as the string "1". HistoryLoader converts
        // the value when it maps the record to AcgHistoryItemData.
        assertEquals("1", items.get(0).volumeId);
        assertNull(items.get(0).mComicExt);

        // Another user id with the same comic yields an empty list rather than an error, so the
        // query filters history by owner.
        assertEquals(0, HistoryLoader.getInstance().queryHistory("someone-else", "1020070").blockingFirst().size());
    }
}
