/*
 * Drives DataLoaderApi's comic detail, catalog and rank-list loads against a ContentServer that is
 * started with its shipped data before each test and stopped after it, then checks the beans each
 * load delivers or the error it ends in. Every load reports into a Result observer. Its await
 * pumps Robolectric's main looper until onError or onComplete arrives, so results posted to the
 * main thread are delivered on the test thread. Detail and catalog loads take the observer as an
 * argument, while rank-list loads return an Observable that the test subscribes to.
 */
package com.iqiyi.dataloader.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;

import host.HostRunner;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The comic loads that the detail and catalogue screens call (DataLoaderApi over PureComicApi,
 * built by ApiFactory on ApiConfig's comic base URL) against the stand-in content server on the
 * app's local server address.
 */
@RunWith(HostRunner.class)
public class DataLoaderApiTest {
    /**
     * Created fresh in each setUp and stopped in tearDown, so no server outlives its test.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and before any load, pointing the app state at
        // Robolectric's application.
        AppState.appContext = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void comicDetailComesFromTheServerForTheAskedComic() throws Exception {
        Result<ComicDetailBean> result = new Result<>();
        DataLoaderApi.getAlbumDetail("1020070", false, result);
        // Returns once onError or onComplete has set done, or fails after 60 seconds.
        result.await();
        assertNull(result.error);
        assertEquals("Paper Moon Diner", result.value.getTitle());
        assertEquals(1, result.value.getEpisodeCount());
    }

    @Test
    public void unknownComicEndsInError() throws Exception {
        Result<ComicDetailBean> result = new Result<>();
        // Comic id 999 is absent from the shipped data, so the load should end in onError with no
        // onNext, which leaves value null.
        DataLoaderApi.getAlbumDetail("999", true, result);
        result.await();
        assertNull(result.value);
        assertNotNull(result.error);
    }

    /**
     * The detail page's catalog paging: the first page from the start (cursor "0", index 0), the
     * next from the last episode held (its id and place), which comes back first (the page drops
     * it as its repeat), then the episodes after it; newest first from the last place back.
     */
    @Test
    public void catalogPagesFromTheLastEpisodeHeld() throws Exception {
        Result<CataLogBean> first = new Result<>();
        // Cursor "0" with index 0 and size 2 takes the first page: episodes 3001 and 3002 of the
        // comic's three, while the count still reports all 3.
        DataLoaderApi.getCatalogList("1030070", "0", "2", 0, 2, first);
        first.await();
        List<CataLogBean.AllCatalogBean.ComicEpisodesBean> episodes = first.value.getAllCatalog().getComicEpisodes();
        assertEquals(2, episodes.size());
        assertEquals("3001", episodes.get(0).getEpisodeId());
        assertEquals("3002", episodes.get(1).getEpisodeId());
        assertEquals(3, first.value.getAllCatalog().getComicEpisodeCount());

        Result<CataLogBean> next = new Result<>();
        // The next page's cursor is the first page's last episode, 3002, at its own index; it
        // comes back first, so only the second item, titled Winter, is new.
        CataLogBean.AllCatalogBean.ComicEpisodesBean last = episodes.get(1);
        DataLoaderApi.getCatalogList("1030070", last.getEpisodeId(), "2", last.getEpisodeIndex(), 2, next);
        next.await();
        episodes = next.value.getAllCatalog().getComicEpisodes();
        assertEquals(2, episodes.size());
        assertEquals("3002", episodes.get(0).getEpisodeId());
        assertEquals("Winter", episodes.get(1).getEpisodeTitle());

        Result<CataLogBean> newest = new Result<>();
        // An empty cursor with index 3, the last place, reads newest first: 3003, then 3002.
        DataLoaderApi.getCatalogList("1030070", "", "1", 3, 1, newest);
        newest.await();
        episodes = newest.value.getAllCatalog().getComicEpisodes();
        assertEquals("3003", episodes.get(0).getEpisodeId());
        assertEquals("3002", episodes.get(1).getEpisodeId());
    }

    /** Collects what the load delivers on the main thread. */
    @Test
    public void rankListOrdersTheTabsComicsWithLastWeeksRank() throws Exception {
        Result<PureComicRankListBean> result = new Result<>();
        // Unlike the detail and catalog loads, getComicRankList returns an Observable, so Result
        // subscribes to it here.
        DataLoaderApi.getComicRankList("pop", "1").subscribe(result);
        result.await();
        assertNull(result.error);
        assertEquals("Popular", result.value.name);
        assertEquals(6, result.value.total);
        PureComicRankListBean.ComicsBean first = result.value.comics.get(0);
        assertEquals(1030070L, first.id);
        assertEquals(1, first.rank);
        // An oldRank of 2 beside a rank of 1 means the first comic moved up one place; the fifth
        // comic's oldRank of 0 is checked below.
        assertEquals(2, first.oldRank);
        assertEquals(3, first.newest_item_number);
        assertEquals(1020070L, result.value.comics.get(1).id);
        assertEquals(0, result.value.comics.get(4).oldRank);
    }

    @Test
    public void finishedRankListHoldsOnlyFinishedWorks() throws Exception {
        Result<PureComicRankListBean> result = new Result<>();
        // The "end" tab's list holds two comics, and the second keeps rank 2 within this list.
        DataLoaderApi.getComicRankList("end", "1").subscribe(result);
        result.await();
        assertEquals(2, result.value.total);
        assertEquals(1030070L, result.value.comics.get(0).id);
        assertEquals(1050070L, result.value.comics.get(1).id);
        assertEquals(2, result.value.comics.get(1).rank);
    }

    @Test
    public void unknownRankListEndsInError() throws Exception {
        Result<PureComicRankListBean> result = new Result<>();
        DataLoaderApi.getComicRankList("none", "1").subscribe(result);
        result.await();
        assertNull(result.value);
        assertNotNull(result.error);
    }

    /**
     * Observer that keeps the latest onNext value and marks done on either terminal signal.
     * onSubscribe ignores the Disposable, so a load is not cancelled even after await times out.
     */
    private static class Result<T> implements Observer<T> {
        T value;
        Throwable error;
        boolean done;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            // Keeps only the latest item, so a load that emits several leaves the last one.
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            // error and done are set together, so await also stops on failure.
            error = e;
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        void await() throws InterruptedException {
            // A 60-second deadline, checked about every 20 ms.
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
            while (!done && System.currentTimeMillis() < end) {
                // Runs whatever is queued on Robolectric's main looper; a result delivered through
                // the main thread would otherwise never reach this observer.
                ShadowLooper.shadowMainLooper().idle();
                Thread.sleep(20);
            }
            // Reached with done still false only on timeout, and fails with this message.
            assertTrue("the load did not finish", done);
        }
    }
}
