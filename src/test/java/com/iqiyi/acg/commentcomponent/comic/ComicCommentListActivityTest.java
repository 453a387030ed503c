/*
 * Drives the comic comment list screen under Robolectric. Each test builds a bare caller activity,
 * routes through March or the card action router, reads back the intent the caller would have
 * started, and builds the target activity from that intent. The helpers lay the list out at a
 * fixed 1080 by 6000 pixels so every adapter row gets a child view. They then flatten each row's
 * text views into one pipe-joined string for matching. Tests that expect data start a local
 * ContentServer with shipped data and stop it in finally; the retry-state test starts none, so its
 * request gets no answer.
 */
package com.iqiyi.acg.commentcomponent.comic;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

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
 * A comic's comments (ComicCommentListActivity with ComicCommentListPresenter), opened through March
 * as the comment buttons open it (COMIC_COMMENT_DETAIL ACTION_COMIC_COMMENT_LIST): the standout
 * comments (most liked first) above all comments (newest first), both from the stand-in content
 * server; a comic nobody commented on shows the empty word; a list the server doesn't answer shows
 * the retry state.
 */
@RunWith(HostRunner.class)
public class ComicCommentListActivityTest {

    /**
     * Runs before each test: the app's signed-in setup first, then March, which open() routes
     * through.
     */
    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    /** Opened as a comic's comment button opens it: March COMIC_COMMENT_DETAIL ACTION_COMIC_COMMENT_LIST. */
    private static ComicCommentListActivity open(String comicId) {
        // Robolectric records what this bare activity starts instead of starting it, so
        // getNextStartedActivity can read the intent back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // The same comic id goes in as both parent id and source id, with source page 1.
        params.putString(ComicCommentListActivity.EXTRA_PARENT_ID, comicId);
        params.putString(ComicCommentListActivity.EXTRA_SOURCE_ID, comicId);
        params.putInt(ComicCommentListActivity.EXTRA_SOURCE_PAGE, 1);
        MarchManager.createRequest("COMIC_COMMENT_DETAIL", caller, "ACTION_COMIC_COMMENT_LIST").putAll(params).build().execute();
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Checks that March resolved the request to the list activity before building it, so a
        // wrong route fails here rather than later as a missing view.
        assertEquals(ComicCommentListActivity.class.getName(), intent.getComponent().getClassName());
        ComicCommentListActivity activity = Robolectric.buildActivity(ComicCommentListActivity.class, intent).setup().get();
        // Runs tasks posted to the main looper during setup; server replies can still come later,
        // which is why the tests also call waitFor.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The commentList widget wraps a RecyclerView; getContentView unwraps it so tests can reach
     * the adapter and the row views.
     */
    private static RecyclerView list(ComicCommentListActivity activity) {
        return (RecyclerView) ((CommonPtrRecyclerView) activity.findViewById(R.id.commentList)).getContentView();
    }

    /**
     * Returns one string per laid-out row, made of the row's texts in view-tree order joined by
     * "|". For example, a section header whose count text is (2) yields a string that continues
     * with |(2) after the title. A RecyclerView creates no children until it is measured and laid
     * out. The 6000 pixel height leaves room for all seven rows.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            out.add(String.join("|", texts));
        }
        return out;
    }

    /**
     * Depth-first walk: each TextView adds its text, even an empty one, and each ViewGroup is
     * searched child by child; other views add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void standoutCommentsLeadAllComments() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            ComicCommentListActivity activity = open("1010070");
            assertEquals("全文评论", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
            RecyclerView list = list(activity);
            // two sections, two standout comments, three in all
            waitFor(() -> list.getAdapter().getItemCount() == 7);
            assertEquals(7, list.getAdapter().getItemCount());
            List<String> rows = rows(list);
            // Rows 0 to 2 are the standout section: its header with count (2), then the lighthouse
            // comment ahead of First!. Rows 3 to 6 are the full section with count (3), then
            // lighthouse, cat and First! in the order the server returns them.
            assertTrue(rows.get(0), rows.get(0).startsWith("精彩评论|(2)"));
            assertTrue(rows.get(1), rows.get(1).contains("The lighthouse pages are beautiful."));
            assertTrue(rows.get(2), rows.get(2).contains("First!"));
            assertTrue(rows.get(3), rows.get(3).startsWith("全部评论|(3)"));
            assertTrue(rows.get(4), rows.get(4).contains("The lighthouse pages are beautiful."));
            assertTrue(rows.get(5), rows.get(5).contains("Waiting for the cat to come back."));
            assertTrue(rows.get(6), rows.get(6).contains("First!"));
            // Once rows are shown, the loading view must be gone, not just covered by the list.
            assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** A card's comment action (109) opens the comic's list: route comic_comment_list, through the app's router table. */
    @Test
    public void theCommentListRouteOpensTheList() {
        // Only the started intent is checked and the list activity is never built, so this test
        // needs no server. Event type 109 carries the comic id in eventParam, and that id must
        // come out as the intent's parent id.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActionManager.getInstance().execRouter(caller,
                JsonUtils.fromJson("{\"eventType\":\"109\",\"eventParam\":{\"comicId\":\"1010070\"}}", ClickEventBean.class));
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ComicCommentListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1010070", intent.getStringExtra(ComicCommentListActivity.EXTRA_PARENT_ID));
    }

    @Test
    public void aComicWithoutCommentsShowsTheEmptyWord() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            // The shipped data is expected to hold no comments for 1030070, so the test waits for
            // the empty view rather than for a row count, then checks that the adapter holds zero
            // items.
            ComicCommentListActivity activity = open("1030070");
            waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
            assertEquals(0, list(activity).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnansweredListShowsTheRetryState() throws Exception {
        // No ContentServer is started, so the list request gets no answer. The test accepts either
        // a non-null emptyLayout or a non-null errorLayout as the sign that the retry state was
        // shown.
        ComicCommentListActivity activity = open("1010070");
        LoadingView loading = activity.findViewById(R.id.loading_view);
        waitFor(() -> loading.emptyLayout != null || loading.errorLayout != null);
        // The loading view stays visible to hold that state, and the adapter stays empty.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(loading.emptyLayout != null || loading.errorLayout != null);
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }
}
