/*
 * Exercises the chapter comment screen, its danmaku tab and its sort popup, plus the reply screen
 * reached from those lists or from the comic detail page. Activities are built straight from
 * intents. The tabs are reached through the ViewPager's FragmentPagerAdapter, with index 0 for
 * comments and 1 for danmaku, and each tab wraps its RecyclerView in a pull-to-refresh widget.
 * contents() lays a list out and reads each row's comment text; every ordering check goes through
 * it. Tests with data start a local ContentServer from shipped data and stop it in finally, and
 * waitFor covers the wait for server replies.
 */
package com.iqiyi.acg.commentcomponent.comic;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.MultiTouchViewPager;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivity;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.PureComicReplyListActivity;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import host.HostRunner;
import host.SignedInUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * A chapter's comments and a comment's replies (PureComicCommentListActivity with its comment tab,
 * PureComicReplyListActivity): the chapter's comments come newest first from the stand-in content
 * server, its danmaku in the danmaku tab, the most liked first after the sort filter's Hot; a tap on a comment's reply
 * count opens its replies, which list the comment and its replies oldest first, as on the comic detail's comment
 * preview; a chapter nobody commented on shows the empty state.
 */
@RunWith(HostRunner.class)
public class PureComicCommentListActivityTest {

    /**
     * These tests open screens by explicit intents and do not set up March.
     */
    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    /**
     * The source id is always comic 1010070; the episode id goes in as the parent id, so each test
     * picks its chapter by that argument.
     */
    private static PureComicCommentListActivity open(String episodeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PureComicCommentListActivity.class)
                .putExtra(PureComicCommentListActivity.sourceIdKey, "1010070")
                .putExtra(PureComicCommentListActivity.parentIdKey, episodeId);
        PureComicCommentListActivity activity = Robolectric.buildActivity(PureComicCommentListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView commentTab(PureComicCommentListActivity activity) {
        return tab(activity, 0);
    }

    /**
     * Asks the pager's adapter for the tab fragment at the given index and unwraps the list inside
     * that fragment's view. The casts require the adapter to be a FragmentPagerAdapter, and the
     * fragment must already have a view.
     */
    private static RecyclerView tab(PureComicCommentListActivity activity, int index) {
        MultiTouchViewPager pager = activity.findViewById(R.id.vp_comment);
        Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return (RecyclerView) ((CommonPtrRecyclerView) tab.getView().findViewById(R.id.comment_list_recycler)).getContentView();
    }

    /**
     * A RecyclerView adds child views only after measure and layout. A height of 4000 pixels fits
     * the two comments and the four reply rows the tests read.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Collects tv_comment_content texts in child order; comment, danmaku and reply rows all carry
     * that id, so one helper reads all three lists.
     */
    private static List<String> contents(RecyclerView list) {
        layOut(list);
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
    public void theChaptersCommentsComeNewestFirstAndOpenTheirReplies() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            PureComicCommentListActivity activity = open("1001");
            RecyclerView list = commentTab(activity);
            // The adapter may still be unset right after the activity opens, hence the null check
            // before counting the two comments of chapter 1001.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            List<String> shown = contents(list);
            // The default order is newest first, so the short chapter comment leads.
            assertEquals(shown.toString(), "Short chapter this week.", shown.get(0));
            assertEquals("The keeper's lamp scene!", shown.get(1));
            // The danmaku tab loads on its own, so it gets its own wait for two rows.
            RecyclerView danmaku = tab(activity, 1);
            waitFor(() -> danmaku.getAdapter().getItemCount() == 2);
            assertEquals("[Love this lighthouse, The cat!]", contents(danmaku).toString());

            // the sort filter's Hot lists the most liked first
            activity.findViewById(R.id.tv_action).performClick();
            // The sort button shows a popup window; Robolectric's shadow application keeps the
            // latest one, and its rl_hot entry picks the Hot sort.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.rl_hot).performClick();
            // Each try lays the list out again, until the re-sorted reply puts the keeper's lamp
            // comment at index 0.
            waitFor(() -> contents(list).indexOf("The keeper's lamp scene!") == 0);
            assertEquals("[The keeper's lamp scene!, Short chapter this week.]", contents(list).toString());
            // Idling the looper lets any posted click handling finish before the started intent is
            // read.
            list.getChildAt(0).findViewById(R.id.tv_reply_num).performClick();
            ShadowLooper.idleMainLooper();
            Intent replies = Shadows.shadowOf(activity).getNextStartedActivity();
            assertNotNull(replies);
            assertEquals(PureComicReplyListActivity.class.getName(), replies.getComponent().getClassName());
            // The tapped comment travels as a Serializable extra named comment; its id e1 ties the
            // reply screen to the keeper's lamp comment.
            CommentEntity.CommentsBean comment = (CommentEntity.CommentsBean) replies.getExtras().getSerializable("comment");
            assertEquals("e1", comment.getId());

            PureComicReplyListActivity replyList = Robolectric.buildActivity(PureComicReplyListActivity.class, replies).setup().get();
            RecyclerView replyRows = (RecyclerView) ((CommonPtrRecyclerView) replyList.findViewById(R.id.recycler_list_reply)).getContentView();
            // Four rows: the comment itself first, then its three replies, oldest first.
            waitFor(() -> replyRows.getAdapter().getItemCount() == 4);
            assertEquals(4, replyRows.getAdapter().getItemCount());
            List<String> thread = contents(replyRows);
            assertEquals(thread.toString(), "The keeper's lamp scene!", thread.get(0));
            assertEquals("Chills.", thread.get(1));
            assertEquals("Best page so far.", thread.get(2));
            assertEquals("Agreed.", thread.get(3));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theComicDetailsCommentPreviewOpensACommentsReplies() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PComicDetailActivity.class)
                    .putExtra("comicId", "1010070").putExtra("comic_sub_type", 1);
            PComicDetailActivity detail = Robolectric.buildActivity(PComicDetailActivity.class, intent).setup().get();
            View root = detail.getWindow().getDecorView();
            // Each poll measures and lays out the whole decor view again. The comment preview only
            // gets child rows after the detail data arrives and a layout pass runs. The 8000 pixel
            // height leaves room down to it.
            waitFor(() -> {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 8000);
                RecyclerView preview = root.findViewById(R.id.recycler_comment);
                return preview != null && preview.getChildCount() > 0;
            });
            RecyclerView preview = root.findViewById(R.id.recycler_comment);
            // Only the started intent's target is checked here; the reply screen's contents are
            // covered by the first test.
            preview.getChildAt(0).findViewById(R.id.tv_reply_num).performClick();
            Intent replies = Shadows.shadowOf(detail).getNextStartedActivity();
            assertNotNull(replies);
            assertEquals(PureComicReplyListActivity.class.getName(), replies.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aChapterWithoutCommentsShowsTheEmptyState() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // The shipped data is expected to hold no comments for chapter 2001.
            PureComicCommentListActivity activity = open("2001");
            MultiTouchViewPager pager = activity.findViewById(R.id.vp_comment);
            Fragment tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
            // The empty state belongs to the tab's own LoadingView, not the activity's; the test
            // waits until that view's emptyLayout is set.
            com.iqiyi.acg.basewidget.LoadingView loading = tab.getView().findViewById(R.id.loadView_comment_list);
            waitFor(() -> loading.emptyLayout != null);
            assertNotNull(loading.emptyLayout);
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(0, commentTab(activity).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
