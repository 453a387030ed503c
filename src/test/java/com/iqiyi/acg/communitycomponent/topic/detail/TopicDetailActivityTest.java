package com.iqiyi.acg.communitycomponent.topic.detail;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.MarchManager;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * A topic's page as the app opens it: through March ("COMMUNITY_COMPONENT", action
 * show_topic_detail_page with topic_id), CommunityMarchHandler starts TopicDetailActivity, whose
 * header shows the topic the stand-in server describes (title, posts online), its hot tab the topic's
 * posts; a topic the server
 * does not hold shows the loading view's error state.
 */
@RunWith(HostRunner.class)
public class TopicDetailActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    private static TopicDetailActivity openThroughMarch(long topicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle params = new android.os.Bundle();
        params.putString("action", "show_topic_detail_page");
        params.putLong("topic_id", topicId);
        MarchManager.createRequest("COMMUNITY_COMPONENT", caller, null).putAll(params).build().execute();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theTopicComesFromTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            TopicDetailActivity activity = openThroughMarch(801);
            TextView title = activity.findViewById(R.id.topic_bg_title);
            waitFor(() -> "Lighthouse fan art".contentEquals(title.getText()));
            assertEquals("Lighthouse fan art", title.getText().toString());
            assertEquals("Lighthouse fan art", ((TextView) activity.findViewById(R.id.actionBar_title)).getText().toString());
            assertEquals("12", ((TextView) activity.findViewById(R.id.topic_bg_feed_count)).getText().toString());
            // the hot tab lists the topic's posts (feed/v1/topic/feeds)
            android.view.View page = activity.findViewById(R.id.base_feed_list_recycle_view);
            waitFor(() -> shows(page, "Harbor at night"));
            assertEquals(true, shows(page, "Harbor at night"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnknownTopicShowsTheError() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            TopicDetailActivity activity = openThroughMarch(999);
            LoadingView loading = activity.findViewById(R.id.topic_detail_loading_view);
            waitFor(() -> loading.errorLayout != null || loading.emptyLayout != null);
            assertEquals("", ((TextView) activity.findViewById(R.id.topic_bg_title)).getText().toString());
            assertNotNull(loading.errorLayout != null ? loading.errorLayout : loading.emptyLayout);
        } finally {
            server.stop();
        }
    }
}
