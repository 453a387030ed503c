/*
 * The tests share one setup: AppState.appContext is set to the Robolectric application and a local
 * content server is started from its shipped data before each test and stopped after it, so every
 * test gets its own server. Each provider call returns an RxJava Observable, which the await
 * helper runs on the io scheduler and polls until it has either the first item or the error.
 * Because both land in the same reference, a test tells a failure from a result by checking for a
 * Throwable.
 */
package com.iqiyi.dataloader.providers.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.constants.CacheKeys;

import host.HostRunner;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The comic comment block's loads (FlatCommentNetWorkProvider, FlatCommentCacheProvider): the
 * featured comments come from the stand-in content server marked as featured; the cache provider
 * gives back what was cached under the parent's key, or an empty bean when nothing was.
 */
@RunWith(HostRunner.class)
public class FlatCommentProvidersTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Anything that reads AppState.appContext during the test gets the Robolectric
        // application, because it is set before the server or any provider is created.
        AppState.appContext = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps the next test's fresh server from finding an
        // old one still running.
        server.stop();
    }

    /**
     * Items and errors both go into the same reference, so the returned Object is either the value
     * or the Throwable. The loop polls up to 2400 times at 25 ms, about 60 seconds in all. An
     * Observable that completes without an item leaves the reference null, and the assertion fails
     * once the time runs out.
     */
    private static Object await(Observable<?> observable) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The subscription runs on an io thread, so this call returns at once and the loop below
        // has to wait for the answer.
        observable.subscribeOn(Schedulers.io()).subscribe(result::set, result::set);
        for (int i = 0; i < 2400 && result.get() == null; i++) {
            Thread.sleep(25);
            // While the test thread sleeps, nothing else runs tasks posted to Robolectric's main
            // looper, so each round runs them here.
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void featuredCommentsAreTheMostLikedMarkedFeatured() throws Exception {
        // await returns an Object, so the list is cast. The parent id must match an entry in the
        // server's shipped data for two featured comments to come back.
        List<FlatCommentBean> featured = (List<FlatCommentBean>) await(new FlatCommentNetWorkProvider().getFeaturedComments("1010070"));
        assertEquals(2, featured.size());
        // The order is part of the expectation: the lighthouse comment must come ahead of
        // "First!".
        assertEquals("The lighthouse pages are beautiful.", featured.get(0).getContent());
        assertEquals("First!", featured.get(1).getContent());
        for (FlatCommentBean comment : featured) {
            assertTrue(comment.isAwesomeComment());
        }
    }

    @Test
    public void featuredCommentsWithoutParentFail() throws Exception {
        // An empty parent id makes the Observable end with an error rather than an item, so await
        // hands back the Throwable.
        assertTrue(await(new FlatCommentNetWorkProvider().getFeaturedComments("")) instanceof Throwable);
    }

    @Test
    public void countWithoutParentGivesNoLoad() {
        // For an empty parent, getCommentCount returns null instead of an Observable, so no
        // request is made at all.
        assertNull(new FlatCommentNetWorkProvider().getCommentCount(""));
    }

    @Test
    public void cacheGivesBackTheCachedCountOrAnEmptyOne() throws Exception {
        // The nanoTime suffix gives a key that no earlier run can have cached, so the first read
        // is sure to find nothing.
        String parentId = "test-" + System.nanoTime();
        FlatCommentCacheProvider cache = new FlatCommentCacheProvider();
        FlatCommentCountModel.DataBean empty = (FlatCommentCountModel.DataBean) await(cache.getFlatCommentCount(parentId));
        assertEquals(0, empty.getCommentTotal());

        // The count is cached as JSON under the prefix plus the parent id. The provider's next
        // read parses it back into a bean with a total of 7.
        ApiFactory.getCache().put(CacheKeys.FLAT_COMMENT_COUNT_PREFIX + parentId, "{\"commentTotal\":7}");
        FlatCommentCountModel.DataBean cached = (FlatCommentCountModel.DataBean) await(cache.getFlatCommentCount(parentId));
        assertEquals(7, cached.getCommentTotal());

        // Only the count was cached, so the list read finds nothing, and its model comes back with
        // null data.
        FlatCommentsListModel list = (FlatCommentsListModel) await(cache.getFlatCommentsList(parentId));
        assertNull(list.getData());
    }
}
