/*
 * Opens AuthorWorksListActivity the way the router does, through ActivityLauncher's "author_works"
 * with authorName and comicId, against a ContentServer started for each test on this machine. The
 * list is read by laying out its RecyclerView at a fixed size and taking each row's texts. Loading
 * finishes asynchronously, so the tests poll with waitFor. They cover rows from the server, an
 * adapter row rebound without tags, an unknown comic showing the error view, and an error view
 * that reloads on a tap once the server is back.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * An author's comics (AuthorWorksListActivity), opened as a card's "author_works" target opens it
 * through the app's launcher (the comic router), loaded from the stand-in content server
 * (views/1.0/authorComic).
 */
@RunWith(HostRunner.class)
public class AuthorWorksListActivityTest {
    /**
     * One test replaces this server, and tearDown stops whichever instance is current.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 1200 times with a 50 ms sleep, about a minute, idling the main looper each round
     * so posted results reach the views. On timeout it returns silently, which leaves the failure
     * to the caller's next assert.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The list's rows laid out, each as the texts it shows. */
    private static List<List<String>> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.xlv_comiclist);
        // An exact 1080 by 4000 measure and a layout make the RecyclerView create its child rows
        // without a real frame. The tall height lets all expected rows be laid out, since
        // getChildCount counts only laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row gives four texts: title, author, first tag and latest episode.
            rows.add(Arrays.asList(
                    ((TextView) row.findViewById(R.id.title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.author)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tag1)).getText().toString(),
                    ((TextView) row.findViewById(R.id.latestEpisode)).getText().toString()));
        }
        return rows;
    }

    /** The author works screen as the router opens it for the comic's author. */
    private static AuthorWorksListActivity open(String authorName, String comicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("authorName", authorName);
        params.putString("comicId", comicId);
        // launch returns true when the router resolved the page name. The intent it started
        // carries the params as the screen receives them.
        assertTrue(ActivityLauncher.launch(caller, "author_works", params));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AuthorWorksListActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the launcher's own intent, so it reads the same extras the
        // router set.
        return Robolectric.buildActivity(AuthorWorksListActivity.class, intent).setup().get();
    }

    @Test
    public void theAuthorsComicsComeFromTheServerUnderTheAuthorsName() throws Exception {
        AuthorWorksListActivity activity = open("Sato Ren", "1030070");
        // Waits until the layout shows exactly one row.
        waitFor(() -> rows(activity).size() == 1);

        // finished (serializeStatus 1)
        assertEquals(Arrays.asList(Arrays.asList("Iron Orchard", "Sato Ren", "Sci-fi", "已完结 ")), rows(activity));
        // The action bar title is the authorName passed to the router.
        assertEquals("Sato Ren", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
        // The loading view is hidden once the data is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        // one page is the whole list: the server said so, no further page is asked for
        assertTrue(!activity.hasMore());
    }

    @Test
    public void aRowBoundAgainToAWorkWithoutTagsShowsNoTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthorWorksListAdapter adapter = new AuthorWorksListAdapter(activity);
        ComicDetailNBean tagged = new ComicDetailNBean();
        tagged.comicTags = Arrays.asList("Sci-fi", "Animals");
        ComicDetailNBean untagged = new ComicDetailNBean();
        // The first work has two tags and the second has none.
        adapter.setData(Arrays.asList(tagged, untagged));
        AuthorWorksListAdapter.AuthorWorksViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding one holder first to the tagged work and then to the untagged one is how a
        // recycled row is reproduced.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Both tag views must be hidden after the second bind, not left showing the first work's
        // tags.
        assertEquals(View.GONE, row.tag1Text.getVisibility());
        assertEquals(View.GONE, row.tag2Text.getVisibility());
    }

    @Test
    public void aComicTheServerDoesNotKnowShowsTheErrorView() throws Exception {
        // The server has no data for this comicId, so the load ends in the error state.
        AuthorWorksListActivity activity = open("Nobody", "9999999");
        LoadingView loading = activity.findViewById(R.id.loadingView);
        // The null check keeps polling while the error layout has not yet been created.
        waitFor(() -> loading.errorLayout != null && loading.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.errorLayout.getVisibility());
    }

    @Test
    public void withoutTheServerTheErrorViewLoadsAgainOnATap() throws Exception {
        // Stopping the server before the screen opens makes the first load fail.
        server.stop();
        AuthorWorksListActivity activity = open("Mei Lin", "1010070");
        LoadingView loading = activity.findViewById(R.id.loadingView);
        waitFor(() -> loading.errorLayout != null && loading.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.errorLayout.getVisibility());
        assertEquals(0, rows(activity).size());

        // the server back, a tap on the error view asks for the first page again
        server = ContentServer.withShippedData();
        // A fresh server with the same data is started, so the next request can succeed.
        server.startLocal();
        // Tapping the loading view while it shows the error asks for the first page again.
        loading.performClick();
        waitFor(() -> rows(activity).size() == 1);
        assertEquals("Harbor Lights", rows(activity).get(0).get(0));
        // After the retry loads, the whole loading view is hidden.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
