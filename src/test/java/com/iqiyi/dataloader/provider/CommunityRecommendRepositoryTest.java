/*
 * Runs CommunityRecommendRepository against a CommunityServer that is started on a local port
 * before each test and stopped after it. Setup first repeats the app's init, so the repository's
 * HTTP layer has its config plugin, app key and context. Every call is awaited through one helper
 * that subscribes, then alternates sleeping with idling Robolectric's main looper until a value or
 * an error arrives. The tests check the first page's order, what stays cached after loading more,
 * like totals, and a refused guest like.
 */
package com.iqiyi.dataloader.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.community.CommunityDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.video.community.CommunityLocalSource;

import host.HostRunner;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import standin.content.CommunityServer;

/**
 * The recommended feed's loads and saves (CommunityRecommendRepository, which the recommend feed
 * presenter calls) against the stand-in community server: the page lists the posts newest first,
 * a like put on and taken off moves the post's total, a guest's like is refused.
 */
@RunWith(HostRunner.class)
public class CommunityRecommendRepositoryTest {
    private CommunityServer server;

    @Before
    public void start() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        // The config plugin, app key "acgandroid" and application context are all set on the
        // config before AcgInitialManager.init consumes it.
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = new CommunityServer();
        server.startLocal();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static <T> Object await(Observable<T> observable) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The next value and the error land in one reference. The caller gets either a result or a
        // Throwable and tells them apart by type.
        observable.subscribe(result::set, result::set);
        // There are up to 2400 rounds of 25 ms, about 60 seconds. Idling the main looper each
        // round runs any work posted to it, which Robolectric does only when told to.
        for (int i = 0; i < 2400 && result.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // A timeout fails here with "no answer" instead of handing null back to the test.
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static CommunityRecommendRepository repository() {
        return CommunityRecommendRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePageListsThePostsNewestFirst() throws Exception {
        RecommendPageData page = (RecommendPageData) await(repository().loadRecommendPage());
        List<String> titles = new ArrayList<>();
        for (CommunityDataBean item : page.getDataList()) {
            // Only TYPE_FEED entries are collected, so the order check sees the posts alone,
            // without other entry types in the page.
            if (item.getType() == CommunityDataBean.TYPE_FEED) {
                titles.add(item.getFeedModel().title);
            }
        }
        assertEquals(Arrays.asList("Booth regulars", "Night shift", "Harbor at night", "Orchard robots", "Diner sketch"), titles);
        assertTrue(page.isEnd());
        // isFromCache being false shows that this page came from the server, not from the stored
        // copy.
        assertEquals(false, page.isFromCache());
    }

    @Test
    public void loadingMorePostsKeepsTheFirstPageForTheCachedPage() throws Exception {
        // the cached page shown first on the next visit is the first page, not the one loaded last
        await(repository().loadRecommendPage());
        await(repository().loadCommunityFeed());
        // CommunityLocalSource reads the stored list directly. Five feeds led by the newest post
        // mean the first page is stored and the later feed load did not overwrite it.
        CommunityListData cached = new CommunityLocalSource(RuntimeEnvironment.getApplication()).getCommunityList().blockingFirst();
        assertEquals(5, cached.feeds.size());
        assertEquals("Booth regulars", cached.feeds.get(0).title);
    }

    @Test
    public void aLikePutOnAndTakenOffMovesTheTotal() throws Exception {
        // "Harbor at night" (7001) has 12 likes; user 1002 has liked none of the posts
        assertEquals(13, ((LikeBean) await(repository().submitLike("1002", "7001", "1001"))).total);
        // The repeated submit again answers 13, yet the state read next is 12. The second submit
        // took the like off, but its own answer does not show the drop.
        assertEquals(13, ((LikeBean) await(repository().submitLike("1002", "7001", "1001"))).total);
        assertEquals(12, ((LikeBean) await(repository().getLikeState("1002", "7001", "1001"))).total);
    }

    @Test
    public void aGuestsLikeIsRefused() throws Exception {
        // User id "0" is refused by the server. The failure reaches the helper as an ApiException
        // that carries the server's error code.
        Object answer = await(repository().submitLike("0", "7001", "1001"));
        assertTrue(String.valueOf(answer), answer instanceof ApiException);
        assertEquals("E00001", ((ApiException) answer).getErrorCode());
    }
}
