/*
 * Runs the comic cache DAO against a real Room database inside Robolectric. openDao initialises
 * the CartoonDatabaseManager singleton with the test application and returns its DAO. Every test
 * calls clearAll first, because that singleton's data can outlive a single test. The helpers build
 * collect and history rows, and comicIds flattens collects into sorted "comicId/userId" keys so
 * assertions don't depend on query order. The tests cover cache timestamps written through
 * CacheExpiry, moving anonymous collects to a user, per-account removal, counted deletes, and
 * paged episode and picture queries.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.dataloader.comic.CacheExpiry;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The comic database as the app reaches it: CartoonDatabaseManager's ComicDaoWrapper over Room. */
@RunWith(HostRunner.class)
public class ComicDaoWrapperTest {

    private static ComicCacheDao openDao() {
        // init runs on every openDao call, so the tests rely on repeated init being harmless.
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        return CartoonDatabaseManager.getInstance().getComicCacheDao();
    }

    private static ComicCollect collect(String comicId, String userId, int syncStatus) {
        ComicCollect collect = new ComicCollect();
        collect.comicId = comicId;
        collect.userId = userId;
        collect.syncStatus = syncStatus;
        collect.comicTitle = "Comic " + comicId;
        return collect;
    }

    private static CartoonHistoryRecord history(String comicId, String userId) {
        CartoonHistoryRecord record = new CartoonHistoryRecord();
        record.comicId = comicId;
        record.userId = userId;
        return record;
    }

    private static List<String> comicIds(List<ComicCollect> collects) {
        List<String> ids = new ArrayList<>();
        for (ComicCollect collect : collects) {
            ids.add(collect.comicId + "/" + collect.userId);
        }
        // Sorting makes the comparison order-free: rows read back as c2/u1 then c1/u1 still
        // compare as ["c1/u1", "c2/u1"].
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void cacheTimeRecordedThroughTheDatabaseMakesTheCacheFresh() {
        openDao().clearAll();
        String key = "comic_detail_1001";
        // With no time recorded for the key, it counts as expired even under a 60-unit window.
        assertTrue(CacheExpiry.isExpired(key, 60));

        CacheExpiry.recordTime(key);

        // After recordTime, a 60 window is fresh while a 0 window is already expired, and the DAO
        // holds a positive timestamp, so CacheExpiry stores its time in this database.
        assertFalse(CacheExpiry.isExpired(key, 60));
        assertTrue(CacheExpiry.isExpired(key, 0));
        assertTrue(openDao().queryCacheTimestamp(key) > 0);
    }

    @Test
    public void anonymousCollectsMoveToTheSignedInUserWithoutClashing() {
        ComicCacheDao dao = openDao();
        dao.clearAll();
        // c2 is held by both anon (status 0) and u1 (status 1), which is the clash the move must
        // resolve.
        dao.saveCollects(Arrays.asList(collect("c1", "anon", 0), collect("c2", "anon", 0), collect("c2", "u1", 1)));

        // After the move, anon's c1 becomes c1/u1 and anon's c2 is dropped in favour of u1's own
        // row. That leaves two u1 rows, no anon rows and one status-1 row.
        dao.updateOrDeleteById("u1");

        assertEquals(Arrays.asList("c1/u1", "c2/u1"), comicIds(dao.queryCollectsByUser("u1")));
        assertEquals(0, dao.countCollects("anon"));
        // u1's own row of c2 was kept (status 1), anon's copy was dropped
        assertEquals(1, dao.countCollectsByStatus(1));
    }

    @Test
    public void removingAnAccountLeavesOtherAccountsData() {
        ComicCacheDao dao = openDao();
        dao.clearAll();
        dao.saveCollects(Arrays.asList(collect("c1", "u1", 0), collect("c2", "u2", 0)));
        dao.insertHistories(Arrays.asList(history("c1", "u1"), history("c2", "u2")));
        // Collect updates carry no user id, yet removing u1 leaves only c2's update, so removal
        // also clears updates for that account's comics.
        dao.insertCollectUpdate(new ComicCollectUpdate("c1", "e9", true));
        dao.insertCollectUpdate(new ComicCollectUpdate("c2", "e3", true));

        dao.removeAccountData("u1");

        assertEquals(0, dao.countCollects("u1"));
        assertEquals(0, dao.countHistories("u1"));
        assertEquals(1, dao.countCollects("u2"));
        assertEquals(1, dao.countHistories("u2"));
        List<ComicCollectUpdate> updates = dao.queryCollectUpdates();
        assertEquals(1, updates.size());
        assertEquals("c2", updates.get(0).comicId);
    }

    @Test
    public void deletingCollectsCountsOnlyTheHeldOnes() {
        ComicCacheDao dao = openDao();
        dao.clearAll();
        dao.saveCollects(Arrays.asList(collect("c1", "u1", 0), collect("c2", "u1", 0)));

        // c9 was never stored, so the returned count is 1, not 2: it counts rows actually deleted.
        assertEquals(1, dao.deleteCollects(Arrays.asList(collect("c1", "u1", 0), collect("c9", "u1", 0))));
        assertEquals(Arrays.asList("c2/u1"), comicIds(dao.queryAllCollects()));
    }

    @Test
    public void episodesComeBackByPageAndPicturesByPageOrder() {
        ComicCacheDao dao = openDao();
        dao.clearAll();
        List<ComicCatalogEpisodeDBean> episodes = new ArrayList<>();
        List<ComicCatalogPictureDBean> pictures = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            ComicCatalogEpisodeDBean episode = new ComicCatalogEpisodeDBean();
            episode.comicId = "c1";
            episode.episodeId = "e" + i;
            episode.episodeOrder = i;
            episodes.add(episode);
            ComicCatalogPictureDBean picture = new ComicCatalogPictureDBean();
            picture.uuid = "p" + i;
            picture.comicId = "c1";
            // All five pictures belong to episode e1, with page orders 1 to 5.
            picture.episodeId = "e1";
            picture.pageOrder = i;
            pictures.add(picture);
        }
        dao.insertEpisodesAndPictures(episodes, pictures);

        // Pages start at 1 and the size is 2: page 2 holds orders 3 and 4 (e3, e4), page 3 holds
        // only e5, and page 4 is empty.
        List<ComicCatalogEpisodeDBean> page2 = dao.queryEpisodesByPage("c1", 2, 2);
        assertEquals(2, page2.size());
        assertEquals("e3", page2.get(0).episodeId);
        assertEquals("e4", page2.get(1).episodeId);
        assertEquals(1, dao.queryEpisodesByPage("c1", 3, 2).size());
        assertTrue(dao.queryEpisodesByPage("c1", 4, 2).isEmpty());

        // Orders are passed as strings and out of order ("4", "2"), yet the results come back by
        // page order, p2 then p4.
        List<ComicCatalogPictureDBean> picked = dao.queryPicturesByOrders("e1", Arrays.asList("4", "2"));
        assertEquals(2, picked.size());
        assertEquals("p2", picked.get(0).uuid);
        assertEquals("p4", picked.get(1).uuid);

        // Deleting e1 and e2 leaves three of the five episodes of c1.
        dao.deleteEpisodes(Arrays.asList("e1", "e2"));
        assertEquals(3, dao.queryEpisodes("c1").size());
    }
}
