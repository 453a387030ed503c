/*
 * Builds the comment bar in an activity with an IFaceCommentDetailInputView that logs each tap
 * into calls. Its isCommentInputShowing answers from the inputShowing field, which a test flips to
 * check the input guard. setUp gives the bar the placeholder "评论". setData then fills the counts
 * from a FeedModel, and refreshView re-reads that same model after it changes.
 */
package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.FeedModel;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The community video screen's comment bar: it shows the feed's comment and like counts with the
 * user's like, hides its jump to the comments while they are on screen, and hands taps to its page;
 * the input entry does nothing while the comment input is already open.
 */
@RunWith(HostRunner.class)
public class CommunityHalfVideoCommentViewTest {
    /**
     * The callbacks in order; the comments entry has the feed id appended.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * What the bar gets when it asks whether the comment input is open; false until a test sets
     * it.
     */
    private boolean inputShowing;
    private CommunityHalfVideoCommentView bar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new CommunityHalfVideoCommentView(activity);
        activity.setContentView(bar);
        bar.setIFaceCommentDetailInputView(new CommunityHalfVideoCommentView.IFaceCommentDetailInputView() {
            @Override
            public void onCommentInputClick() {
                calls.add("input");
            }

            @Override
            public void onCommentIconClick(String feedId) {
                calls.add("comments " + feedId);
            }

            @Override
            public void onFeedLikeClick() {
                calls.add("like");
            }

            @Override
            public void onShareClick() {
                calls.add("share");
            }

            @Override
            public boolean isCommentInputShowing() {
                return inputShowing;
            }
        });
        // The text the comment count shows before any feed is set, as the first assertion checks.
        bar.setCommentString("评论");
    }

    private TextView text(int id) {
        return (TextView) bar.findViewById(id);
    }

    @Test
    public void showsTheFeedsCountsAndTheUsersLike() {
        // Before setData the count shows the placeholder, not a number.
        assertEquals("评论", text(R.id.comment_bar_comment_count).getText().toString());

        FeedModel feed = new FeedModel();
        feed.setFeedid(42L);
        feed.setCommentCount(12L);
        feed.setLikeCount(3L);
        feed.setLiked(true);
        bar.setData(feed);

        // Counts show as plain numbers: 12 comments, 3 likes. A liked feed selects the like view.
        assertEquals("12", text(R.id.comment_bar_comment_count).getText().toString());
        assertEquals("3", text(R.id.comment_bar_like).getText().toString());
        assertTrue(text(R.id.comment_bar_like).isSelected());

        // Changes the same FeedModel given to setData. refreshView shows the new values, so the
        // bar reads the model it was given.
        feed.setLiked(false);
        feed.setLikeCount(0L);
        bar.refreshView();
        // A like count of zero shows "赞" instead of "0", and the like is unselected.
        assertEquals("赞", text(R.id.comment_bar_like).getText().toString());
        assertFalse(text(R.id.comment_bar_like).isSelected());
    }

    @Test
    public void tapsReachThePage() {
        FeedModel feed = new FeedModel();
        feed.setFeedid(42L);
        bar.setData(feed);

        // The comments entry passes the set feed's id, 42.
        bar.findViewById(R.id.comment_bar_comment).performClick();
        text(R.id.comment_bar_like).performClick();
        bar.findViewById(R.id.comment_bar_share).performClick();
        // With inputShowing false, the first input tap goes through.
        text(R.id.comment_bar_input).performClick();
        inputShowing = true;
        // The second tap comes while the input reports open and sends nothing, so the log holds a
        // single "input".
        text(R.id.comment_bar_input).performClick();

        assertEquals("[comments 42, like, share, input]", calls.toString());
    }

    @Test
    public void theJumpToTheCommentsHidesWhileTheyAreOnScreen() {
        // showCommentEntry switches the comments entry between GONE and VISIBLE.
        bar.showCommentEntry(false);
        assertEquals(View.GONE, bar.findViewById(R.id.comment_bar_comment).getVisibility());
        bar.showCommentEntry(true);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.comment_bar_comment).getVisibility());
    }
}
