package com.iqiyi.acg.commentcomponent.comic;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;
import host.CommunitySession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A signed-in user's like on a comic's comment, from the comic's comment list
 * (ComicCommentListActivity's row): the like goes to the stand-in community server
 * (views/episodeLike; it answers the content server's comment lists too), and a new load of the list shows the comment liked; a second tap takes the
 * like off there too; the row shows the count as it is (NumberFormatter.formatCount). A like on the comment's
 * page (ComicCommentDetailActivity, opened by a tap on the row) goes there too, and the page
 * opened again shows the count the server keeps (views/comment/feedDetailInfo).
 */
@RunWith(HostRunner.class)
public class ComicCommentLikeTest {
    private static final String COMMENT = "Waiting for the cat to come back.";

    @Rule
    public final CommunitySession session = new CommunitySession("1002");

    @Before
    public void initMarch() {
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    /** Comic 1010070's comments, opened as its comment button opens them, laid out once loaded. */
    private static RecyclerView openComments() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString(ComicCommentListActivity.EXTRA_PARENT_ID, "1010070");
        params.putString(ComicCommentListActivity.EXTRA_SOURCE_ID, "1010070");
        params.putInt(ComicCommentListActivity.EXTRA_SOURCE_PAGE, 1);
        MarchManager.createRequest("COMIC_COMMENT_DETAIL", caller, "ACTION_COMIC_COMMENT_LIST").putAll(params).build().execute();
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        ComicCommentListActivity activity = Robolectric.buildActivity(ComicCommentListActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) ((CommonPtrRecyclerView) activity.findViewById(R.id.commentList)).getContentView();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The row showing the comment (it is not a standout one, so it stands once). */
    private static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_content);
            if (content != null && COMMENT.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The count is shown disabled while the user likes the comment. */
    private static boolean liked(View row) {
        return !row.findViewById(R.id.like_count).isEnabled();
    }

    /** The count the row shows. */
    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.like_count)).getText().toString();
    }

    /** The comment's row of a new load of the list, once it shows the like state asked (a few tries: the like request runs on). */
    private static View reloadUntil(boolean liked) throws InterruptedException {
        View row = row(openComments());
        for (int i = 0; i < 600 && liked(row) != liked; i++) {
            Thread.sleep(100);
            row = row(openComments());
        }
        return row;
    }

    @Test
    public void aLikedCommentShowsLikedOnReloadAndASecondTapTakesItOff() throws Exception {
        View row = row(openComments());
        assertNotNull(row);
        assertFalse(liked(row));
        assertEquals("12", likes(row));

        row.findViewById(R.id.fablous_action).performClick();
        assertTrue("shown liked at once", liked(row));
        View reloaded = reloadUntil(true);
        assertTrue("the server keeps the like", liked(reloaded));
        assertEquals("13", likes(reloaded));

        reloaded.findViewById(R.id.fablous_action).performClick();
        assertFalse(liked(reloaded));
        reloaded = reloadUntil(false);
        assertFalse("the server took the like off", liked(reloaded));
    }

    /** The comment's page, opened by a tap on its row as a user opens it, once loaded: its bar's like count. */
    private static TextView pageLikes() throws InterruptedException {
        View row = row(openComments());
        row.findViewById(R.id.comment_content).performClick();
        Intent intent = Shadows.shadowOf((Activity) row.getContext()).getNextStartedActivity();
        ComicCommentDetailActivity page = Robolectric.buildActivity(ComicCommentDetailActivity.class, intent).setup().get();
        View loading = page.findViewById(R.id.loading_view);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return page.findViewById(R.id.commentDetailInputView).findViewById(R.id.like_count);
    }

    @Test
    public void aLikeOnTheCommentsPageCountsOnTheServer() throws Exception {
        TextView likes = pageLikes();
        assertEquals("12", likes.getText().toString());

        ((View) likes.getParent()).findViewById(R.id.like_ic).performClick();
        assertEquals("13", likes.getText().toString());
        TextView reloaded = pageLikes();
        for (int i = 0; i < 600 && !"13".contentEquals(reloaded.getText()); i++) {
            Thread.sleep(100);
            reloaded = pageLikes();
        }
        assertEquals("the server counts the like", "13", reloaded.getText().toString());
    }
}
