/*
 * Opens LongFeedDetailActivity the ways the app does and checks what it shows from a local
 * CommunityServer, started and stopped around each test. openThroughMarch sends ACTION_FEED_DETAIL
 * with a FEED_ID to March's COMIC_COMMENT_DETAIL from a bare caller and returns the Intent that
 * caller would start. One test instead reaches the page from FeedListActivity by tapping its first
 * FeedItemView. Rows exist only after layout, so each wait lays out the recycler before searching
 * it, and each tap is followed by idling the main looper before the started Intent is read from a
 * shadow.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedListActivityTest;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.tag.FeedTagDetailActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.commonwidget.feed.FeedItemView;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.content.CommunityServer;

/**
 * A post's detail page (LongFeedDetailActivity), opened as the app opens it: a tap on a post of a
 * feed list asks March "COMIC_COMMENT_DETAIL" for ACTION_FEED_DETAIL, whose component opens the
 * page; the page shows the post, its tags and its hot comments from the stand-in community server,
 * and a tapped tag opens the tag's page.
 */
@RunWith(HostRunner.class)
public class LongFeedDetailActivityTest extends CommentDetailTestBase {

    /**
     * Depth-first; returns the first FeedItemView in child order, or null if none has been laid
     * out yet.
     */
    private static FeedItemView firstPost(View view) {
        if (view instanceof FeedItemView) return (FeedItemView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FeedItemView post = firstPost(((ViewGroup) view).getChildAt(i));
                if (post != null) return post;
            }
        }
        return null;
    }

    /**
     * The page is not started here: only the Intent March asked the caller to start is returned,
     * and it is null if nothing was started.
     */
    private static Intent openThroughMarch(String feedId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_FEED_DETAIL");
        params.putString("FEED_ID", feedId);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL").setContext(caller).putAll(params).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void aTappedPostOpensItsDetailWithTheServersHotComments() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FeedListActivity list = Robolectric.buildActivity(FeedListActivity.class,
                    FeedListActivityTest.usersPostsThroughMarch("1001")).setup().get();
            View content = list.findViewById(android.R.id.content);
            // A one-element array lets the lambda hand the found post back out, since a local
            // captured by a lambda must be effectively final.
            FeedItemView[] post = new FeedItemView[1];
            waitFor(() -> {
                layout(content);
                post[0] = firstPost(content);
                return post[0] != null;
            });
            assertNotNull("the user's post is listed", post[0]);
            post[0].performClick();
            ShadowLooper.idleMainLooper();

            Intent intent = shadowOf(list).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(LongFeedDetailActivity.class.getName(), intent.getComponent().getClassName());
            // The feed id travels inside the VIEW_DATA bundle; the first post of user 1001 is feed
            // 7001.
            assertEquals("7001", intent.getBundleExtra("VIEW_DATA").getString("FEED_ID"));

            LongFeedDetailActivity detail = Robolectric.buildActivity(LongFeedDetailActivity.class, intent).setup().get();
            View rows = detail.findViewById(R.id.mRecyclerView);
            List<String> shown = new ArrayList<>();
            // The wait is on a comment rather than the post, because the post's title and text are
            // then checked to be present as well.
            waitFor(() -> {
                layout(rows);
                shown.clear();
                shown.addAll(texts(rows));
                return shown.contains("Which pen did you use?");
            });
            assertTrue(shown.toString(), shown.contains("Harbor at night"));
            assertTrue(shown.toString(), shown.contains("Inked the pier tonight"));
            // hot comments first: the most liked comment on the post leads; a reply is not one
            int reflections = shown.indexOf("The reflections on the water are great.");
            int pen = shown.indexOf("Which pen did you use?");
            assertTrue(shown.toString(), reflections >= 0 && reflections < pen);
            assertFalse(shown.toString(), shown.contains("A 0.3 fineliner."));
            // A gone loading view shows the page left its loading state after the data came in.
            assertEquals(View.GONE, detail.findViewById(R.id.loading_view).getVisibility());

            // the post's tag is a chip; a tap opens the tag's page through the community component
            TextView tag = findText(rows, "Ink");
            assertNotNull(shown.toString(), tag);
            tag.performClick();
            ShadowLooper.idleMainLooper();
            // The tag page is started from the detail activity, with the tag id "901" as the
            // string extra feed_tag_id.
            Intent tagPage = shadowOf(detail).getNextStartedActivity();
            assertNotNull(tagPage);
            assertEquals(FeedTagDetailActivity.class.getName(), tagPage.getComponent().getClassName());
            assertEquals("901", tagPage.getStringExtra("feed_tag_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTapOnTheAuthorsAvatarOpensTheirPage() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            LongFeedDetailActivity detail = Robolectric.buildActivity(LongFeedDetailActivity.class,
                    openThroughMarch("7001")).setup().get();
            View rows = detail.findViewById(R.id.mRecyclerView);
            waitFor(() -> {
                layout(rows);
                return texts(rows).contains("Harbor at night");
            });
            // findViewById returns the first author_avatar in the tree.
            rows.findViewById(R.id.author_avatar).performClick();
            ShadowLooper.idleMainLooper();
            // The user page is started through the application context, not the detail activity,
            // so its Intent is read from the application's shadow.
            Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(user);
            assertEquals(PersonalCenterActivity.class.getName(), user.getComponent().getClassName());
            assertEquals("1001", user.getStringExtra("user_id"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first, matching the whole text exactly; returns null when no TextView shows it.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPostTheServerDoesNotHoldShowsThatItIsGone() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // Feed 424242 is an id the server holds no post for.
            Intent intent = openThroughMarch("424242");
            assertNotNull(intent);
            LongFeedDetailActivity detail = Robolectric.buildActivity(LongFeedDetailActivity.class, intent).setup().get();
            View loading = detail.findViewById(R.id.loading_view);
            // The expected text is read from the app's resources, so the check does not depend on
            // the wording's language.
            String gone = detail.getString(R.string.loadingView_not_exit);
            TextView[] emptyText = new TextView[1];
            // The empty text view only exists in the loading view once the failed load has been
            // handled, so finding it marks that state.
            waitFor(() -> {
                emptyText[0] = loading.findViewById(R.id.cartoon_empty_tv);
                return emptyText[0] != null;
            });
            // the loading view's empty state (it stays over the page) says the post is not there
            assertNotNull("the empty state is shown", emptyText[0]);
            assertEquals(gone, emptyText[0].getText().toString());
            assertEquals(View.VISIBLE, loading.findViewById(R.id.empty).getVisibility());
            assertTrue("the empty state shows", emptyText[0].isShown());
            assertEquals(View.VISIBLE, loading.getVisibility());
            // The title bar never receives the post's author, so the author name stays out of its
            // texts.
            assertFalse(texts(detail.findViewById(R.id.feedDetailTitleBar)).contains("Mei"));
        } finally {
            server.stop();
        }
    }
}
