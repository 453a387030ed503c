/*
 * Drives AlbumListActivity under Robolectric, either against a locally started ContentServer or
 * with no server at all. Before each test, initConfig runs the app initialisation. open then
 * starts the activity for a user id, list fetches the inner RecyclerView, and the main looper is
 * pumped until the adapter reaches the expected row count. Row text is read only after the list is
 * measured and laid out, because a RecyclerView creates no child views before layout; texts then
 * walks the laid-out views depth first.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * A user's album list (AlbumListActivity with AlbumListPresenter): another user's albums come from
 * the stand-in content server's album list, one row each with no "new album" cell; a list the
 * server doesn't answer shows no rows.
 */
@RunWith(HostRunner.class)
public class AlbumListActivityTest {

    @Before
    public void initConfig() {
        // Runs before every test, so each activity starts from a freshly initialised app with both
        // AppState contexts pointing at the Robolectric application.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    /**
     * Runs the full create/start/resume cycle with the user id under the extra "current_user_id";
     * both tests use "u1", for which the finish button is asserted GONE.
     */
    private static AlbumListActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class);
        intent.putExtra("current_user_id", userId);
        return Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(AlbumListActivity activity) {
        // The pull-to-refresh wrapper holds the real list as its content view, and the cast
        // requires that view to be a RecyclerView.
        CommonPtrRecyclerView ptr = activity.findViewById(R.id.album_recycle_view);
        return (RecyclerView) ptr.getContentView();
    }

    /**
     * Polls up to 1200 times, sleeping 50 ms and then running the main looper's queued work so
     * that callbacks posted there are delivered; the wait is capped at about 60 s. On timeout it
     * returns quietly and leaves the caller's assertEquals to report the count.
     */
    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 1200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Walks depth first in child order, and hidden TextViews are collected too, because visibility
     * is not checked.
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

    @Test
    public void anotherUsersAlbumsAreListedFromTheServer() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            AlbumListActivity activity = open("u1");
            assertEquals(activity.getString(R.string.album), ((TextView) activity.findViewById(R.id.album_list_title)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.album_list_finish).getVisibility());

            RecyclerView list = list(activity);
            waitForRows(list, 2);
            assertEquals(2, list.getAdapter().getItemCount());
            // Exact 1080 x 1920 specs give the rows room; without measure and layout the list has
            // no children and shown stays empty.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            // shown is the failure message, so a missing album prints every collected text; the
            // third check requires "Diner nights" to be absent from this user's rows.
            assertTrue(shown.toString(), shown.contains("Harbor sketches"));
            assertTrue(shown.toString(), shown.contains("Cats"));
            assertTrue(shown.toString(), !shown.contains("Diner nights"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unansweredListShowsNoRows() throws Exception {
        // No server is started, so the album request gets no answer.
        AlbumListActivity activity = open("u1");
        RecyclerView list = list(activity);
        for (int i = 0; i < 100; i++) { // nothing answers: the looper run for five seconds, as before
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // Nothing ends the load, so the loading view is still visible when the check runs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_list_loading_view).getVisibility());
    }
}
