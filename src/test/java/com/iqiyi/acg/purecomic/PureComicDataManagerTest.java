/*
 * Stars written through a SafeComicDao are read and updated through the PureComicDao that
 * PureComicDataManager hands out, which shows that both reach one store. A history row saved under
 * user "0" is then moved to "u1" with updateReadHistoryUserId. Before the move it is absent under
 * "u1"; after it, it is found there with its chapter intact.
 */
package com.iqiyi.acg.purecomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.dao.PureComicDao;
import com.iqiyi.acg.purecomic.db.SafeComicDao;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The pure comic database as the shelf, reader and recommend rows reach it
 * (PureComicDataManager.getInstance()): stars written by the shelf's DAO are read back here, a
 * guest's read history moves to the user who signs in, and unsynced stars are told apart.
 */
@RunWith(HostRunner.class)
public class PureComicDataManagerTest {

    /**
     * Sets only the fields the assertions read. The name is derived from the book id, so "201"
     * becomes "Comic 201".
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

    /**
     * Builds a history row with just the book, user, chapter and operation time that the move and
     * lookup use.
     */
    private static ReadHistoryBean history(String bookId, String userId, String chapterId, long opTime) {
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId(bookId);
        history.setUserId(userId);
        history.setChapterId(chapterId);
        history.setOpTime(opTime);
        return history;
    }

    @Test
    public void shelfAndHistoryGoThroughTheSharedDatabase() {
        // The application context is assigned before PureComicDataManager.getInstance is first
        // reached.
        AppState.appContext = RuntimeEnvironment.getApplication();
        new SafeComicDao(RuntimeEnvironment.getApplication())
                .insertStars(Arrays.asList(star("201", "u1", 1000L, 1), star("202", "u1", 5000L, 0)));

        PureComicDao dao = PureComicDataManager.getInstance().getDao();
        List<StarComicBean> stars = dao.getStarsByUserId("u1");
        assertEquals(2, stars.size());
        // Newest first: "202", collected at 5000, comes before "201", collected at 1000.
        assertEquals("202", stars.get(0).getBookId());

        // "202" was inserted with status 0, so once "201" is also set to 0 both stars match the
        // status query below and the count is 2.
        dao.updateStarSyncStatus("201", "u1", 0);
        assertEquals(2, dao.getStarsByUserIdAndSyncStatus("u1", 0).size());
        // The star now has status 0, and passing 0 returns no row, so the status given is the one
        // excluded.
        assertNull(dao.getUnsyncedStar("201", "u1", 0));

        dao.insertReadHistories(Arrays.asList(history("301", "0", "c7", 100L)));
        assertNull(PureComicDataManager.getInstance().getReadHistoryDao().queryReadHistory("301", "u1"));
        // The new user comes first and the old user second. The result is the number of rows
        // moved: one guest row here.
        assertEquals(1, dao.updateReadHistoryUserId("u1", "0"));
        ReadHistoryBean moved = PureComicDataManager.getInstance().getReadHistoryDao().queryReadHistory("301", "u1");
        assertNotNull(moved);
        assertEquals("c7", moved.getChapterId());
    }
}
