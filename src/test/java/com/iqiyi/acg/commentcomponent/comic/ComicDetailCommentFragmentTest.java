/*
 * Opens the comic detail's comment page the way the detail presenter does, then checks the comment
 * fragment that page hosts. The test reads the intent that PDetailPresenter.openCommentList starts
 * from a bare caller activity and builds the page from it. It then finds the fragment in the
 * fragment_comment container and unwraps that fragment's pull-to-refresh list. contents() lays the
 * list out and collects each row's comment text. The test pins the last three texts while a local
 * ContentServer serves the shipped data.
 */
package com.iqiyi.acg.commentcomponent.comic;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.comic.cdetail.ComicDetailCommentListActivity;
import com.iqiyi.acg.comic.cdetail.presenter.PDetailPresenter;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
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
 * A comic's comments on the comic detail's comment page (ComicDetailCommentListActivity, opened by
 * the detail's presenter): the page asks the comment component (COMIC_COMMENT_DETAIL
 * ACTION_COMIC_DETAIL_COMMENT_LIST) for its fragment, a CommentListFragment of the comic, whose
 * list shows all the comic's comments from the stand-in content server, newest first.
 */
@RunWith(HostRunner.class)
public class ComicDetailCommentFragmentTest {

    @Before
    public void initConfig() throws Exception {
        // March must be set up before the page is built, because the page gets its fragment
        // through a component request.
        SignedInUser.initApp();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Lays the list out at 1080 by 6000 pixels so rows exist, then returns the tv_comment_content
     * text of each row in screen order; rows without that view add nothing.
     */
    private static List<String> contents(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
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
    public void theDetailsCommentPageShowsTheComicsCommentsNewestFirst() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            new PDetailPresenter(caller).openCommentList(caller, "1010070");
            Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
            assertEquals(ComicDetailCommentListActivity.class.getName(), intent.getComponent().getClassName());
            ComicDetailCommentListActivity page = Robolectric.buildActivity(ComicDetailCommentListActivity.class, intent).setup().get();
            // Lets main-thread work posted during setup run before the fragment is looked up.
            ShadowLooper.idleMainLooper();

            Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
            // The fragment itself is the failure message, so a wrong type or a null shows what was
            // found.
            assertTrue(String.valueOf(fragment), fragment instanceof CommentListFragment);
            RecyclerView list = (RecyclerView) ((CommonPtrRecyclerView) fragment.getView()
                    .findViewById(R.id.comment_list_recycler)).getContentView();
            // The list may hold more than three rows, so only the last three are pinned. In a
            // newest-first list these are the oldest comments, in the order cat, short chapter,
            // keeper's lamp.
            waitFor(() -> contents(list).size() >= 3);
            List<String> shown = contents(list);
            assertTrue(shown.toString(), shown.size() >= 3);
            assertEquals(shown.toString(), "The cat is back!", shown.get(shown.size() - 3));
            assertEquals("Short chapter this week.", shown.get(shown.size() - 2));
            assertEquals("The keeper's lamp scene!", shown.get(shown.size() - 1));
        } finally {
            server.stop();
        }
    }
}
