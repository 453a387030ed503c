package com.iqiyi.acg.collectioncomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCollect;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The shelf's collection component (CollectionMarchComponent, registered by MarchManager as
 * AcgCollectionComponent), asked as the detail page and the reader ask it: a comic added (action 1)
 * is kept in the comic database for the guest with its cover sized for its type, found (any other
 * action), and removed (action 2); the read history component's progress reaches the shelf
 * (action 3); the shelf page (action 11) is its star list.
 */
@RunWith(HostRunner.class)
public class CollectionMarchComponentTest {

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
    }

    private static MarchResponse ask(String component, int action, Bundle extra) {
        Bundle params = new Bundle();
        params.putInt("action", action);
        if (extra != null) {
            params.putAll(extra);
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder(component);
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        MarchResponse response = builder.build().execute();
        ShadowLooper.idleMainLooper();
        return response;
    }

    private static MarchResponse askShelf(int action, String comicId) {
        Bundle extra = new Bundle();
        extra.putString("extra", comicId);
        return ask("AcgCollectionComponent", action, extra);
    }

    private static AcgCollectionItemData comic(String id, String title) {
        AcgCollectionItemData data = new AcgCollectionItemData();
        data.mId = id;
        data.mTitle = title;
        data.author = "Mei Lin";
        data.type = AcgBizType.COMIC;
        data.imageUrl = "http://localhost/cover/" + id + "_260_346.jpg";
        data.latestChapterId = "1002";
        data.latestChapterTitle = "The Cat";
        data.volumeId = "0";
        return data;
    }

    private static MarchResponse add(AcgCollectionItemData data) {
        Bundle extra = new Bundle();
        extra.putSerializable("extra", data);
        return ask("AcgCollectionComponent", 1, extra);
    }

    private static List<ComicCollect> guestShelf() {
        return CartoonDatabaseManager.getInstance().getComicCacheDao().queryCollectsByUser("0");
    }

    @Test
    public void aComicIsAddedFoundAndRemoved() {
        assertFalse((Boolean) askShelf(0, "201").getValue());

        MarchResponse added = add(comic("201", "Harbor Lights"));
        assertEquals(MarchResult.ResultType.SUCCESS, added.getResult().getType());
        List<ComicCollect> rows = guestShelf();
        assertEquals(1, rows.size());
        assertEquals("Harbor Lights", rows.get(0).comicTitle);
        // a comic's cover is kept in the shelf's size; a new local row, to be synced
        assertEquals("http://localhost/cover/201_1080_608.jpg", rows.get(0).imageUrl);
        assertEquals(AcgCollectionItemData.SYNC_STATUS_NEW, rows.get(0).syncStatus);
        assertTrue((Boolean) askShelf(0, "201").getValue());

        assertEquals(MarchResult.ResultType.SUCCESS, askShelf(2, "201").getResult().getType());
        assertTrue(guestShelf().isEmpty());
        assertFalse((Boolean) askShelf(0, "201").getValue());
        // removing what the shelf does not hold fails
        assertEquals(MarchResult.ResultType.FAIL, askShelf(2, "201").getResult().getType());
    }

    @Test
    public void readingProgressReachesTheShelf() {
        add(comic("202", "Paper Moon Diner"));
        assertEquals("null", guestShelf().get(0).currentEpisodeTitle);

        // the reader records a chapter read; the history component asks the shelf to take it up
        AcgHistoryItemData read = new AcgHistoryItemData();
        read.comicId = "202";
        read.title = "Paper Moon Diner";
        read.type = AcgBizType.COMIC;
        read.currentChapterId = "1001";
        read.currentChapterTitle = "Opening";
        read.latestChapterId = "1002";
        read.volumeId = "0";
        read.readImageIndex = 4;
        Bundle extra = new Bundle();
        extra.putSerializable("extra", read);
        ask("AcgHistoryComponent", 1, extra);
        ask("AcgCollectionComponent", 3, null);

        ComicCollect row = guestShelf().get(0);
        assertEquals("1001", row.currentEpisodeId);
        assertEquals("Opening", row.currentEpisodeTitle);
        assertEquals(4, row.readImageIndex);
    }

    @Test
    public void theShelfPageIsTheStarList() {
        Object page = askShelf(11, null).getValue();
        assertTrue(String.valueOf(page), page instanceof StarComicFragment);
    }
}
