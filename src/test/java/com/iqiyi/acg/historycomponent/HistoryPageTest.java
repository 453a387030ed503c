/*
 * Checks the history and download screen end to end with Robolectric. Records come either from a
 * real reader session against the local content server or from a row inserted directly into the
 * comic cache DAO; the activity is then built and the visible texts of its decor view are
 * searched. setUp prepares the reader host, March and the database, clears the history rows and
 * starts the server, and tearDown stops it. Because loading is asynchronous, waitFor polls with
 * sleeps and main-looper idles before each assertion. texts flattens the visible view tree in
 * traversal order, so each row's fields are checked by their position after the title.
 */
package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderActivityTest;
import com.iqiyi.acg.march.MarchManager;

import host.HostRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * The history page as the app shows it: the history and download screen takes the read history
 * component's page (March action 6), which lists the guest's read records from the comic
 * database with the chapter read (a comic read in the reader); with none, its empty word.
 */
@RunWith(HostRunner.class)
public class HistoryPageTest {

    /**
     * Serves the content that read() loads in the reader; a new one is started in setUp and
     * stopped in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // initReaderHost prepares what AcgCReaderActivityTest.start needs when read() opens the
        // reader.
        AcgCReaderActivityTest.initReaderHost();
        MarchManager.init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A comic read as a user reads it: the reader opened at the episode (from the stand-in content server), then left. */
    private static void read(String comicId, String episodeId) throws Exception {
        // The history record is written by the reader itself. waitFor blocks until an image view
        // exists inside the reader layout, which means a page has loaded; then the reader is
        // paused and stopped, and the looper is idled so the work queued by leaving it can run.
        ActivityController<AcgCReaderActivity> reader = AcgCReaderActivityTest.start(comicId, episodeId);
        View pages = reader.get().findViewById(com.iqiyi.acg.comic.R.id.readerlayout);
        waitFor(() -> pages.findViewById(com.iqiyi.acg.comic.R.id.reader_scroll_adapter_iv_image) != null);
        reader.pause().stop();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries at most 1200 times at 50 ms each, about 60 seconds. It returns silently on
        // timeout, so the assertion after each call is what fails.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A subtree that is not VISIBLE is skipped whole. A TextView's text is added even when
        // empty, and a TextView is never descended into.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static HistoryAndDownloadActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryAndDownloadActivity.class);
        // setup() runs the activity through create, start, resume and visible before the looper is
        // idled.
        HistoryAndDownloadActivity activity = Robolectric.buildActivity(HistoryAndDownloadActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheReadRecords() throws Exception {
        read("1030070", "3002");
        HistoryAndDownloadActivity activity = open();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Iron Orchard"));
        List<String> shown = texts(root);
        // the title, the chapter read (2) and how far the comic has come: finished, all 3
        int at = shown.indexOf("Iron Orchard");
        assertTrue(shown.toString(), at >= 0);
        // The expected strings are built from the resource formats by replacing %1$d, so the check
        // follows the resource text. The order after the title is: chapter read at+1, total at+2,
        // then the resume label at at+3.
        assertEquals(activity.getString(com.iqiyi.acg.publicresources.R.string.comic_read_chapter_order).replace("%1$d", "2"), shown.get(at + 1));
        assertEquals(activity.getString(com.iqiyi.acg.publicresources.R.string.comic_total_chapter_count).replace("%1$d", "3"), shown.get(at + 2));
        assertEquals("续看", shown.get(at + 3));
    }

    @Test
    public void listsARecordFromLateTheDayBeforeYesterday() throws Exception {
        // Steps back one day, then zeroes the hour, minute and second; the millisecond field is
        // not reset, so the mark can fall up to a second after midnight.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        CartoonHistoryRecord record = new CartoonHistoryRecord();
        record.comicId = "1030070";
        record.userId = "0";
        record.title = "Iron Orchard";
        record.type = "0";
        record.availableStatus = 1;
        // a second before yesterday began: less than two days ago
        record.recordTime = yesterday.getTimeInMillis() - 1000;
        // The row is inserted directly, with no reader involved. User "0", type "0" and
        // availableStatus 1 match what the add path stores for the guest.
        CartoonDatabaseManager.getInstance().getComicCacheDao().insertHistory(record);

        View root = open().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Iron Orchard"));
        assertTrue(texts(root).toString(), texts(root).contains("Iron Orchard"));
    }

    @Test
    public void aRecreatedScreenKeepsOneHistoryPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryAndDownloadActivity.class);
        ActivityController<HistoryAndDownloadActivity> controller = Robolectric.buildActivity(HistoryAndDownloadActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity. Fragments are counted by their container
        // id, so a restored page plus a newly added one would give 2.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            pages += fragment.getId() == com.iqiyi.acg.R.id.base_fg_act_ll_container1 ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void noRecordShowsTheEmptyWord() throws Exception {
        HistoryAndDownloadActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // This R is the history module's own resource class, unlike the other modules' R classes
        // used above.
        String empty = activity.getString(R.string.history_hint_empty);
        waitFor(() -> texts(root).contains(empty));
        assertTrue(texts(root).toString(), texts(root).contains(empty));
        // The title from the other tests must be absent; this relies on the clearAll in setUp.
        assertEquals(false, texts(root).contains("Iron Orchard"));
    }
}
