package com.iqiyi.acg.searchcomponent.community;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The topic and tag picker as the search component opens it for a post (ACTION_SEARCH_TOPIC_TAG
 * hands on the post's topic and tags, DEFAULT_SEARCH_TOPIC and DEFAULT_SEARCH_TAGS): it shows the
 * chosen topic and one chip per tag, fixed tags without a remove button, and a chip's remove button
 * takes the tag off.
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
