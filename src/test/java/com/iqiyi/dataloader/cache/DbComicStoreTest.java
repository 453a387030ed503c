/*
 * Checks ComicRepository's database-backed store for comic 101 against a comic database that is
 * cleared before each test. A DbComicStore saves catalogs, episode pictures and details when the
 * LoadStrategy turns database caching on, and reads them back as ComicCatalog, EpisodeItem lists
 * and ComicDetailNBean. The store is given a CacheComicStore for the same comic, and after a
 * detail read that memory store returns the detail too. Fixtures come from episode and catalog,
 * and saves use the shared saving strategy except in the test that builds a strategy that keeps
 * nothing in the database.
 */
package com.iqiyi.dataloader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The comic repository's stores (ComicRepository: a DbComicStore for the catalog handing what it
 * reads to a CacheComicStore for the detail): what a load saves into the comic database comes back
 * from it, converted, until it expires.
 */
@RunWith(HostRunner.class)
public class DbComicStoreTest {
    /**
     * Memory store that the database store is built on; the detail test reads it directly.
     */
    private CacheComicStore detailSource;
    private DbComicStore catalogSource;
    /**
     * Database and memory caching both on; used for the saves and reads in all but one test.
     */
    private final LoadStrategy saving = LoadStrategyBuilder.create().setCacheToDb(true).setCacheToMemory(true).build();

    @Before
    public void setUp() {
        // init runs before clearAll because the DAO comes from the manager, and clearing keeps an
        // earlier test's rows out of this one.
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
        // Both stores are built for the same comic id, "101".
        detailSource = new CacheComicStore("101");
        catalogSource = new DbComicStore("101", detailSource);
    }

    /**
     * Builds an unsaved episode of comic 101 whose pictures are numbered 1 to pictures, with URLs
     * p/101/<id>/<page>.png; passing 0 gives an empty picture list.
     */
    private static EpisodeItem episode(String id, int order, int pictures) {
        EpisodeItem episode = new EpisodeItem();
        episode.comicsId = "101";
        episode.episodeId = id;
        episode.episodeOrder = order;
        episode.episodeTitle = "Episode " + order;
        episode.pictureItems = new ArrayList<>();
        for (int i = 1; i <= pictures; i++) {
            PictureItem picture = new PictureItem();
            picture.pageOrder = i;
            picture.url = "p/101/" + id + "/" + i + ".png";
            episode.pictureItems.add(picture);
        }
        return episode;
    }

    private static ComicCatalog catalog() {
        ComicCatalog catalog = new ComicCatalog();
        catalog.comicId = "101";
        catalog.comicTitle = "Harbor Lights";
        catalog.episodeCount = 2;
        // Listed out of order, 1002 before 1001, so the reads can show that they sort by
        // episodeOrder.
        catalog.episodeItemList = new ArrayList<>(Arrays.asList(episode("1002", 2, 1), episode("1001", 1, 2)));
        return catalog;
    }

    @Test
    public void savedCatalogComesBackInEpisodeOrderWhenItHoldsTheAskedEpisode() {
        catalogSource.onCatalogLoaded(catalog(), saving);

        // Episode 1002 is in the saved list, so the read yields one catalog sorted 1001 then 1002;
        // asking for 9999 completes with nothing rather than an error.
        List<ComicCatalog> read = catalogSource.observeCatalog(saving, "1002").toList().blockingGet();
        assertEquals(1, read.size());
        assertEquals("Harbor Lights", read.get(0).comicTitle);
        assertEquals(2, read.get(0).episodeItemList.size());
        assertEquals("1001", read.get(0).episodeItemList.get(0).episodeId);
        assertEquals("1002", read.get(0).episodeItemList.get(1).episodeId);

        assertTrue(catalogSource.observeCatalog(saving, "9999").toList().blockingGet().isEmpty());
    }

    @Test
    public void savedEpisodesKeepTheirCoverToastAndPublishDate() {
        ComicCatalog saved = catalog();
        // Index 1 here is episode 1001, which is index 0 after the sorted read.
        EpisodeItem first = saved.episodeItemList.get(1);
        first.episodeCover = "c/101/1001.png";
        first.memberOnlyToast = "Members read this first";
        first.publishDate = 1700000000000L;
        catalogSource.onCatalogLoaded(saved, saving);

        // A direct read by comic id; the next test expects null when nothing was saved.
        EpisodeItem read = catalogSource.loadCatalog("101").episodeItemList.get(0);
        assertEquals("c/101/1001.png", read.episodeCover);
        assertEquals("Members read this first", read.memberOnlyToast);
        assertEquals(1700000000000L, read.publishDate);
    }

    @Test
    public void strategyThatKeepsNothingInTheDatabaseSavesNothing() {
        // Database caching is off, so nothing is written and the read below gets null.
        catalogSource.onCatalogLoaded(catalog(), LoadStrategyBuilder.create().setCacheToDb(false).build());

        assertNull(catalogSource.loadCatalog("101"));
    }

    @Test
    public void episodesFromAnOrderComeOnceAllHaveTheirPictures() {
        ComicCatalog bare = catalog();
        // Both episodes are saved with no pictures, so the read from order 1 below completes empty
        // rather than failing.
        bare.episodeItemList = new ArrayList<>(Arrays.asList(episode("1001", 1, 0), episode("1002", 2, 0)));
        catalogSource.onCatalogLoaded(bare, saving);
        assertTrue(catalogSource.observeEpisodesFrom(saving, episode("1001", 1, 0), 1).toList().blockingGet().isEmpty());

        // Saving the same episodes with 2 and 1 pictures makes the read return both, each with its
        // own pictures in page order.
        catalogSource.onEpisodesLoaded(Arrays.asList(episode("1001", 1, 2), episode("1002", 2, 1)), saving);

        List<EpisodeItem> page = catalogSource.observeEpisodesFrom(saving, episode("1001", 1, 0), 1).blockingFirst();
        assertEquals(2, page.size());
        assertEquals(2, page.get(0).pictureItems.size());
        // Page 2 of episode 1001.
        assertEquals("p/101/1001/2.png", page.get(0).pictureItems.get(1).url);
        assertEquals(1, page.get(1).pictureItems.size());
    }

    @Test
    public void savedDetailIsReadBackAndHandedToTheMemoryStoreUntilCleared() {
        ComicDetailNBean detail = new ComicDetailNBean();
        detail.comicId = "101";
        detail.title = "Harbor Lights";
        detail.episodeCount = 2;
        detail.comicTags = Arrays.asList("Slice of life", "Animals");
        catalogSource.onDetailLoaded(detail, saving);

        ComicDetailNBean read = catalogSource.observeDetail(saving).blockingFirst();
        assertEquals("Harbor Lights", read.title);
        assertEquals(Arrays.asList("Slice of life", "Animals"), read.comicTags);
        // After the database read above, the memory store for the same comic returns the detail as
        // well.
        assertEquals("Harbor Lights", detailSource.observeDetail(saving).blockingFirst().title);

        // Static and takes no comic id; afterwards the detail read completes with nothing.
        DbComicStore.clearAll();
        assertTrue(catalogSource.observeDetail(saving).toList().blockingGet().isEmpty());
    }
}
