/*
 * Each test builds ComicCommentInputActivity straight from an intent with episode 1001, a commit
 * type and a hint. It adds the comic id only when one is given, then idles the main looper once so
 * posted work runs. send types into the box, taps send and idles again. lastToast walks the latest
 * toast's own view tree and joins the text of every TextView in it. SignedInUser.initApp runs
 * before each test to set up the app the screen needs.
 */
package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.iqiyi.acg.commentcomponent.R;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The comment, reply and danmaku input (ComicCommentInputActivity with its input box): the box
 * shows the caller's hint; a comment shorter than three characters and a danmaku longer than
 * fifteen are refused with a word; a guest's comment is not sent (sign-in is asked) and stays in
 * the box; what was typed comes back when the box is opened again for the same comic only; without
 * a comic the screen closes.
 */
@RunWith(HostRunner.class)
public class ComicCommentInputActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    /**
     * Commit type 0 is used here for comments and 1 for a danmaku. The controller is returned, not
     * only the activity, so a test can drive later lifecycle steps, as the draft test does.
     */
    private static ActivityController<ComicCommentInputActivity> open(String comicId, int commitType, String hint) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicCommentInputActivity.class)
                .putExtra("key_episode_id", "1001")
                .putExtra("key_commit_type", commitType)
                .putExtra("key_hint_content", hint);
        // Leaving key_comic_id out is how withoutAComicTheScreenCloses reaches the path where the
        // screen finishes.
        if (comicId != null) {
            intent.putExtra("key_comic_id", comicId);
        }
        ActivityController<ComicCommentInputActivity> controller = Robolectric.buildActivity(ComicCommentInputActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static EditText box(ComicCommentInputActivity activity) {
        return activity.findViewById(R.id.comic_input_content);
    }

    private static void send(ComicCommentInputActivity activity, String text) {
        box(activity).setText(text);
        activity.findViewById(R.id.comic_input_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The app's toasts carry their own view (ToastUtils2): its text. */
    private static String lastToast() {
        // Returns null when no toast was shown, so a missing toast can be told apart from one with
        // empty text.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        collect(toast.getView(), text);
        return text.toString();
    }

    /**
     * Depth-first walk that appends text in child order. A view that is neither a TextView nor a
     * ViewGroup adds nothing.
     */
    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aTooShortCommentIsRefused() {
        ComicCommentInputActivity activity = open("1010070", 0, "Reply to Mei").get();
        assertEquals("Reply to Mei", box(activity).getHint().toString());
        send(activity, "hi");
        // "hi" has two characters, under the three-character minimum, so the refusal toast appears
        // and the screen stays open.
        assertEquals("没有3个字，还想打发我(¬､¬)", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTooLongDanmakuIsRefused() {
        ComicCommentInputActivity activity = open("1010070", 1, null).get();
        // The text has 29 characters, over the fifteen-character danmaku limit.
        send(activity, "a danmaku that runs on and on");
        assertEquals("最多只能发15个字儿啊(¬､¬)", lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGuestsCommentIsNotSentAndStaysInTheBox() {
        ComicCommentInputActivity activity = open("1010070", 0, null).get();
        // The comment is long enough to pass the length check. Even so, no toast is shown, the
        // text stays in the box and the screen stays open.
        send(activity, "The cat steals the show");
        assertFalse(activity.isFinishing());
        assertEquals("The cat steals the show", box(activity).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theDraftComesBackForTheSameComicOnly() {
        ActivityController<ComicCommentInputActivity> first = open("1010070", 0, null);
        box(first.get()).setText("half a thought");
        // The first screen goes through pause, stop and destroy with text still in its box. The
        // next open for the same comic 1010070 finds that text again.
        first.pause().stop().destroy();

        ComicCommentInputActivity again = open("1010070", 0, null).get();
        assertEquals("half a thought", box(again).getText().toString());
        again.finish();

        // Comic 1020070 gets an empty box, so a draft is not carried over to another comic.
        ActivityController<ComicCommentInputActivity> other = open("1020070", 0, null);
        assertEquals("", box(other.get()).getText().toString());
    }

    @Test
    public void withoutAComicTheScreenCloses() {
        // With no comic id the activity is already finishing when setup returns.
        ComicCommentInputActivity activity = open(null, 0, null).get();
        assertTrue(activity.isFinishing());
    }
}
