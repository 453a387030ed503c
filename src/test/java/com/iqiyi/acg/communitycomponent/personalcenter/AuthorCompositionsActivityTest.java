/*
 * Covers AuthorCompositionsActivity's works grid against a local CommunityServer, which each test
 * stops in finally. open passes the author under "user_id", sets the activity up and runs the main
 * looper once. Each test then uses waitFor until the adapter fills or the LoadingView's
 * errorLayout appears. The grid is laid out at 1080 x 1920 before its children are read. The last
 * test stops at create instead, so an adapter observer is in place before the first page arrives,
 * and paging is checked by calling an OnRcvScrollListener's callbacks by hand.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import static host.CommunitySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.OnRcvScrollListener;
import com.iqiyi.acg.communitycomponent.R;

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
 * An author's works (AuthorCompositionsActivity, the personal centre's "works" page): the grid shows
 * the comics the stand-in server lists for that author; an unknown author shows the error state.
 */
@RunWith(HostRunner.class)
public class AuthorCompositionsActivityTest {

    @Before
    public void initConfig() throws Exception {
        SignedInUser.initApp();
    }

    private static AuthorCompositionsActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorCompositionsActivity.class);
        intent.putExtra("user_id", userId);
        AuthorCompositionsActivity activity = Robolectric.buildActivity(AuthorCompositionsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void anAuthorsComicsFillTheGrid() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            AuthorCompositionsActivity activity = open("1002");
            RecyclerView grid = activity.findViewById(R.id.compositions);
            waitFor(() -> grid.getAdapter().getItemCount() > 0);
            // the title counts the works
            assertEquals("作品(1)", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            List<String> names = new ArrayList<>();
            // Only children that hold a composition_name view count as works; any other child is
            // skipped.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View name = grid.getChildAt(i).findViewById(R.id.composition_name);
                if (name != null) {
                    names.add(((TextView) name).getText().toString());
                }
            }
            // Jun Ho wrote one of the shipped comics
            assertEquals(names.toString(), 1, names.size());
            assertEquals("Paper Moon Diner", names.get(0));
            // The loading holder is hidden once works are shown.
            assertEquals(View.GONE, activity.findViewById(R.id.loading_holder).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void reachingTheEndAfterAShortScrollAsksForMore() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            AuthorCompositionsActivity activity = open("1002");
            RecyclerView grid = activity.findViewById(R.id.compositions);
            waitFor(() -> grid.getAdapter().getItemCount() > 0);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            // A one-element array can be changed from inside the anonymous listener, which may
            // only capture effectively final locals.
            int[] loads = {0};
            // The listener is never added to the grid; its callbacks are called directly with the
            // real grid, so the outcome depends only on the grid's state after layout.
            OnRcvScrollListener listener = new OnRcvScrollListener() {
                @Override
                protected void onLoadMore() {
                    loads[0]++;
                }
            };
            // 10 px down shows the last work, and the list comes to rest
            listener.onScrolled(grid, 0, 10);
            listener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
            // The scroll followed by the idle state must trigger exactly one load-more call.
            assertEquals(1, loads[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnknownAuthorShowsTheErrorState() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            // The server does not know this id, so the grid must stay empty and the holder visible
            // with the error layout.
            AuthorCompositionsActivity activity = open("nobody");
            ViewGroup holder = activity.findViewById(R.id.loading_holder);
            // The cast requires the holder's first child to be the LoadingView.
            LoadingView loading = (LoadingView) holder.getChildAt(0);
            waitFor(() -> loading.errorLayout != null);
            assertNotNull(loading.errorLayout);
            assertEquals(View.VISIBLE, holder.getVisibility());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.compositions)).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFirstPageOfWorksIsInsertedIntoTheEmptyGrid() throws Exception {
        CommunityServer server = new CommunityServer();
        server.startLocal();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorCompositionsActivity.class);
            intent.putExtra("user_id", "1002");
            // only created: the first page's answer waits on the main looper until waitFor runs it
            ActivityController<AuthorCompositionsActivity> controller = Robolectric.buildActivity(AuthorCompositionsActivity.class, intent).create();
            RecyclerView grid = controller.get().findViewById(R.id.compositions);
            List<String> told = new ArrayList<>();
            // Only range inserts and range changes are recorded. A plain notifyDataSetChanged
            // reaches onChanged, which is not overridden here, so it would leave told empty and
            // fail the check.
            grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    told.add("inserted " + start + "+" + count);
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    told.add("changed " + start + "+" + count);
                }
            });
            waitFor(() -> grid.getAdapter().getItemCount() > 0);
            // Expects exactly one notification: one item inserted at position 0, with no change
            // event.
            assertEquals("[inserted 0+1]", told.toString());
        } finally {
            server.stop();
        }
    }
}
