/*
 * Opens a user's posts the way MarchManager routes them and checks the titles FeedListActivity
 * shows, then checks FeedItemView's rebinding on its own. initConfig initialises MarchManager
 * after the app, so usersPostsThroughMarch can execute a COMMUNITY_COMPONENT request from a
 * throwaway caller and capture the Intent it starts. That Intent builds the activity against a
 * local CommunityServer, and postTitles lays the list out and reads visible titles until at least
 * two appear. The last test needs no server: it binds FeedModels made by post straight into one
 * reused row.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import host.HostRunner;
import host.SignedInUser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.content.CommunityServer;

/**
 * A user's posts as a list of their own (FeedListActivity), opened as the app opens it: March
 * "COMMUNITY_COMPONENT" personal_feed with user_id; the list shows the user's posts from the
 * stand-in community server, newest first.
 */
@RunWith(HostRunner.class)
public class FeedListActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    /** What March's personal_feed for a user starts, as the app opens a user's posts. */
    public static Intent usersPostsThroughMarch(String userId) {
        // The caller must be set up because the request starts the activity from it;
        // getNextStartedActivity returns null if nothing was started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("action", "personal_feed");
        params.putString("user_id", userId);
        MarchManager.createRequest("COMMUNITY_COMPONENT", caller, null).putAll(params).build().execute();
        return shadowOf(caller).getNextStartedActivity();
    }

    private static List<String> postTitles(RecyclerView posts) {
        // Measures and lays out on every call, so rows bound since the last poll get views.
        posts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < posts.getChildCount(); i++) {
            View title = posts.getChildAt(i).findViewById(R.id.feed_item_title);
            // Hidden titles are skipped, so a post without a visible title adds nothing.
            if (title != null && title.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aUsersPostsOpenedThroughMarchComeFromTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = usersPostsThroughMarch("1002");
            assertNotNull(intent);
            assertEquals(FeedListActivity.class.getName(), intent.getComponent().getClassName());

            FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView posts = activity.findViewById(R.id.sns_list_content);
            assertNotNull(posts);
            List<String> titles = new ArrayList<>();
            // titles is refilled from a fresh snapshot on every poll, so after waitFor it holds
            // the last read.
            waitFor(() -> {
                titles.clear();
                titles.addAll(postTitles(posts));
                return titles.size() >= 2;
            });
            // Requires exactly these two titles, newest first; a third visible title would fail
            // the check.
            assertEquals(titles.toString(), Arrays.asList("Booth regulars", "Diner sketch"), titles);
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a minimal post with contentType 1, an empty user bean, and `images` entries of 300 x
     * 300 whose big and small URLs are both "p/<feedId>/<i>.png"; for example, post(7101, 3)
     * yields p/7101/0.png through p/7101/2.png.
     */
    private static FeedModel post(long feedId, int images) {
        FeedModel feed = new FeedModel();
        feed.feedId = feedId;
        feed.contentType = 1;
        feed.setUser(new FeedUserBean());
        List<FeedContentsBean> contents = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            FeedContentsBean image = new FeedContentsBean();
            image.imageBigUrl = image.imageSmallUrl = "p/" + feedId + "/" + i + ".png";
            image.width = image.height = 300;
            contents.add(image);
        }
        feed.setContents(contents);
        return feed;
    }

    /** A row reused for a one-image post shows none of the earlier post's other images. */
    @Test
    public void aReusedRowShowsOnlyTheNewPostsImages() {
        FeedItemView row = new FeedItemView(Robolectric.buildActivity(Activity.class).setup().get());
        // Three images make the second image slot visible.
        row.bind(post(7101, 3), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feed_content_two).getVisibility());
        // Rebinding the same view to a one-image post must hide slots two and three again.
        row.bind(post(7102, 1), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feed_content_one).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.feed_content_two).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.feed_content_three).getVisibility());
    }
}
