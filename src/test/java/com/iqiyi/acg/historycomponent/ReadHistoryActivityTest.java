/*
 * Tests the read history activity against the pure comic database, not the cartoon cache DAO used
 * by the component tests. setUp performs the app-wide initialisation the screen needs, then
 * deletes every remaining guest record by book id. Each test inserts ReadHistoryBean rows with
 * chosen op times, builds the activity, and reads the list through rows, which lays the
 * RecyclerView out at a fixed size and joins each child's visible texts. Day grouping is checked
 * through header rows, deletion through the edit bar and its confirm dialog, and the empty state
 * through the loading view.
 */
package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderPresenter;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The read history screen (ReadHistoryActivity), opened as the main screen's follow tab opens it:
 * the guest's read records from the comic database, today's and the older ones each under their
 * header, each with how far the comic has come and where reading goes on; the edit bar deletes the
 * chosen records; with none the page says so. A record tapped goes on in the reader.
 */
@RunWith(HostRunner.class)
public class ReadHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        // This is the same AcgInitialManager init the image picker tests use: the config plugin,
        // app key and context.
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        // the page's pingbacks read the sign-in module
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // A fresh, empty temporary directory becomes the application's native library dir before
        // Fresco is initialised.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is initialised once per process; the guard skips the call when an earlier test
        // already made it.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        PureComicDataBaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // the comic database outlives a test: start without the guest's records
        List<String> left = new ArrayList<>();
        for (ReadHistoryBean history : PureComicDataBaseHolder.getInstance().getDatabase().findReadHistory("0")) {
            left.add(history.getBookId());
        }
        // deleteReadHistory is called only when ids were found, so it is never given an empty
        // list.
        if (!left.isEmpty()) {
            PureComicDataBaseHolder.getInstance().getDatabase().deleteReadHistory(left);
        }
    }

    /**
     * The chapter id is the book id with "1" appended, and the history id is "h-" plus the book
     * id. chapterOrder is the chapter read and lastOrder the latest one. For example, book
     * "1010070" gets chapter id "10100701", which later comes back as the reader's episode id.
     */
    private static ReadHistoryBean record(String bookId, String name, String chapterOrder, String lastOrder, long opTime) {
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId(bookId);
        history.setUserId("0");
        history.setName(name);
        history.setChapterId(bookId + "1");
        history.setChapterOrder(chapterOrder);
        history.setLastChapterOrder(lastOrder);
        history.setHistoryId("h-" + bookId);
        history.setAvailableStatus(1);
        history.setOpTime(opTime);
        return history;
    }

    private static ReadHistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadHistoryActivity.class);
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first ReadHistoryFragment attached; if there is none, the AssertionError fails
     * the test.
     */
    private static ReadHistoryFragment page(ReadHistoryActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReadHistoryFragment) {
                return (ReadHistoryFragment) fragment;
            }
        }
        throw new AssertionError("no history page");
    }

    /**
     * Unlike the other history test's walker, this one drops empty texts, and it skips a hidden
     * TextView while still walking its siblings.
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

    /** The rows of the list, each as its shown texts joined, the list laid out. */
    private static List<String> rows(ReadHistoryActivity activity) {
        // Measuring and laying out at 1080 by 4000 creates the row views; any row below that
        // height would be missing from the result.
        View root = page(activity).getView();
        RecyclerView list = (RecyclerView) ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView)
                root.findViewById(R.id.history_list)).getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // A row's texts are joined with "|" so one contains check can match any field of that
            // row.
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    @Test
    public void showsTheGuestsReadRecordsByDay() {
        // One record is from now and one from three days back (3 * 24 * 3600 * 1000L ms), so they
        // fall under different headers: rows 0 and 2 are headers, rows 1 and 3 are the records.
        long now = System.currentTimeMillis();
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(Arrays.asList(
                record("1010070", "Harbor Lights", "2", "2", now),
                record("1030070", "Iron Orchard", "1", "3", now - 3 * 24 * 3600 * 1000L)));

        ReadHistoryActivity activity = open();
        List<String> rows = rows(activity);
        // a header row before each day's records
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Harbor Lights"));
        assertTrue(rows.toString(), rows.get(1).contains("更新到 2 话"));
        assertTrue(rows.toString(), rows.get(1).contains("续看 2 话"));
        assertTrue(rows.toString(), rows.get(3).contains("Iron Orchard"));
        assertTrue(rows.toString(), rows.get(3).contains("续看 1 话"));
        // The loading view is GONE once records are shown; contrast the empty case at the end.
        assertEquals(View.GONE, page(activity).getView().findViewById(R.id.list_loading).getVisibility());

        // a comic's record (its id a comic's, ending in 0070), tapped, goes on in the reader where reading stopped
        RecyclerView list = ((com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView)
                page(activity).getView().findViewById(R.id.history_list)).getContentView();
        // Index 1 is the first record row, under today's header. Its continue area is clicked, and
        // the intent it started is read from the activity's shadow.
        list.getChildAt(1).findViewById(R.id.ll_continue).performClick();
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcgCReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1010070", reader.getStringExtra(AcgCReaderPresenter.EXTRA_COMIC_ID));
        // The episode id is the chapter id built by record, "1010070" plus "1".
        assertEquals("10100701", reader.getStringExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID));
    }

    @Test
    public void aRecordOfThisDayLastYearIsListedOnceAmongTheOlderOnes() {
        // DAY_OF_YEAR is saved before the year is subtracted and set again afterwards, so the day
        // number is kept even across a leap year; the month and day may then shift by one. The
        // time of day stays the current one.
        java.util.Calendar lastYear = java.util.Calendar.getInstance();
        int dayOfYear = lastYear.get(java.util.Calendar.DAY_OF_YEAR);
        lastYear.add(java.util.Calendar.YEAR, -1);
        lastYear.set(java.util.Calendar.DAY_OF_YEAR, dayOfYear);
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(Arrays.asList(
                record("1030070", "Iron Orchard", "1", "3", lastYear.getTimeInMillis())));

        List<String> rows = rows(open());
        // one header, then the record
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Iron Orchard"));
    }

    @Test
    public void aRecordReadLateYesterdayIsListedAmongTheOlderOnes() {
        // This is midnight today with milliseconds left as they were; the record's time, 1000 ms
        // earlier, lands in the last second of yesterday.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        // a second before today began: less than a day ago
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(Arrays.asList(
                record("1030070", "Iron Orchard", "1", "3", today.getTimeInMillis() - 1000)));

        List<String> rows = rows(open());
        // Two rows means one header plus the record, with no second header or copy.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Iron Orchard"));
    }

    @Test
    public void theEditBarDeletesTheChosenRecords() {
        long now = System.currentTimeMillis();
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(Arrays.asList(
                record("1010070", "Harbor Lights", "2", "2", now),
                record("1050070", "Quiet Kitchen", "1", "2", now - 1000)));
        ReadHistoryActivity activity = open();
        ReadHistoryFragment page = page(activity);
        // The data state is 2 with records loaded and 0 once everything is deleted, as the two
        // checks in this test show.
        assertEquals(2, page.getDataState());

        // as the shelf's edit button does
        page.setEditMode(true);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_layout).getVisibility());
        // The select-all toggle flips its own label and sets the delete count to both records.
        root.findViewById(R.id.select_title).performClick();
        assertEquals("取消全选", ((TextView) root.findViewById(R.id.select_title)).getText().toString());
        assertEquals("删除(2)", ((TextView) root.findViewById(R.id.delete_title)).getText().toString());

        root.findViewById(R.id.delete_title).performClick();
        // Delete only opens a dialog; the records go once the latest dialog's positive button is
        // clicked and the looper is idled.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cartoon_dialog_tv_positive).performClick();
        ShadowLooper.idleMainLooper();

        // findHistory by book id and guest user now returns null for both ids, the edit bar is
        // hidden, and the data state drops to 0.
        assertNull(PureComicDataBaseHolder.getInstance().getDatabase().findHistory("1010070", "0"));
        assertNull(PureComicDataBaseHolder.getInstance().getDatabase().findHistory("1050070", "0"));
        assertEquals(View.GONE, root.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(0, page.getDataState());
    }

    @Test
    public void aRecreatedScreenKeepsOneHistoryPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadHistoryActivity.class);
        ActivityController<ReadHistoryActivity> controller = Robolectric.buildActivity(ReadHistoryActivity.class, intent).setup();
        // Pages are counted by type, so a recreate that added a second page instead of restoring
        // the first would make the count 2.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof ReadHistoryFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void withoutRecordsThePageSaysSo() {
        ReadHistoryActivity activity = open();
        LoadingView loading = page(activity).getView().findViewById(R.id.list_loading);
        // With no records, the loading view itself stays visible and shows its empty layout and
        // text, whereas the filled case hides it.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.emptyLayout.getVisibility());
        assertEquals("没有找到任何漫画_(:з」∠)_", loading.emptyText.getText().toString());
    }
}
