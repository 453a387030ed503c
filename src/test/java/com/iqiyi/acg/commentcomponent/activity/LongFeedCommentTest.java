/*
 * Runs LongFeedDetailActivity under a CommunitySession rule for user 1002 and checks that a sent
 * comment and a comment like are kept. The open helper starts the page and keeps laying out the
 * recycler until the comment header's newest button exists. The newest helper taps that button and
 * returns the visible texts, and commentRow finds the FlatCommentItem that shows given words. Each
 * test acts on the page, checks the change at once, then opens the same post as a fresh activity
 * to see what the server kept.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;

import host.HostRunner;
import host.CommunitySession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A signed-in user's comment on a post, from the post's detail page (LongFeedDetailActivity's
 * input bar, through LongFeedDetailPresenter.postComment): it goes to the stand-in community
 * server (feed/v1/comment/publish), shows at once among the newest comments, and leads them when the
 * page loads again. A comment's like shows at once in both the hot and the newest lists, and the
 * server keeps it (feed/v1/feeds/like with the comment's id): the page loaded again shows it.
 */
@RunWith(HostRunner.class)
public class LongFeedCommentTest extends CommentDetailTestBase {
    /**
     * The comment's words; after reload they are counted to make sure one send stored one comment.
     */
    private static final String WORDS = "The pier lights look warm.";

    @Rule
    public final CommunitySession session = new CommunitySession("1002");

    /**
     * FEED_ID goes inside a VIEW_DATA bundle, the extra the page reads its post from.
     */
    private static LongFeedDetailActivity open(String feedId) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("FEED_ID", feedId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongFeedDetailActivity.class)
                .putExtra("VIEW_DATA", data);
        LongFeedDetailActivity detail = Robolectric.buildActivity(LongFeedDetailActivity.class, intent).setup().get();
        View rows = detail.findViewById(R.id.mRecyclerView);
        // The recycler only creates rows when laid out, so each check lays it out again before
        // looking for the newest button, which appears once the comment header is bound.
        waitFor(() -> {
            layout(rows);
            return detail.findViewById(R.id.comment_newest) != null;
        });
        return detail;
    }

    /** The page's texts after its comment header's "newest" sort is chosen. */
    private static List<String> newest(LongFeedDetailActivity detail) {
        View rows = detail.findViewById(R.id.mRecyclerView);
        layout(rows);
        // Laying out before the click ensures the header exists; idling and laying out again
        // afterward binds the re-sorted rows before their texts are read.
        detail.findViewById(R.id.comment_newest).performClick();
        ShadowLooper.idleMainLooper();
        layout(rows);
        return texts(rows);
    }

    @Test
    public void aSentCommentLeadsTheNewestOnReload() throws Exception {
        LongFeedDetailActivity detail = open("7001");
        List<String> before = newest(detail);
        assertTrue(before.toString(), before.contains("Which pen did you use?"));

        View input = detail.findViewById(R.id.commentDetailInputView);
        ((EditText) input.findViewById(R.id.content)).setText(WORDS);
        input.findViewById(R.id.comment_send).performClick();
        List<String> shown = new ArrayList<>();
        // The comment goes out asynchronously; each try re-selects newest and re-reads, clearing
        // the list first so only the latest read feeds the assertion message.
        waitFor(() -> {
            shown.clear();
            shown.addAll(newest(detail));
            return shown.contains(WORDS);
        });
        assertTrue("shown at once: " + shown, shown.contains(WORDS));

        // A second activity for the same post reads from the server afresh: the sent words must
        // come before the older comment, as newest come first, and appear exactly once.
        List<String> reloaded = newest(open("7001"));
        int mine = reloaded.indexOf(WORDS);
        int older = reloaded.indexOf("Which pen did you use?");
        assertTrue(reloaded.toString(), mine >= 0 && mine < older);
        assertEquals(1, reloaded.stream().filter(WORDS::equals).count());
    }

    /** The comment row (FlatCommentItem) that shows the words, or null. */
    private static View commentRow(View view, String words) {
        // Depth-first search. A FlatCommentItem is matched only on its own content view and is not
        // searched further, so a match is always a whole comment row.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof FlatCommentItem) {
                    TextView content = child.findViewById(R.id.content);
                    if (content != null && words.contentEquals(content.getText())) {
                        return child;
                    }
                } else {
                    View found = commentRow(child, words);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.like_count)).getText().toString();
    }

    @Test
    public void aLikedCommentShowsLikedInTheHotAndTheNewestLists() throws Exception {
        String words = "The reflections on the water are great.";
        LongFeedDetailActivity detail = open("7001");
        View rows = detail.findViewById(R.id.mRecyclerView);
        layout(rows);
        View hot = commentRow(rows, words);
        assertNotNull(texts(rows).toString(), hot);
        // The count is parsed as a long, and the like must raise it by exactly one, for example 12
        // to 13.
        long before = Long.parseLong(likes(hot));

        hot.findViewById(R.id.like_container).performClick();
        ShadowLooper.idleMainLooper();
        layout(rows);
        // The row is looked up again after layout, since the recycler may bind the comment to a
        // different view.
        assertEquals(String.valueOf(before + 1), likes(commentRow(rows, words)));

        // Switching to newest rebuilds the list, and the same comment there must show the raised
        // count too.
        newest(detail);
        View latest = commentRow(rows, words);
        assertNotNull(texts(rows).toString(), latest);
        assertEquals(String.valueOf(before + 1), likes(latest));

        // A fresh page sorted by newest shows the count the server stored for the comment.
        View reloaded = commentRow(newestRows(open("7001")), words);
        assertNotNull(reloaded);
        assertEquals(String.valueOf(before + 1), likes(reloaded));
    }

    /** The page's comment list after its "newest" sort is chosen. */
    private static View newestRows(LongFeedDetailActivity detail) {
        newest(detail);
        return detail.findViewById(R.id.mRecyclerView);
    }
}
