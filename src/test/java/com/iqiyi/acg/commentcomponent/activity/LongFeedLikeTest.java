/*
 * Checks that a like and a follow made on LongFeedDetailActivity by session user 1002 are kept by
 * the server. The open helper builds the page from a VIEW_DATA bundle and waits for the loading
 * view to hide, so the post is shown before any tap. Each test taps in the page, checks the change
 * on screen, then opens a fresh page for the same post and reads the same views.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.acg.commentcomponent.R;
import host.HostRunner;
import host.CommunitySession;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A signed-in user's like and follow on a post's detail page (LongFeedDetailActivity): each goes to
 * the stand-in community server, and a reload of the page shows it (the like count, the followed author).
 */
@RunWith(HostRunner.class)
public class LongFeedLikeTest extends CommentDetailTestBase {

    @Rule
    public final CommunitySession session = new CommunitySession("1002");

    /** Opens the post's page and waits until the post is loaded. */
    private static LongFeedDetailActivity open(String feedId) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("FEED_ID", feedId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongFeedDetailActivity.class)
                .putExtra("VIEW_DATA", data);
        LongFeedDetailActivity detail = Robolectric.buildActivity(LongFeedDetailActivity.class, intent).setup().get();
        View loading = detail.findViewById(R.id.loading_view);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void aLikedPostCountsTheLikeOnReload() throws Exception {
        LongFeedDetailActivity detail = open("7001");
        // Baseline like count, read as an integer from the input bar before the tap.
        int before = Integer.parseInt(((TextView) detail.findViewById(R.id.commentDetailInputView).findViewById(R.id.like_count)).getText().toString());

        View like = detail.findViewById(R.id.commentDetailInputView).findViewById(R.id.like_ic);
        like.performClick();
        ShadowLooper.idleMainLooper();
        // The count rises by one at once, before any server answer.
        assertEquals(String.valueOf(before + 1), ((TextView) detail.findViewById(R.id.commentDetailInputView).findViewById(R.id.like_count)).getText().toString());
        // the like reaches the server off the main thread: reloaded until the page counts it
        TextView reloaded = null;
        // Up to 200 reloads 300 ms apart, about a minute; each opens a new activity and the loop
        // stops once its count equals before + 1, so a reload that still shows the old count is
        // retried.
        for (int i = 0; i < 200 && (reloaded == null || !String.valueOf(before + 1).contentEquals(reloaded.getText())); i++) {
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            reloaded = open("7001").findViewById(R.id.commentDetailInputView).findViewById(R.id.like_count);
        }
        assertEquals(String.valueOf(before + 1), reloaded.getText().toString());
    }

    @Test
    public void theFollowButtonFollowsThePostsAuthor() throws Exception {
        LongFeedDetailActivity detail = open("7003");
        View bar = detail.findViewById(R.id.feedDetailTitleBar);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.user_info_follow).getVisibility());

        bar.findViewById(R.id.user_info_follow).performClick();
        // The followed marker appears and the follow button hides once the follow is handled, so
        // the test waits on the marker.
        waitFor(() -> bar.findViewById(R.id.user_info_followed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.findViewById(R.id.user_info_follow).getVisibility());

        // A fresh page for post 7003 shows the followed state as the server kept it.
        View reloaded = open("7003").findViewById(R.id.feedDetailTitleBar);
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.user_info_followed).getVisibility());
        assertEquals(View.GONE, reloaded.findViewById(R.id.user_info_follow).getVisibility());
    }
}
