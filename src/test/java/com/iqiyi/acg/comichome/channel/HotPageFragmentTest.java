/*
 * Before each test, starts the local content server and sets up the shared app state: contexts, a
 * female reader, the initial manager and Fresco. Each test then opens a HotPageFragment for card 7
 * in a plain activity. Cards arrive asynchronously, so tests poll the adapter's item count while
 * idling the main looper. The tab's two cards come first, and onLoadMore adds a feed page of two
 * more items below them. Other tests detach the page before late callbacks run, or read a card's
 * comic back through a cache-only load to show it was preloaded.
 */
package com.iqiyi.acg.comichome.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_10301;
import com.iqiyi.acg.comichome.channel.adapter.body.ComicHomeCard_20002;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.provider.ComicRepository;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;
import host.HostRunner;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import standin.content.ContentServer;

/** A home channel page asks this machine's API server for its tab's cards and shows them. */
@RunWith(HostRunner.class)
public class HotPageFragmentTest {
    /**
     * Each test gets its own server with the shipped data, stopped in stop().
     */
    private ContentServer server;

    @Before
    public void start() throws Exception {
        server = ContentServer.withShippedData();
        server.startLocal();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        AppState.pageType = new PageTypeBean();
        // the reader's gender as the app starts (female); another test may have switched it
        if (!OperationManager.getInstance().isFemale()) {
            OperationManager.getInstance().toggleGender();
        }
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        // The temp native library directory is set before Fresco starts, and the
        // hasBeenInitialized check keeps Fresco from being initialized twice in one process.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The Hot tab (card 7) shown in an activity. */
    private static HotPageFragment openHotTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotPageFragment page = new HotPageFragment();
        Bundle args = new Bundle();
        args.putString("cardId", "7");
        args.putString("home_tab_name", "Hot");
        args.putInt("tab_index", 1);
        page.setArguments(args);
        // commitNow attaches the page synchronously, so its views exist when the caller starts
        // polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Polls up to 2400 times at 25 ms, about a minute, until the adapter holds at least atLeast
     * items. It returns the count actually reached, which is lower on timeout and may be higher,
     * so an exact assertEquals on it catches both cases.
     */
    private static int awaitItems(HotPageFragment page, int atLeast) throws InterruptedException {
        for (int i = 0; i < 2400 && page.adapter.getItemCount() < atLeast; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return page.adapter.getItemCount();
    }

    @Test
    public void theTabsCardsFromTheServerAreShownAndTheFeedPagesOn() throws Exception {
        HotPageFragment page = openHotTab();

        assertEquals(2, awaitItems(page, 2));
        RecyclerView list = page.recyclerView.getContentView();
        // on a slow machine the list may take its items after a first layout
        for (int i = 0; i < 1200 && list.getChildCount() < 2; i++) {
            // The list is measured 20000 px tall so both cards fit and get bound. The first pass
            // does not sleep; later passes wait 50 ms between layouts.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            ShadowLooper.idleMainLooper();
            Thread.sleep(i == 0 ? 0 : 50);
        }

        RecyclerView.ViewHolder picks = list.getChildViewHolder(list.getChildAt(0));
        assertTrue(picks instanceof ComicHomeCard_10301);
        assertEquals("Weekly picks", ((TextView) picks.itemView.findViewById(R.id.card_title)).getText().toString());
        ViewGroup firstRow = picks.itemView.findViewById(R.id.card_content_1);
        assertEquals("Iron Orchard", ((TextView) firstRow.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Paper Moon Diner", ((TextView) firstRow.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(list.getChildViewHolder(list.getChildAt(1)) instanceof ComicHomeCard_20002);
        // The second card's first block and its click event carry the same comic id, 1050070, the
        // comic the preload test later reads from cache.
        CHCardBean.PageBodyBean choice = page.adapter.getItem(1);
        assertEquals("1050070", choice.cardBody.bodyData.get(0).blockData.id);
        assertEquals("1050070", choice.cardBody.bodyData.get(0).blockData.clickEvent.eventParam.comicId);

        // the feed below the cards: the comics for the reader (a female reader unless set: her
        // comics and those for all), hottest first, four to a card
        page.onLoadMore();
        // onLoadMore brings the total from two to four, so the item at index 2 is the first feed
        // card, placed after the two tab cards.
        assertEquals(4, awaitItems(page, 4));
        CHCardBean.PageBodyBean feed = page.adapter.getItem(2);
        assertEquals("card_10301", feed.cardBody.bodyType);
        StringBuilder ids = new StringBuilder();
        for (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item : feed.cardBody.bodyData) {
            ids.append(item.blockData.id).append(' ');
        }
        // Each id is followed by a space, which explains the trailing space in the expected
        // string.
        assertEquals("1020070 1060070 1010070 1040070 ", ids.toString());
    }

    @Test
    public void aLoadFailureOrRefreshReachingAPageWhoseViewIsGoneIsIgnored() {
        HotPageFragment page = openHotTab();
        // After detach, the fragment remains but its view is gone; the test passes as long as
        // onLoadFailed and refresh return without throwing.
        page.getActivity().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        page.onLoadFailed();
        page.refresh();
    }

    @Test
    public void aFurtherPageIsInsertedBelowTheCardsShown() throws Exception {
        HotPageFragment page = openHotTab();
        assertEquals(2, awaitItems(page, 2));
        List<String> told = new ArrayList<>();
        // The observer is registered only after the two cards are in, so it records only the
        // notifications caused by onLoadMore.
        page.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }
        });

        // the feed's page lands below the two cards: the list is told of two new rows, not changed ones
        page.onLoadMore();
        assertEquals(4, awaitItems(page, 4));
        // A single insertion of two rows at position 2, with no change notice, means the rows
        // already shown are not rebound.
        assertEquals("[inserted 2+2]", told.toString());
    }

    @Test
    public void theComicsOnTheTabsCardsArePreloadedForTheirDetailPages() throws Exception {
        // The comic cache table, the repository cache, and the API cache are all emptied before
        // the tab opens, so a detail found afterwards can only have been stored while this tab was
        // loading.
        PreloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
        ComicRepository.clearCache();
        ApiFactory.getCache().clear();
        HotPageFragment page = openHotTab();
        assertEquals(2, awaitItems(page, 2));

        // the comic on the second card is kept for its detail page while the tab is shown
        LoadStrategy cacheOnly = LoadStrategyBuilder.create().setType(2).setCacheToDb(true).setCacheToMemory(true).build();
        ComicDetailNBean kept = null;
        for (int i = 0; i < 300 && kept == null; i++) {
            // Under this cache-only strategy, blockingFirst throws a RuntimeException until the
            // detail is stored; each failure sleeps 100 ms and idles the looper, for at most 300
            // tries.
            try {
                kept = new ComicRepository(RuntimeEnvironment.getApplication(), "1050070").getDetail(cacheOnly).blockingFirst();
            } catch (RuntimeException notYet) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
        }
        // A null kept is mapped to null so a timeout fails as a title mismatch rather than a
        // NullPointerException.
        assertEquals("Quiet Kitchen", kept == null ? null : kept.title);
    }
}
