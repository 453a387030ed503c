/*
 * The CommunitySession rule wraps every test, and waitFor is its static poll. post opens the input
 * through ComicCommentInputActivity.startForComment from a throwaway caller, sends the text, and
 * waits for the input to finish. chapter builds the comment list for comic 1010070 and one
 * episode. commentTab digs the first tab's RecyclerView out of its pager fragment. contents lays a
 * list out and reads each row's comment text. A reply list is reached by tapping a comment's reply
 * count and building the intent that tap started.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.comic.PureComicCommentListActivity;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.CommunitySession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A signed-in user's comment on a chapter and reply to a comment, typed in ComicCommentInputActivity
 * (opened by its own starter): each goes to the stand-in content server and shows when the
 * chapter's comments (PureComicCommentListActivity) and the comment's replies
 * (PureComicReplyListActivity) are loaded again; a reply typed on an open reply list shows there at
 * once, under the comment.
 */
@RunWith(HostRunner.class)
public class ComicCommentPublishTest {
    /**
     * JUnit runs this rule's setup and teardown around each test; it is created with "1234567".
     */
    @Rule
    public final CommunitySession session = new CommunitySession("1234567");

    /** Types the text into the input its starter opens, sends it, and waits until the screen closes. */
    private static void post(String episodeId, String commentId, String text) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Comic 1010070 and the given episode. A null commentId posts a chapter comment, while a
        // comment id such as e1 posts a reply to that comment.
        ComicCommentInputActivity.startForComment(caller, "1010070", episodeId, commentId, null, false, 0, null);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ComicCommentInputActivity input = Robolectric.buildActivity(ComicCommentInputActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.comic_input_content)).setText(text);
        input.findViewById(R.id.comic_input_send).performClick();
        // Finishing is taken as the sign that the send went through. If the input never finishes,
        // the poll times out and the assertTrue after it fails.
        waitFor(input::isFinishing);
        assertTrue(input.isFinishing());
    }

    private static PureComicCommentListActivity chapter(String episodeId) {
        // sourceIdKey carries the comic and parentIdKey the episode whose comments are listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PureComicCommentListActivity.class)
                .putExtra(PureComicCommentListActivity.sourceIdKey, "1010070")
                .putExtra(PureComicCommentListActivity.parentIdKey, episodeId);
        PureComicCommentListActivity activity = Robolectric.buildActivity(PureComicCommentListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Relies on the pager's adapter being a FragmentPagerAdapter and on getItem(0) returning the
     * fragment on screen with its view already created. Otherwise getView() is null and this
     * throws.
     */
    private static RecyclerView commentTab(PureComicCommentListActivity activity) {
        com.iqiyi.acg.basewidget.MultiTouchViewPager pager = activity.findViewById(R.id.vp_comment);
        Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        return (RecyclerView) ((CommonPtrRecyclerView) tab.getView().findViewById(R.id.comment_list_recycler)).getContentView();
    }

    /**
     * Measures and lays out the list at 1080 by 4000 so the RecyclerView binds its rows, then
     * returns each child's comment text in row order. Rows without tv_comment_content are skipped,
     * so an index counts only rows that have that text.
     */
    private static List<String> contents(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_comment_content);
            if (content != null) {
                out.add(content.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aPostedCommentAndReplyShowOnReload() throws Exception {
        // After the comment is posted, the reloaded list of episode 2001 is expected to hold
        // exactly one comment, the new one.
        post("2001", null, "The storm pages hit hard");
        RecyclerView list = commentTab(chapter("2001"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("The storm pages hit hard", contents(list).get(0));

        post("1001", "e1", "Same here, twice over");
        PureComicCommentListActivity comments = chapter("1001");
        RecyclerView rows = commentTab(comments);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // contents is called here for its layout, so the second row's view exists before its reply
        // count is clicked.
        contents(rows);
        rows.getChildAt(1).findViewById(R.id.tv_reply_num).performClick();
        ShadowLooper.idleMainLooper();
        Intent replies = Shadows.shadowOf(comments).getNextStartedActivity();
        assertNotNull(replies);
        PureComicReplyListActivity replyList = Robolectric.buildActivity(PureComicReplyListActivity.class, replies).setup().get();
        RecyclerView replyRows = (RecyclerView) ((CommonPtrRecyclerView) replyList.findViewById(R.id.recycler_list_reply)).getContentView();
        // After the reply is posted, the reloaded reply list has five rows, and the new reply is
        // read last, at index 4.
        waitFor(() -> replyRows.getAdapter().getItemCount() == 5);
        assertEquals(5, replyRows.getAdapter().getItemCount());
        assertEquals("Same here, twice over", contents(replyRows).get(4));
    }

    /** A reply typed on the comment's open reply list shows there at once, right under the comment. */
    @Test
    public void aReplyFromTheOpenReplyListShowsUnderTheComment() throws Exception {
        PureComicCommentListActivity comments = chapter("1001");
        RecyclerView rows = commentTab(comments);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Lays the rows out so the second comment's view can be clicked.
        contents(rows);
        rows.getChildAt(1).findViewById(R.id.tv_reply_num).performClick();
        ShadowLooper.idleMainLooper();
        Intent replies = Shadows.shadowOf(comments).getNextStartedActivity();
        PureComicReplyListActivity replyList = Robolectric.buildActivity(PureComicReplyListActivity.class, replies).setup().get();
        RecyclerView replyRows = (RecyclerView) ((CommonPtrRecyclerView) replyList.findViewById(R.id.recycler_list_reply)).getContentView();
        // Four rows before any reply is sent in this test, against five once the reply arrives.
        waitFor(() -> replyRows.getAdapter().getItemCount() == 4);
        contents(replyRows);

        // Tapping the reply list's input field starts ComicCommentInputActivity for this comment.
        replyList.findViewById(R.id.edt_input_comment).performClick();
        Intent intent = Shadows.shadowOf(replyList).getNextStartedActivity();
        ComicCommentInputActivity input = Robolectric.buildActivity(ComicCommentInputActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.comic_input_content)).setText("Count me in too");
        input.findViewById(R.id.comic_input_send).performClick();
        // The reply list is not rebuilt or reloaded here. The list already on screen has to pick
        // up the reply once the input closes.
        waitFor(input::isFinishing);
        assertTrue(input.isFinishing());
        // There are five rows now, with the new reply at index 1, right after the first row. In
        // the reloaded list of the first test it comes last.
        assertEquals("[The keeper's lamp scene!, Count me in too, Chills., Best page so far., Agreed.]",
                contents(replyRows).toString());
    }
}
