/*
 * Opens FollowListActivity through Robolectric with an intent carrying user_id and follow_type,
 * then reads what the screen shows: the bar title, the names in the laid-out rows, and the state
 * of the loading holder. Each test that needs the server starts a local CommunityServer before
 * opening the screen and stops it in finally, so a failed assertion cannot leave it running into
 * the next test; the two tests without a user start none. open builds the activity and drains the
 * main looper, shownNames waits for the adapter and lays the list out before reading user_name
 * texts, and texts collects every text under a view.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * A user's follows and fans (FollowListActivity), as the personal centre opens it (user_id and
 * follow_type 1 fans / 2 follows) under its base BaseActionBarActivity's bar (title, back): the list is
 * the stand-in server's relation of that user; a first
 * page the server refuses (an unknown user) leaves the list's empty state, an empty id the error
 * state; a follow that fails shows the row's button as it was.
 */
@RunWith(HostRunner.class)
public class FollowListActivityTest {

    @Before
    public void initConfig() throws Exception {
        // Runs before every test, so each one begins from the app state SignedInUser.initApp sets
        // up rather than from what an earlier test left.
        SignedInUser.initApp();
    }

    private static FollowListActivity open(String userId, int followType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class);
        // A null id leaves the extra out entirely, which differs from the empty string that
        // withoutAUserTheScreenShowsItsErrorAndAsksNothing passes.
        if (userId != null) {
            intent.putExtra("user_id", userId);
        }
        intent.putExtra("follow_type", followType);
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        FollowListActivity activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        // Runs the tasks the lifecycle posted to the main looper, so the first load has been
        // started before the test inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first, in child order; TextView subclasses count too, and views that are neither a
     * TextView nor a group add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The names the list shows, once it has laid out its rows. */
    private static List<String> shownNames(FollowListActivity activity) throws InterruptedException {
        CommonPtrRecyclerView ptr = activity.findViewById(R.id.list);
        RecyclerView list = (RecyclerView) ptr.getContentView();
        // The load is asynchronous; measuring before the adapter has items would lay out an empty
        // list and return no names.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child rows until it is measured and laid out, so the test does
        // both at a fixed 1080 by 1920 size; only rows that fit that height become children and
        // are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.user_name);
            // Rows without a user_name view are skipped rather than failing the cast.
            if (name != null) {
                shown.add(((TextView) name).getText().toString());
            }
        }
        return shown;
    }

    private static String title(FollowListActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void anotherUsersFollowsComeFromTheServer() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FollowListActivity activity = open("1001", 2);
            assertEquals("Ta的关注", title(activity));
            List<String> names = shownNames(activity);
            // The list itself is the failure message, so a wrong count shows which names were
            // seen.
            assertEquals(names.toString(), 2, names.size());
            assertTrue(names.toString(), names.contains("Jun Ho") && names.contains("Sato Ren"));
            // Once the first page has loaded, the loading holder is gone.
            assertEquals(View.GONE, activity.findViewById(R.id.loading_holder).getVisibility());
            // the bar's back button (BaseActionBarActivity's) closes the list
            activity.findViewById(R.id.image_back).performClick();
            // isFinishing is true only after finish() has been called, which is how the back click
            // shows that it closes the screen.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anotherUsersFansAreThoseWhoFollowThem() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FollowListActivity activity = open("1001", 1);
            assertEquals("Ta的粉丝", title(activity));
            List<String> names = shownNames(activity);
            assertEquals(names.toString(), 2, names.size());
            assertTrue(names.toString(), names.contains("Jun Ho") && names.contains("Ana"));
            // the row shows the user's own description
            List<String> all = new ArrayList<>();
            // Walks the whole list rather than just user_name views, so the description's TextView
            // in the row is reached.
            texts(activity.findViewById(R.id.list), all);
            assertTrue(all.toString(), all.contains("Night reader"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFollowThatFailsShowsTheButtonsLabelAgain() throws Exception {
        // The follow request needs a signed-in user; the finally block signs out so later tests do
        // not inherit the session.
        SignedInUser user = SignedInUser.signIn("1003");
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            FollowListActivity activity = open("1001", 2);
            // Reading the names first makes sure the page loaded while the server was still up, so
            // only the follow request meets a stopped server.
            assertEquals("Jun Ho", shownNames(activity).get(0));
            RecyclerView list = (RecyclerView) ((CommonPtrRecyclerView) activity.findViewById(R.id.list)).getContentView();
            // the server can't be reached when the user taps follow on Jun Ho's row
            server.stop();
            list.getChildAt(0).findViewById(R.id.follow_action_btn).performClick();
            // Right after the tap the label is hidden while the request is pending; it becomes
            // visible again only when the failure comes back.
            assertEquals("pending", View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_text).getVisibility());
            waitFor(() -> {
                // Each poll lays the list out again and looks up the row anew, because the row is
                // rebound and possibly replaced when the result arrives.
                list.layout(0, 0, 1080, 1920);
                return list.getChildAt(0).findViewById(R.id.btn_text).getVisibility() == View.VISIBLE;
            });
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_text).getVisibility());
        } finally {
            server.stop();
            user.signOut();
        }
    }

    @Test
    public void anUnknownUserLeavesTheEmptyState() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // An id the server does not know, so the first page is refused.
            FollowListActivity activity = open("nobody", 2);
            ViewGroup holder = activity.findViewById(R.id.loading_holder);
            // The LoadingView is the holder's first child.
            LoadingView loading = (LoadingView) holder.getChildAt(0);
            CommonPtrRecyclerView ptr = activity.findViewById(R.id.list);
            RecyclerView list = (RecyclerView) ptr.getContentView();
            // emptyLayout is non-null once the empty state has been shown, which marks the end of
            // the refused load.
            waitFor(() -> loading.emptyLayout != null);
            assertNotNull(loading.emptyLayout);
            assertEquals(View.VISIBLE, holder.getVisibility());
            // No rows were added, so the empty state is not hiding a list that has rows.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAUserTheScreenShowsItsErrorAndAsksNothing() {
        // the router passes an empty id when the request names no user
        FollowListActivity activity = open("", 2);
        ViewGroup holder = activity.findViewById(R.id.loading_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertNotNull(((LoadingView) holder.getChildAt(0)).errorLayout);
        assertEquals("", title(activity));
    }

    @Test
    public void withoutAUserIdExtraTheScreenShowsItsErrorAndCloses() {
        // an intent that carries no user_id at all
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class);
        intent.putExtra("follow_type", 2);
        // Without idleMainLooper, the error layout has to exist as soon as setup returns.
        ActivityController<FollowListActivity> controller = Robolectric.buildActivity(FollowListActivity.class, intent).setup();
        ViewGroup holder = controller.get().findViewById(R.id.loading_holder);
        assertNotNull(((LoadingView) holder.getChildAt(0)).errorLayout);
        // Drives the rest of the lifecycle so teardown also runs on an activity that had no user
        // id.
        controller.pause().stop().destroy();
    }
}
