/*
 * Runs ClassifyMixActivity end to end under Robolectric against a local ContentServer filled with
 * the shipped data. setUp sets the static contexts, initialises the app's managers, Fresco and
 * March, then starts the server; tearDown stops it. The test gets the launch intent through March,
 * builds the activity from that intent and polls with waitFor until four topic rows exist. It then
 * checks the banners, the topic order and the intents that taps start. topicList forces a layout
 * so the RecyclerView has child rows, and topics and collect flatten each row's texts into one
 * string.
 */
package com.iqiyi.acg.classifycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicDetailActivity;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The new category screen ClassifyMixActivity, opened as the classify component opens it (March
 * "ClassifyComponent", action -1): the category banners (views/resource/getRes,
 * PAGE_CATEGORY_ENTRANCE) and the community's recommended topics, hottest first (feed/2.0/topics),
 * from the stand-in content server; a tapped banner opens its comic, a tapped topic its topic page.
 */
@RunWith(HostRunner.class)
public class ClassifyMixActivityTest {
    /**
     * A new server is created and started in each setUp and stopped in tearDown, so every test
     * gets its own running server.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // The static AppState contexts are filled before any manager, Fresco or March is
        // initialised below.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        // The app-wide initial manager gets the ConcaveConfigManager plugin, the app key and the
        // application context, all set on the config before init.
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the banners are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is process-wide and can outlive a single test in the same JVM, so the guard keeps
        // a later setUp from initialising it a second time.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // March must be initialised before the test builds its "ClassifyComponent" request.
        MarchManager.init(RuntimeEnvironment.getApplication());
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 1200 times with 50 ms sleeps, about 60 000 ms in all, and idles the main
     * looper after each sleep so that callbacks posted to it run. It returns quietly on timeout,
     * and the caller's assertions then report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Measures and lays the list out at an exact 1080 by 4000 pixels so its children exist and
     * getChildCount counts the rows that fit. It is called on every poll, so data that arrived
     * since the last call also gets laid out.
     */
    private static RecyclerView topicList(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.recommend_topic_view_container);
        RecyclerView list = container.findViewById(com.iqiyi.acg.communitycomponent.R.id.recommend_topic_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The texts each topic cell shows, joined. */
    private static List<String> topics(Activity activity) {
        // Only rows attached as children count, that is, those that fit in the 4000 pixel height.
        RecyclerView list = topicList(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    /**
     * Walks the tree depth first in child order and adds the text of every TextView, whatever its
     * visibility.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheCategoryBannersAndTheHottestTopics() throws Exception {
        // A plain Activity serves as the caller, and getNextStartedActivity on its shadow reads
        // the intent the component tried to start.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ClassifyComponent");
        builder.setContext(caller);
        Bundle params = new Bundle();
        params.putInt("action", -1);
        builder.putAll(params);
        builder.build().execute();
        // Runs whatever the request posted to the main looper, so the start of the screen has
        // happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ClassifyMixActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the captured intent, so any extras the component put in reach
        // the screen.
        ClassifyMixActivity activity = Robolectric.buildActivity(ClassifyMixActivity.class, intent).setup().get();
        // Only the topic count is awaited. The banner and loading checks below assume those views
        // are filled by then too.
        waitFor(() -> topics(activity).size() == 4);
        // the two category banners, in the server's order
        ViewGroup banners = activity.findViewById(R.id.ll_top_container);
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof SimpleDraweeView);
        // The second banner's tag holds a ClickEventBean whose eventParam carries the comic id.
        assertEquals("1040070", ((com.iqiyi.acg.runtime.card.action.model.ClickEventBean) banners.getChildAt(1).getTag()).eventParam.comicId);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // the topics by followers, then by posts on line
        List<String> shown = topics(activity);
        // The joined list is the failure message, so a wrong count or order shows every row that
        // was on screen.
        assertEquals(shown.toString(), 4, shown.size());
        assertTrue(shown.toString(), shown.get(0).contains("Diner after midnight"));
        assertTrue(shown.toString(), shown.get(1).contains("Cat doodles"));
        assertTrue(shown.toString(), shown.get(2).contains("Lighthouse fan art"));
        assertTrue(shown.toString(), shown.get(3).contains("Untitled drafts"));

        // a tapped banner opens the comic it names
        banners.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("1040070", detail.getStringExtra("comicId"));

        // a tapped topic opens its page
        topicList(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(803L, opened.getLongExtra("topic_id", 0));
    }
}
