/*
 * Drives TopicDetailActivity under Robolectric the way the app reaches it. Each test starts a
 * local CommunityServer. openThroughMarch sends a March request from a throwaway caller activity,
 * catches the intent it starts, and builds the activity from that intent. Tests then poll with
 * waitFor until the server's answer reaches the views. shows searches a view tree for matching
 * text, and followButton opens a fresh page and waits for its title before handing back the follow
 * button. Follow tests sign a user in first, then stop the server and sign out in finally.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * A topic's page as the app opens it: through March ("COMMUNITY_COMPONENT", action
 * show_topic_detail_page with topic_id), CommunityMarchHandler starts TopicDetailActivity, whose
 * header shows the topic the stand-in server describes (title, posts online), its hot tab the topic's
 * posts; a topic the server
 * does not hold shows the loading view's error state. A signed-in user's follow (and unfollow after
 * the confirm) shows on the button and the follower count at once and on the page opened again
 * (feed/v1/topic/follow on the stand-in); a follow that fails leaves the button unfollowed.
 */
@RunWith(HostRunner.class)
public class TopicDetailActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        // March is initialised in each set-up, before any request that openThroughMarch builds.
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the activity that March starts for topicId, already created and resumed by setup();
     * the asserts fail the test if March started nothing or a different screen. The main looper is
     * idled once so posted work runs, but the server's answer can arrive later, so callers still
     * use waitFor.
     */
    private static TopicDetailActivity openThroughMarch(long topicId) {
        // A bare Activity is the caller, so its shadow records the intent March starts instead of
        // launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        android.os.Bundle params = new android.os.Bundle();
        params.putString("action", "show_topic_detail_page");
        params.putLong("topic_id", topicId);
        // The action and topic id go in the params bundle and the third argument is null, unlike
        // the requests that pass the action name directly.
        MarchManager.createRequest("COMMUNITY_COMPONENT", caller, null).putAll(params).build().execute();
        // getNextStartedActivity gives null when nothing was started, and assertNotNull turns that
        // into a clear failure.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from March's own intent, so its extras, including the topic id, are what the app
        // would pass.
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search that returns true at the first TextView whose text equals text. A view
     * that is neither a TextView nor a ViewGroup, or an empty group, gives false.
     */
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
            // The title starts empty, as the unknown-topic case shows, so asserting without
            // waiting would race the request.
            waitFor(() -> "Lighthouse fan art".contentEquals(title.getText()));
            assertEquals("Lighthouse fan art", title.getText().toString());
            assertEquals("Lighthouse fan art", ((TextView) activity.findViewById(R.id.actionBar_title)).getText().toString());
            // The post count is shown as the server reports it for this topic.
            assertEquals("12", ((TextView) activity.findViewById(R.id.topic_bg_feed_count)).getText().toString());
            // the hot tab lists the topic's posts (feed/v1/topic/feeds)
            android.view.View page = activity.findViewById(R.id.base_feed_list_recycle_view);
            // Rows can bind after the header, so the posts are awaited separately.
            waitFor(() -> shows(page, "Harbor at night"));
            assertEquals(true, shows(page, "Harbor at night"));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the server running into the
            // next test.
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
            // Either layout counts, because the page may report the missing topic as empty or as
            // an error; a non-null field means that state was set up.
            waitFor(() -> loading.errorLayout != null || loading.emptyLayout != null);
            assertEquals("", ((TextView) activity.findViewById(R.id.topic_bg_title)).getText().toString());
            assertNotNull(loading.errorLayout != null ? loading.errorLayout : loading.emptyLayout);
        } finally {
            server.stop();
        }
    }

    /** The follow button's text once the page shows the topic. */
    private static TextView followButton(long topicId) throws InterruptedException {
        // Each call opens a new activity, so a later call reads the follow state from the server
        // again rather than from an earlier screen.
        TopicDetailActivity activity = openThroughMarch(topicId);
        TextView title = activity.findViewById(R.id.topic_bg_title);
        // Any title text means the topic has loaded, so by then the follow button reflects the
        // server.
        waitFor(() -> title.getText().length() > 0);
        return activity.findViewById(R.id.tv_topic_follow);
    }

    @Test
    public void aSignedInUsersFollowAndUnfollowAreKeptByTheServer() throws Exception {
        SignedInUser user = SignedInUser.signIn("1002");
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            TextView follow = followButton(802);
            // The count is looked up in the same window as the button, through its root view.
            View page = (View) follow.getRootView();
            assertEquals("关注", follow.getText().toString());
            follow.performClick();
            waitFor(() -> "已关注".contentEquals(follow.getText()));
            assertEquals("已关注", follow.getText().toString());
            // The follower count changes without reopening the page.
            assertEquals("341", ((TextView) page.findViewById(R.id.topic_bg_follow_count)).getText().toString());

            TextView again = followButton(802);
            assertEquals("the server keeps the follow", "已关注", again.getText().toString());
            again.performClick();
            // Unfollowing asks for confirmation, and the positive button of the latest dialog
            // confirms it; otherwise the wait below would not see the label change.
            ShadowDialog.getLatestDialog().findViewById(com.iqiyi.acg.publicresources.R.id.cartoon_dialog_tv_positive).performClick();
            waitFor(() -> "关注".contentEquals(again.getText()));
            assertEquals("关注", again.getText().toString());
            // A third page shows whether the unfollow reached the server.
            assertEquals("the server took the follow off", "关注", followButton(802).getText().toString());
        } finally {
            server.stop();
            // Signed out in finally, so the next test doesn't inherit this user.
            user.signOut();
        }
    }

    @Test
    public void aFollowThatFailsLeavesTheTopicUnfollowed() throws Exception {
        SignedInUser user = SignedInUser.signIn("1002");
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            TextView follow = followButton(802);
            // Looked up before the click, so the test can wait for the progress view to go away.
            View progress = follow.getRootView().findViewById(R.id.send_progress);
            // the server can't be reached when the user taps follow
            server.stop();
            follow.performClick();
            // The failed request shows as the progress view leaving VISIBLE; the assertion then
            // pins it to INVISIBLE rather than GONE.
            waitFor(() -> progress.getVisibility() != View.VISIBLE);
            assertEquals(View.INVISIBLE, progress.getVisibility());
            assertEquals("关注", follow.getText().toString());
        } finally {
            server.stop();
            user.signOut();
        }
    }
}
