/*
 * Starts the full ComicsMainActivity against a local ContentServer and finds the recommended tab's
 * content by searching the view tree under find_view_pager for a title text. The search polls for
 * up to 60 s, draining the main looper and laying the tree out again at 480 × 4000 so the lists
 * create rows. Before the screen is built, each test clears the tab items held by the
 * OperationManager singleton, so the screen starts without items left over in the process. Each
 * test closes the activity and stops the server in finally, even when an assertion fails.
 */
package com.iqiyi.acg.comichome.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.utils.OperationManager;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/** The home's recommended tab (FeedRecommendFragment), as the main screen shows it. */
@RunWith(HostRunner.class)
public class FeedRecommendFragmentTest {

    /**
     * A comic on the home's recommended tab, tapped, opens in the reader at its first episode: the
     * tab routes by the id's suffix (StatusCodes: a comic's id ends in 0070 or 0170), else the
     * video page.
     */
    @Test
    public void aComicTappedOnTheRecommendedTabOpensInTheReader() throws Exception {
        // Started here rather than in a shared setup, so the finally block below owns stopping it.
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        ActivityController<ComicsMainActivity> controller = null;
        try {
            OperationManager.getInstance().getTabItems().clear();
            controller = Robolectric.buildActivity(ComicsMainActivity.class).setup();
            ComicsMainActivity main = controller.get();
            View row = null;
            // Each pass lays the tree out again because rows are only created once data has
            // arrived and a layout pass runs.
            for (int i = 0; i < 1200 && row == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                View root = main.findViewById(R.id.find_view_pager);
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 4000);
                row = findText(root, "Salt Road Courier");
            }
            // Climbs from the found TextView to the nearest ancestor with a click listener, which
            // is the row the tap should reach.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            ShadowLooper.idleMainLooper();
            // Under Robolectric, startActivity only records the intent; getNextStartedActivity
            // returns it for checking.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(AcgCReaderActivity.class.getName(), next.getComponent().getClassName());

            // Builds the reader from that intent and polls until its top bar title is set from the
            // loaded episode data.
            AcgCReaderActivity reader = Robolectric.buildActivity(AcgCReaderActivity.class, next).setup().get();
            TextView title = reader.findViewById(com.iqiyi.acg.comic.R.id.read_top_bar_tv_title);
            for (int i = 0; i < 1200 && title.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("First Letter", title.getText().toString());
        } finally {
            // Closing the screen cancels its loads, so none ends in the next test.
            if (controller != null) {
                // Runs the rest of the lifecycle in order, so the activity is destroyed before the
                // next test.
                controller.pause().stop().destroy();
            }
            server.stop();
        }
    }

    /** Once the recommended comics show, the loading view over the list is gone. */
    @Test
    public void theLoadingViewGoesWhenTheComicsShow() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        ActivityController<ComicsMainActivity> controller = null;
        try {
            OperationManager.getInstance().getTabItems().clear();
            controller = Robolectric.buildActivity(ComicsMainActivity.class).setup();
            ComicsMainActivity main = controller.get();
            View root = main.findViewById(R.id.find_view_pager);
            View row = null;
            for (int i = 0; i < 1200 && row == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 4000);
                row = findText(root, "Salt Road Courier");
            }
            assertNotNull(row);
            // The loading view over the feed is expected to be GONE by the time a recommended
            // title is laid out.
            assertEquals(View.GONE, main.findViewById(R.id.home_feed_loading).getVisibility());
        } finally {
            // Closing the screen cancels its loads, so none ends in the next test.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
        }
    }

    /**
     * Depth-first search in pre-order that returns the first TextView whose text equals the given
     * string, or null. contentEquals compares characters, so styled text still matches. The loop
     * condition skips children for any view that is not a ViewGroup.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
