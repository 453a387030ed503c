/*
 * openThroughMarch sends the same March request a comic's comment list sends and returns the
 * intent it started. The test builds that intent into the detail activity while a local
 * CommunityServer runs. waitFor, layout and texts come from CommentDetailTestBase; the poll lays
 * out the page and gathers its texts until the comment and a reply both appear. The server is
 * stopped in finally.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.MarchManager;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.content.CommunityServer;

/**
 * A comic comment's page (ComicCommentDetailActivity), opened as a comic's comment list opens it:
 * March "COMIC_COMMENT_DETAIL" with ACTION_COMIC_COMMENT_DETAIL and the comment as FEED_ID; the page
 * shows the comment and its author from the stand-in server (views/comment/feedDetailInfo), and its
 * replies (feed/v1/comment/list).
 */
@RunWith(HostRunner.class)
public class ComicCommentDetailActivityTest extends CommentDetailTestBase {

    /**
     * A throwaway caller lets the started intent be read from its shadow. The result is null if
     * March starts nothing, and the test checks for that with assertNotNull.
     */
    private static Intent openThroughMarch(String commentId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_COMIC_COMMENT_DETAIL");
        params.putString("FEED_ID", commentId);
        params.putBoolean("FEED_SCROLL_COMMENT", false);
        params.putBoolean("AUTO_REPLY", false);
        params.putInt("SOURCE_PAGE", 1);
        MarchManager.createBuilder("COMIC_COMMENT_DETAIL").setContext(caller).putAll(params).build().execute();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void aComicCommentOpensWithItsAuthor() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = openThroughMarch("9901");
            assertNotNull(intent);
            assertEquals(ComicCommentDetailActivity.class.getName(), intent.getComponent().getClassName());
            ComicCommentDetailActivity detail = Robolectric.buildActivity(ComicCommentDetailActivity.class, intent).setup().get();
            View content = detail.findViewById(android.R.id.content);
            List<String> shown = new ArrayList<>();
            // shown is cleared and refilled on each poll, so after waitFor it holds only the texts
            // of the last layout. The assertions print it when they fail.
            waitFor(() -> {
                layout(content);
                shown.clear();
                shown.addAll(texts(content));
                return shown.contains("The lighthouse pages are beautiful.") && shown.contains("Printed it as a poster.");
            });
            assertTrue(shown.toString(), shown.contains("The lighthouse pages are beautiful."));
            assertTrue(shown.toString(), shown.contains("Mei"));
            assertTrue(shown.toString(), shown.contains("The storm page too.") && shown.contains("Printed it as a poster."));
            // Once the comment and replies are shown, the loading view must be gone, so the page
            // has left its loading state.
            assertEquals(View.GONE, detail.findViewById(R.id.loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }
}
