/*
 * Exercises ComicRepository's detail, like and catalog loads against the comic database and a
 * local ContentServer. setUp clears the database's comic cache and the repository's cache, so each
 * test starts with nothing kept. Details are seeded through DbComicStore.onDetailLoaded and read
 * back with the cache-only strategy. Server-backed tests call the default loads, then stop the
 * server in a finally block before asserting.
 */
package com.iqiyi.dataloader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.cache.DbComicStore;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.content.ContentServer;

/**
 * The comic repository the reader loads a comic through: with the cache-only strategy (type 2) it
 * answers the detail an earlier load saved in the comic database, and "no data" when none is kept;
 * the default load asks the comic server (the stand-in content server on ApiConfig's local address)
 * and keeps what it answers for the next open.
 */
@RunWith(HostRunner.class)
public class ComicRepositoryTest {
    /**
     * The same strategy object is handed to onDetailLoaded when seeding and to getDetail when
     * reading, so both steps see identical settings.
     */
    private final LoadStrategy cacheOnly = LoadStrategyBuilder.create().setType(2).setCacheToDb(true).setCacheToMemory(true).build();

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
        ComicRepository.clearCache();
    }

    @Test
    public void detailSavedByAnEarlierLoadIsServedFromTheDatabase() {
        ComicDetailNBean saved = new ComicDetailNBean();
        saved.comicId = "1020070";
        saved.title = "Paper Moon Diner";
        saved.episodeCount = 1;
        // The detail is seeded through the store's load callback, the path a real load saves
        // through, rather than written into the table directly.
        new DbComicStore("1020070", null).onDetailLoaded(saved, cacheOnly);

        ComicDetailNBean detail = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070")
                .getDetail(cacheOnly).blockingFirst();
        assertEquals("1020070", detail.comicId);
        assertEquals("Paper Moon Diner", detail.title);
        assertEquals(1, detail.episodeCount);
    }

    @Test
    public void nothingKeptEndsInNoData() {
        // Comic 999 was never saved. The cache-only read has nothing and ends in an error, which
        // blockingGet returns after ignoreElements drops any value.
        Throwable error = new ComicRepository(RuntimeEnvironment.getApplication(), "999")
                .getDetail(cacheOnly).ignoreElements().blockingGet();
        assertEquals("getDetail no data", error.getMessage());
    }

    @Test
    public void aLikeTheServerDoesNotTakeEndsInAnError() {
        // no comic server answers: the reader's like fails (and says so) rather than ending silently
        Throwable error = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070")
                .getEpisodeUserLike("102_1", "EPISODE", 1).ignoreElements().blockingGet();
        // Only the arrival of some error is checked. Its type and message depend on how the
        // request fails with no server listening.
        assertNotNull(error);
    }

    @Test
    public void clearedCacheNoLongerServesTheDetail() {
        ComicDetailNBean saved = new ComicDetailNBean();
        saved.comicId = "1010070";
        saved.title = "Harbor Lights";
        new DbComicStore("1010070", null).onDetailLoaded(saved, cacheOnly);
        ComicRepository repository = new ComicRepository(RuntimeEnvironment.getApplication(), "1010070");
        assertEquals("Harbor Lights", repository.getDetail(cacheOnly).blockingFirst().title);

        // After clearCache, the same repository instance finds nothing. Clearing therefore reaches
        // the detail DbComicStore saved, not only a copy held in memory.
        ComicRepository.clearCache();

        Throwable error = repository.getDetail(cacheOnly).ignoreElements().blockingGet();
        assertEquals("getDetail no data", error.getMessage());
    }

    @Test
    public void detailLoadedFromTheServerIsKeptForTheNextOpen() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        ComicRepository repository = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070");
        ComicDetailNBean loaded;
        try {
            // The default load goes to the server. blockingFirst waits for its answer, so the
            // server is still running while the answer is stored.
            loaded = repository.getDefaultDetail().blockingFirst();
        } finally {
            server.stop();
        }
        assertEquals("Paper Moon Diner", loaded.title);
        assertEquals(1, loaded.episodeCount);

        // A new repository reading cache-only can succeed only if the default load stored its
        // answer. The brief shows the full detail was kept, not a partial record.
        ComicDetailNBean kept = new ComicRepository(RuntimeEnvironment.getApplication(), "1020070")
                .getDetail(cacheOnly).blockingFirst();
        assertEquals("Paper Moon Diner", kept.title);
        assertEquals("Night shifts at a diner that serves ghosts.", kept.brief);
    }

    /** The reader's whole catalog, loaded page by page from the server: every episode, the first one too, in order. */
    @Test
    public void catalogLoadedFromTheServerHoldsEveryEpisodeInOrder() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        ComicCatalog catalog;
        try {
            // A single blockingFirst yields the whole catalog, so the pages are joined into one
            // ComicCatalog before it is emitted.
            catalog = new ComicRepository(RuntimeEnvironment.getApplication(), "1030070").getDefaultCatalog().blockingFirst();
        } finally {
            server.stop();
        }
        // Index 0 being 3001 confirms that the first page's first entry survives when the pages
        // are joined.
        assertEquals(3, catalog.episodeItemList.size());
        assertEquals("3001", catalog.episodeItemList.get(0).episodeId);
        assertEquals("3002", catalog.episodeItemList.get(1).episodeId);
        assertEquals("3003", catalog.episodeItemList.get(2).episodeId);
    }
}
