package com.iqiyi.acg.searchcomponent.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.CommunityServer;

/**
 * The topic and tag picker as the search component opens it for a post (ACTION_SEARCH_TOPIC_TAG
 * hands on the post's topic and tags, DEFAULT_SEARCH_TOPIC and DEFAULT_SEARCH_TAGS): it shows the
 * chosen topic and one chip per tag, fixed tags without a remove button, and a chip's remove button
 * takes the tag off; opened without a topic, it offers the stand-in community server's topics and tags.
 */
@RunWith(HostRunner.class)
public class AcgSearchTTActivityTest {

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The shown view whose text that is, the screen laid out as a phone's. */
    private static View find(View view, String text) {
        if (view.getParent() == null || view.getRootView() == view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's tap on a view shown: the first clickable one at it or around it takes it. */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * A topic picked from the recommended ones offers the tags of its posts (the community stand-in's
     * feed/tag/recommend); a keyword typed finds the tags it names (feed/tag/search), and the tag
     * tapped is added to the post's.
     */
    @Test
    public void aPickedTopicOffersItsTagsAndATypedKeywordFindsATag() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgSearchTTActivity.class).putExtra("CallerId", 0L);
            AcgSearchTTActivity activity = Robolectric.buildActivity(AcgSearchTTActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            waitFor(() -> find(root, "Diner after midnight") != null);
            tap(find(root, "Diner after midnight"));

            // the topic's posts are tagged Ink twice, Robots once
            ViewGroup offered = activity.findViewById(R.id.search_tt_recommend_tags_container).findViewById(R.id.search_tt_tags);
            waitFor(() -> find(root, "Robots") != null);
            assertEquals(View.GONE, activity.findViewById(R.id.search_tt_multi_tags_loading).getVisibility());
            assertEquals("Ink", ((TextView) offered.getChildAt(0)).getText().toString());
            assertEquals("Robots", ((TextView) offered.getChildAt(1)).getText().toString());

            ((TextView) activity.findViewById(R.id.input_box)).setText("rob");
            View results = activity.findViewById(R.id.search_tt_results_container);
            waitFor(() -> results.getVisibility() == View.VISIBLE && find(root, "标签") != null);
            assertNotNull(find(results, "Robots"));
            tap(find(results, "Robots"));
            ViewGroup chips = activity.findViewById(R.id.search_tt_tag_select_result);
            assertEquals(1, chips.getChildCount());
            assertEquals("Robots", ((TextView) chips.getChildAt(0).findViewById(R.id.search_tt_selected_tags_content)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void showsThePostsTopicAndTagsAndRemovesATag() {
        ArrayList<FeedTagBean> tags = new ArrayList<>();
        FeedTagBean fixed = new FeedTagBean("11", "Daily");
        fixed.setUnRemovable(true);
        tags.add(fixed);
        tags.add(new FeedTagBean("12", "Cosplay"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgSearchTTActivity.class)
                .putExtra("DEFAULT_SEARCH_TOPIC", new TopicBean(7L, "Summer comics"))
                .putExtra("DEFAULT_SEARCH_TAGS", tags)
                .putExtra("CallerId", 0L);
        AcgSearchTTActivity activity = Robolectric.buildActivity(AcgSearchTTActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView topic = activity.findViewById(R.id.search_tt_topic_select_result);
        assertEquals("Summer comics", topic.getText().toString());
        assertEquals(View.VISIBLE, topic.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_tt_topic_select_non).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_tt_topic_reselect).getVisibility());
        // a topic given: the tag mode, not the recommended topics
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_tt_multi_tags_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_tt_recommend_topics_container).getVisibility());

        ViewGroup chips = activity.findViewById(R.id.search_tt_tag_select_result);
        assertEquals(2, chips.getChildCount());
        assertEquals("Daily", ((TextView) chips.getChildAt(0)).getText().toString());
        View removable = chips.getChildAt(1);
        assertEquals("Cosplay", ((TextView) removable.findViewById(R.id.search_tt_selected_tags_content)).getText().toString());
        assertTrue(removable.findViewById(R.id.search_tt_selected_tags_remove).performClick());

        assertEquals(1, chips.getChildCount());
        assertEquals("Daily", ((TextView) chips.getChildAt(0)).getText().toString());
    }
}
