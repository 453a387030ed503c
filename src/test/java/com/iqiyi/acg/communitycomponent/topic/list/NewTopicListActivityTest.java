/*
 * Exercises NewTopicListActivity under Robolectric against a local ContentServer loaded with its
 * shipped data; the retry case starts no server. initConfig prepares the app state the screen
 * needs, and open builds the activity from an intent. page takes the current tab's fragment view
 * from the pager adapter, and list unwraps that view's pull-to-refresh recycler. waitForRows polls
 * until the adapter holds the expected number of rows. shown lays the list out on a 1080×1920
 * frame and reads each bound row's title; rows exist as child views only after that layout.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import standin.content.ContentServer;

/**
 * The topic list (NewTopicListActivity): twelve tabbed pages of topics, each page listing the stand-in
 * content server's topics by heat; opened from the publish page, a tapped topic is handed back as
 * the screen's result; a list the server doesn't answer shows the retry state and no rows.
 */
@RunWith(HostRunner.class)
public class NewTopicListActivityTest {

    @Before
    public void initConfig() throws Exception {
        // Both AppState context fields point at the Robolectric application before the init
        // manager runs.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        // InitConfig hands the plugin, app key and context to AcgInitialManager's singleton.
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        // the app's context as the player facade binds it at start (the pull-to-refresh head reads the screen through it)
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the topic cards are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // This set-up runs before every test, so Fresco is initialised only when it isn't already.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * When fromPublish is set, the is_from_publish_page extra is added; otherwise the extra is
     * absent rather than false. setup() drives the activity through resume, and the looper is
     * idled once so posted work runs.
     */
    private static ActivityController<NewTopicListActivity> open(boolean fromPublish) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTopicListActivity.class);
        if (fromPublish) {
            intent.putExtra("is_from_publish_page", true);
        }
        ActivityController<NewTopicListActivity> controller = Robolectric.buildActivity(NewTopicListActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View page(NewTopicListActivity activity) {
        MultiTouchViewPager pager = activity.findViewById(R.id.topic_list_viewpager);
        // Right after opening, the current item is the first tab.
        Fragment first = ((TopicLisPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return first.getView();
    }

    private static RecyclerView list(View page) {
        CommonPtrRecyclerView ptr = page.findViewById(R.id.topic_recycle_view);
        // CommonPtrRecyclerView wraps the list; its content view is the inner RecyclerView.
        return (RecyclerView) ptr.getContentView();
    }

    /**
     * Polls up to 1200 times, 50 ms apart (about a minute), idling the main looper each time so
     * results posted from the network reach the adapter. It returns quietly on timeout and leaves
     * the caller's assertion to fail.
     */
    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 1200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> shown(RecyclerView list) {
        // A RecyclerView in a test gets no layout pass from a window, so an exact 1080×1920
        // measure and layout are forced to bind rows into child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        // Only rows that fit the frame become children, so this reads the visible rows in order,
        // not every item.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.recommend_topic_item_title);
            out.add(title.getText().toString());
        }
        return out;
    }

    @Test
    public void topicsAreListedByHeatFromTheServer() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            NewTopicListActivity activity = open(false).get();
            MultiTouchViewPager pager = activity.findViewById(R.id.topic_list_viewpager);
            assertEquals(12, pager.getAdapter().getCount());
            assertEquals("绘画", pager.getAdapter().getPageTitle(1));

            RecyclerView list = list(page(activity));
            // The shipped data gives the first tab four topics.
            waitForRows(list, 4);
            assertEquals(4, list.getAdapter().getItemCount());
            List<String> titles = shown(list);
            // The whole title list is the message, so a wrong order shows every title.
            assertEquals(titles.toString(), "Diner after midnight", titles.get(0));
            // equal followers: the one with more posts leads
            assertEquals("Cat doodles", titles.get(1));
            assertEquals("Lighthouse fan art", titles.get(2));
            // the list keeps a topic that has no picture yet
            assertEquals("Untitled drafts", titles.get(3));
            // The loading view is GONE once rows have arrived.
            assertEquals(View.GONE, page(activity).findViewById(R.id.topic_list_loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fromThePublishPageATappedTopicIsHandedBack() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            NewTopicListActivity activity = open(true).get();
            RecyclerView list = list(page(activity));
            waitForRows(list, 4);
            // The list is laid out first so that row 1 exists as a child to click.
            shown(list);
            // In the heat order checked in the test above, row 1 is Cat doodles.
            list.getChildAt(1).performClick();

            ShadowActivity shadow = Shadows.shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // The topic id comes back as a String extra.
            assertEquals("803", shadow.getResultIntent().getStringExtra("topicId"));
            assertEquals("Cat doodles", shadow.getResultIntent().getStringExtra("topic_title"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unansweredListShowsTheRetryStateAndNoRows() throws Exception {
        // No server is started, so the list request gets no answer.
        NewTopicListActivity activity = open(false).get();
        View page = page(activity);
        RecyclerView list = list(page);
        LoadingView loading = page.findViewById(R.id.topic_list_loading_view);
        // Same 1200 × 50 ms poll as waitForRows, but it ends as soon as either the empty layout or
        // the error layout exists.
        for (int i = 0; i < 1200 && loading.emptyLayout == null && loading.errorLayout == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // Unlike after a successful load, the loading view stays VISIBLE to show that state.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(loading.emptyLayout != null || loading.errorLayout != null);
    }
}
