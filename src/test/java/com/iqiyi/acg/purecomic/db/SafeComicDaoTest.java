/*
 * A fresh SafeComicDao over the test application is built before each test. The tests cover groups
 * of queries: a user's stars ordered by collect time, lookups that exclude a sync status, status
 * updates and batch deletes with their changed-row counts, moving guest history to a signed-in
 * user, and praise rows kept per user.
 */
package com.iqiyi.acg.purecomic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import host.HostRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The shelf's stars and read history are saved and read through the pure comic Room database. */
@RunWith(HostRunner.class)
public class SafeComicDaoTest {
    /**
     * It is typed as the ComicDao interface, so the tests use only the methods callers see.
     */
    private ComicDao dao;

    @Before
    public void open() {
        dao = new SafeComicDao(RuntimeEnvironment.getApplication());
    }

    /**
     * The name is derived from the book id ("101" becomes "Comic 101") so findStar's result can be
     * checked by name.
     */
    private static StarComicBean star(String bookId, String userId, long collectTime, int syncStatus) {
        StarComicBean star = new StarComicBean();
        star.setBookId(bookId);
        star.setUserId(userId);
        star.setName("Comic " + bookId);
        star.setCollectTime(collectTime);
        star.setSyncStatus(syncStatus);
        return star;
    }

    @Test
    public void starsOfAUserComeBackNewestFirst() {
        dao.insertStars(Arrays.asList(star("101", "u1", 1000L, 0), star("102", "u1", 3000L, 0),
                star("103", "u2", 2000L, 0)));

        List<StarComicBean> stars = dao.findStarsByUser("u1");
        assertEquals(2, stars.size());
        // "102" (3000) precedes "101" (1000). "103" belongs to u2 and is left out of u1's list.
        assertEquals("102", stars.get(0).getBookId());
        assertEquals("101", stars.get(1).getBookId());
        assertEquals("Comic 103", dao.findStar("103", "u2").getName());
        // Lookups match on book and user together, so u2's star is not found under u1.
        assertNull(dao.findStar("103", "u1"));
    }

    @Test
    public void starWaitingForDeletionIsLeftOutOfTheSyncedShelf() {
        dao.insertStar(star("201", "u1", 10L, 2));

        // The star has status 2: excluding 2 hides it and excluding 1 still finds it.
        assertNull(dao.findStarExcludingStatus("201", "u1", 2));
        assertNotNull(dao.findStarExcludingStatus("201", "u1", 1));
        // One row changed. With its status now 1, the star is visible again when 2 is excluded.
        assertEquals(1, dao.updateStarSyncStatus("201", "u1", 1));
        assertNotNull(dao.findStarExcludingStatus("201", "u1", 2));

        // Only "201" exists, so the count is 1; the unknown "999" is ignored without error.
        assertEquals(1, dao.deleteStarByBooks(new String[]{"201", "999"}, "u1"));
        assertNull(dao.findStar("201", "u1"));
    }

    @Test
    public void guestHistoryMovesToTheSignedInUser() {
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId("301");
        history.setUserId("0");
        history.setHistoryId("h301");
        history.setOpTime(500L);
        dao.insertHistories(Arrays.asList(history));

        // The arguments are the new user and then the old one; the result counts the rows moved.
        assertEquals(1, dao.updateHistoryUser("u7", "0"));
        assertEquals(0, dao.findReadHistory("0").size());
        assertEquals("301", dao.findReadHistory("u7").get(0).getBookId());
        // Only books in the array that have a row give ids, so "302" adds nothing and the list
        // holds "h301" alone.
        assertEquals(Arrays.asList("h301"), dao.findHistoryIds("u7", new String[]{"301", "302"}));
    }

    @Test
    public void twoUsersPraisingOneEpisodeEachKeepTheirPraise() {
        // Both users praise episode "e5". The second insert leaves the first in place, since each
        // user still finds it.
        for (String userId : new String[]{"u1", "u2"}) {
            UserPraiseComicDBean praise = new UserPraiseComicDBean();
            praise.setPraiseEpisode("e5");
            praise.setUserId(userId);
            dao.insertPraise(praise);
        }

        assertEquals(Arrays.asList("e5"), dao.findPraiseEpisodeIds("u1"));
        assertEquals(Arrays.asList("e5"), dao.findPraiseEpisodeIds("u2"));
    }
}
