/*
 * Opens the reader on episode 1002 of comic 1010070, waits until it shows a page image, then
 * pauses and stops it, and only then builds the read history screen and reads the visible texts of
 * each list row. setUp first removes every read-history record of user "0" from the shared comic
 * database, so the list holds only what this test's reading wrote. setUp also starts the local
 * content server that feeds the reader, and tearDown stops it. Each row is flattened to one
 * string, so the assertions look for text fragments and not for particular views.
 */
package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.historycomponent.ReadHistoryActivity;
import com.iqiyi.acg.historycomponent.ReadHistoryFragment;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * What the reader records is what the history list shows: an episode read in the reader
 * (AcgCReaderActivity, its episode from the stand-in content server) and left goes into the comic
 * database's read history, and the read history screen (ReadHistoryActivity) then shows the comic
 * with the episode where reading goes on and the comic's latest episode.
 */
@RunWith(HostRunner.class)
public class ReaderHistoryListTest {
    /**
     * A fresh server with the shipped data is started for each test and stopped after it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AcgCReaderActivityTest.initReaderHost();
        // the comic database outlives a test: start without the guest's records
        List<String> left = new ArrayList<>();
        // The ids are gathered first and deleted in one call afterwards, so the list being
        // iterated is never changed during the loop; the delete is skipped when there is nothing
        // to remove.
        for (ReadHistoryBean history : PureComicDataBaseHolder.getInstance().getDatabase().findReadHistory("0")) {
            left.add(history.getBookId());
        }
        if (!left.isEmpty()) {
            PureComicDataBaseHolder.getInstance().getDatabase().deleteReadHistory(left);
        }
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A depth-first walk that appends, in child order, the text of each visible TextView with
     * non-empty text. A ViewGroup that is not VISIBLE is skipped with everything under it, so a
     * hidden sub-layout adds nothing even if its own TextViews are marked visible. Views that are
     * neither TextViews nor ViewGroups add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theEpisodeReadShowsOnTheHistoryList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgCReaderActivity.class);
        intent.putExtra(AcgCReaderPresenter.EXTRA_COMIC_ID, "1010070");
        intent.putExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID, "1002");
        intent.putExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, 1);
        intent.putExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, false);
        ActivityController<AcgCReaderActivity> reader = Robolectric.buildActivity(AcgCReaderActivity.class, intent).setup();
        View readerLayout = reader.get().findViewById(R.id.readerlayout);
        // Polls at most 1200 times with a 50 ms sleep, about a minute in all, until an image view
        // of the reader's scroll adapter exists, meaning a page of the episode has been bound;
        // each round idles the main looper so posted work can run.
        for (int i = 0; i < 1200 && readerLayout.findViewById(R.id.reader_scroll_adapter_iv_image) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The reading is recorded while the reader goes through pause and stop, and the idle after
        // it runs whatever those callbacks posted, before the history screen reads the database.
        reader.pause().stop();
        ShadowLooper.idleMainLooper();

        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = null;
        // The last ReadHistoryFragment found supplies the page; if none is found, page stays null
        // and the lookup below fails with a NullPointerException.
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReadHistoryFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView list = (RecyclerView) ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView)
                page.findViewById(com.iqiyi.acg.historycomponent.R.id.history_list)).getContentView();
        // Nothing lays the list out on its own here, so it is measured and laid out at an exact
        // 1080 by 4000 px, which makes the adapter bind children that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // Each row becomes its texts joined with "|", so a row with texts A and B reads "A|B",
            // and the row list's toString is the failure message of every assertion below.
            rows.add(String.join("|", texts));
        }
        // today's header, then the comic read, going on at its second episode, updated to its latest (2)
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Harbor Lights"));
        assertTrue(rows.toString(), rows.get(1).contains("续看 2 话"));
        assertTrue(rows.toString(), rows.get(1).contains("更新到 2 话"));
    }
}
