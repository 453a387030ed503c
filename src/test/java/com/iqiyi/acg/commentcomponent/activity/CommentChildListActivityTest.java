/*
 * Drives CommentChildListActivity under Robolectric, with the app set up again before each test.
 * The open helper builds a parent comment, starts the activity from it and drains the main looper;
 * the replies helper unwraps the list adapter so counts and items leave out the heading row. Tests
 * that need reply data start a local ContentServer before opening the screen and stop it in
 * finally. The others run with nothing answering, and the retry-state test depends on exactly
 * that.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

import standin.content.ContentServer;

/**
 * The replies to one comment (CommentChildListActivity with CommentPresenter): the comment heads the
 * list and its replies, newest first, come from the stand-in content server, the title counting
 * them; a guest's tap on the reply bar asks for sign-in and leaves the bar closed; replies the
 * server doesn't answer leave the retry state; the app's route comic_comment_child_list opens the
 * screen through the comment component (COMIC_COMMENT_DETAIL ACTION_COMIC_COMMENT_CHILD_LIST).
 */
@RunWith(HostRunner.class)
public class CommentChildListActivityTest {

    @Before
    public void initConfig() throws Exception {
        // Runs before every test, so each activity is created over the same app setup.
        SignedInUser.initApp();
    }

    /**
     * Builds the activity the way the list is opened from a comment. The parent comment,
     * serialized under COMMENT_OBJECT, and the IS_COMMUNITY flag travel inside a nested Bundle
     * under PARENT_COMMENT, not as top-level extras. setup() runs create through resume, and
     * idling the main looper afterward lets work posted from those callbacks run before the caller
     * asserts.
     */
    private static CommentChildListActivity open() {
        CommentDetailModel.ContentListBean parent = new CommentDetailModel.ContentListBean();
        parent.setId("p1");
        parent.setFeedId(5003);
        parent.setUid("u2");
        parent.setEntityId("5003");
        parent.setContent("Who drew the lighthouse?");
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_COMMUNITY", true);
        bundle.putSerializable("COMMENT_OBJECT", parent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentChildListActivity.class)
                .putExtra("PARENT_COMMENT", bundle);
        CommentChildListActivity activity = Robolectric.buildActivity(CommentChildListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the adapter that holds only the replies. With the parent comment added as a header,
     * ListView wraps the adapter in a HeaderViewListAdapter whose count includes header rows;
     * unwrapping makes getCount() give 2 for two replies instead of 3. A list with no header
     * returns its adapter unchanged.
     */
    private static ListAdapter replies(CommentChildListActivity activity) {
        // The pull-to-refresh widget keeps the actual ListView as its content view, so the adapter
        // is read from that.
        ListView list = ((PtrSimpleListView) activity.findViewById(R.id.list_view)).getContentView();
        ListAdapter adapter = list.getAdapter();
        // the list's adapter wraps the replies' one behind the comment heading it
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void theRepliesComeNewestFirstUnderTheComment() throws Exception {
        // The server must be started before open(), so the first reply request finds it; stopping
        // it in finally keeps a failed assertion from leaving it running into the next test.
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            CommentChildListActivity activity = open();
            // The replies arrive off the main thread, so the test waits until both are in the
            // adapter; the count assertion below repeats the check, so a wait that gives up still
            // fails there.
            waitFor(() -> replies(activity).getCount() == 2);
            ListAdapter replies = replies(activity);
            assertEquals(2, replies.getCount());
            // Item 0 is the newer reply, so newest-first order means "It is on the cover too."
            // comes before "Mei did, in chapter one.".
            assertEquals("It is on the cover too.", ((CommentDetailModel.ContentListBean) replies.getItem(0)).getContent());
            assertEquals("Mei did, in chapter one.", ((CommentDetailModel.ContentListBean) replies.getItem(1)).getContent());
            // The title is built from the reply count: two replies give "2条回复".
            assertEquals("2条回复", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
            // A gone loading view shows the screen reached its loaded state rather than empty or
            // error.
            assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
            TextView heading = activity.findViewById(R.id.content);
            assertEquals("Who drew the lighthouse?", heading.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The app's route comic_comment_child_list (the RN and Flutter pages' second-level comments). */
    @Test
    public void theRouteOpensTheRepliesOfTheCommentItCarries() throws Exception {
        // A bare Activity acts as the caller, so the Intent the route starts can be read back from
        // its shadow rather than run.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommentDetailModel.ContentListBean comment = new CommentDetailModel.ContentListBean();
        comment.setId("p7");
        comment.setUid("u3");
        comment.setContent("Is the tower real?");
        Bundle extras = new Bundle();
        extras.putSerializable("COMMENT_OBJECT", comment);
        // Here the comment sits directly under COMMENT_OBJECT with no PARENT_COMMENT wrapper, so
        // the heading check at the end shows that the opened screen still found it; launch must
        // return true for the route to count as handled.
        assertTrue(com.iqiyi.acg.runtime.ActivityLauncher.launch(caller, "comic_comment_child_list", extras));
        Intent opened = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(CommentChildListActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records started activities and does not launch them, so the recorded
        // Intent is built into the activity by hand.
        CommentChildListActivity activity = Robolectric.buildActivity(CommentChildListActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Is the tower real?", ((TextView) activity.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aGuestsTapOnTheReplyBarLeavesItClosed() throws Exception {
        CommentChildListActivity activity = open();
        // No server is running here; after the click and a drained looper, the prompt stays
        // visible and the edit layout stays gone, meaning the input bar never opened.
        activity.findViewById(R.id.comment_list_input_prompt).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_list_input_prompt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.comment_list_input_edit_lay).getVisibility());
    }

    @Test
    public void unansweredRepliesLeaveTheRetryState() throws Exception {
        CommentChildListActivity activity = open();
        LoadingView loading = activity.findViewById(R.id.loading_view);
        // No ContentServer is started, so the reply request fails; either of LoadingView's empty
        // or error layouts being inflated counts as the retry state, and a still-visible loading
        // view with zero replies shows nothing was listed.
        waitFor(() -> loading.emptyLayout != null || loading.errorLayout != null);
        assertTrue(loading.emptyLayout != null || loading.errorLayout != null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(0, replies(activity).getCount());
    }
}
