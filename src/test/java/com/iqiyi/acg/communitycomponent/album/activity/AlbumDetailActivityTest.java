/*
 * Tests the album page by building AlbumDetailActivity from an intent that carries album_id, then
 * reading what its list or its LoadingView shows. With a local ContentServer running, album 701
 * fills four adapter items. Their texts are gathered by a depth-first walk over the laid-out list,
 * and album 799 ends in the not-exists empty text. With no server running, album 701 ends in the
 * error layout. Each server is stopped in finally, so a failed assertion does not leave it running
 * into the next test.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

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

import host.HostRunner;
import host.SignedInUser;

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
 * An album's page (AlbumDetailActivity with AlbumDetailPresenter): the album's title and brief head
 * its posts from the stand-in content server (a post without a title is left out); an album the
 * server doesn't know shows the "no longer exists" state; an album the server doesn't answer shows
 * the error state.
 */
@RunWith(HostRunner.class)
public class AlbumDetailActivityTest {

    @Before
    public void initConfig() throws Exception {
        // Only the signed-in setup runs here; the page is opened by an explicit intent, not
        // through March.
        SignedInUser.initApp();
    }

    /**
     * The album id is the only extra; idling the main looper runs work posted during setup before
     * the tests inspect views.
     */
    private static AlbumDetailActivity open(String albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class);
        intent.putExtra("album_id", albumId);
        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first collection: each TextView adds its text and each ViewGroup is searched child by
     * child; other views add nothing.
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
    public void theAlbumHeadsItsPostsFromTheServer() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            AlbumDetailActivity activity = open("701");
            RecyclerView list = activity.findViewById(R.id.album_detail_recycle_view);
            // Waits until the server's reply has filled the adapter.
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            // the album's header, its two titled posts and the list's footer
            assertEquals(4, list.getAdapter().getItemCount());
            // Layout makes the RecyclerView create its child views; without it, texts() would find
            // no rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            // Texts are matched anywhere among the collected strings, not by row, so their order
            // is not checked; only the untitled post must be absent.
            assertTrue(shown.toString(), shown.contains("Harbor sketches"));
            assertTrue(shown.toString(), shown.contains("Drafts of the lighthouse pages"));
            assertTrue(shown.toString(), shown.contains("The lighthouse at dawn"));
            assertTrue(shown.toString(), shown.contains("Keeper's stairs"));
            assertTrue(shown.toString(), !shown.contains("An untitled scrap"));
            // Once the posts are shown, the loading view must be gone.
            assertEquals(View.GONE, activity.findViewById(R.id.album_detail_loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anAlbumTheServerDoesNotKnowNoLongerExists() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            AlbumDetailActivity activity = open("799");
            LoadingView loading = activity.findViewById(R.id.album_detail_loading_view);
            // An unknown id still gets a reply, so the page shows its empty layout with the
            // not-exists string rather than an error.
            waitFor(() -> loading.emptyLayout != null);
            assertNotNull(loading.emptyLayout);
            assertEquals(activity.getString(R.string.loadingView_not_exit), loading.emptyText.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnansweredAlbumShowsTheErrorState() throws Exception {
        // No server is started, so the same album id that loads in the first test gets no answer,
        // and the test waits for errorLayout specifically.
        AlbumDetailActivity activity = open("701");
        LoadingView loading = activity.findViewById(R.id.album_detail_loading_view);
        waitFor(() -> loading.errorLayout != null);
        assertNotNull(loading.errorLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
