/*
 * Drives the history component through MarchManager requests that carry an integer action code,
 * then checks the result type, the returned value and the rows left in the comic cache DAO. Before
 * each test, setUp points AppState at the Robolectric application, initialises MarchManager and
 * the database manager, and clears the DAO so that rows from earlier tests cannot leak in. ask
 * builds every request, and add and read wrap it for action 1 with a serialised item. The tests
 * exercise actions 1, 2, 3 and 6, and every query uses user id "0".
 */
package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The read history component (HistoryComponent, registered by MarchManager as
 * AcgHistoryComponent), asked as the reader and the shelf ask it: a read record added (action 1)
 * is kept in the comic database for the guest, listed by comic (action 3) and found by its comic
 * id; a record without the chapter read is refused; the history page (action 6) is its fragment.
 */
@RunWith(HostRunner.class)
public class HistoryComponentTest {

    @Before
    public void setUp() {
        // Both AppState fields are set first, so anything the component reads from AppState during
        // these requests sees the test application.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The DAO is cleared after init, so each test starts with no history rows and the size and
        // emptiness checks count only what that test adds.
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
    }

    /**
     * Packs the action code and any extra entries into one Bundle, so extra keys sit beside
     * "action"; because putAll runs after putInt, an extra holding its own "action" key would
     * overwrite it. execute returns the response directly, then the main looper is idled so posted
     * work finishes before the caller inspects the database.
     */
    private static MarchResponse ask(int action, Bundle extra) {
        Bundle params = new Bundle();
        params.putInt("action", action);
        if (extra != null) {
            params.putAll(extra);
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        MarchResponse response = builder.build().execute();
        ShadowLooper.idleMainLooper();
        return response;
    }

    /**
     * Builds a comic-type item where only the ids and titles vary; the latest chapter, volume,
     * image index 1 and total count "2" are fixed, which is why the lookup below expects
     * readImageIndex 1. Passing a null chapterId produces the refused case.
     */
    private static AcgHistoryItemData read(String comicId, String title, String chapterId, String chapterTitle) {
        AcgHistoryItemData data = new AcgHistoryItemData();
        data.comicId = comicId;
        data.title = title;
        data.author = "Mei Lin";
        data.type = AcgBizType.COMIC;
        data.currentChapterId = chapterId;
        data.currentChapterTitle = chapterTitle;
        data.latestChapterId = "1002";
        data.latestChapterTitle = "The Cat";
        data.volumeId = "0";
        data.readImageIndex = 1;
        data.episodesTotalCount = "2";
        return data;
    }

    /**
     * The item goes under the key "extra" as a Serializable; action 2 reuses the same key for a
     * plain String comic id.
     */
    private static MarchResponse add(AcgHistoryItemData data) {
        Bundle extra = new Bundle();
        extra.putSerializable("extra", data);
        return ask(1, extra);
    }

    @Test
    public void aReadRecordIsKeptListedAndFound() {
        assertEquals(MarchResult.ResultType.SUCCESS, add(read("101", "Harbor Lights", "1001", "The Keeper")).getResult().getType());
        // read on: the same comic's record is replaced, not doubled
        assertEquals(MarchResult.ResultType.SUCCESS, add(read("101", "Harbor Lights", "1002", "The Cat")).getResult().getType());

        // Two adds for comic 101 leave exactly one guest row, and it holds the second chapter
        // 1002, so the later add replaced the first.
        List<CartoonHistoryRecord> rows = CartoonDatabaseManager.getInstance().getComicCacheDao().queryHistories("0");
        assertEquals(1, rows.size());
        assertEquals("1002", rows.get(0).currentChapterId);
        // stored as a new local record (to be synced), available, of the comic type
        assertEquals(AcgHistoryItemData.SYNC_STATUS_NEW, rows.get(0).syncStatus);
        assertEquals(1, rows.get(0).availableStatus);
        // The COMIC biz type is expected to be stored as the string "0".
        assertEquals("0", rows.get(0).type);

        // Action 3 returns a map keyed by comic id; getValue's type comes from the assignment, so
        // a different returned type fails here with a ClassCastException.
        Map<String, AcgHistoryItemData> byComic = ask(3, null).getValue();
        assertEquals(1, byComic.size());
        assertEquals("The Cat", byComic.get("101").currentChapterTitle);

        // Action 2 looks up a single record by the comic id passed as a String under "extra".
        Bundle lookup = new Bundle();
        lookup.putString("extra", "101");
        AcgHistoryItemData found = ask(2, lookup).getValue();
        assertEquals("Harbor Lights", found.title);
        assertEquals(1, found.readImageIndex);

        // The bundle is reused with an id that was never added, and the lookup reports FAIL.
        lookup.putString("extra", "999");
        MarchResponse missing = ask(2, lookup);
        assertEquals(MarchResult.ResultType.FAIL, missing.getResult().getType());
    }

    @Test
    public void aRecordWithoutTheChapterReadIsRefused() {
        // A null current chapter id gives FAIL, and afterwards neither the DAO nor the action-3
        // map holds comic 102.
        MarchResponse response = add(read("102", "Paper Moon Diner", null, "Opening"));
        assertEquals(MarchResult.ResultType.FAIL, response.getResult().getType());
        assertTrue(CartoonDatabaseManager.getInstance().getComicCacheDao().queryHistories("0").isEmpty());
        Map<String, AcgHistoryItemData> byComic = ask(3, null).getValue();
        assertNull(byComic.get("102"));
    }

    @Test
    public void theHistoryPageIsTheComponentsFragment() {
        // String.valueOf(page) becomes the failure message, so a wrong type or a null value shows
        // what action 6 returned.
        Object page = ask(6, null).getValue();
        assertTrue(String.valueOf(page), page instanceof HistoryFragment);
    }
}
