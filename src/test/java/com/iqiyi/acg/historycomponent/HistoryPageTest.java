package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The history page as the app shows it: the history and download screen takes the read history
 * component's page (March action 6), which lists the guest's read records from the comic
 * database with the chapter read; with none, its empty word.
 */
@RunWith(HostRunner.class)
public class HistoryPageTest {

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        MarchManager.init(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().getComicCacheDao().clearAll();
    }

    /** A read record as the reader adds it: the chapters by their order (the one read, the latest). */
    private static void addRead(String comicId, String title, String chapterId, String chapterTitle) {
        AcgHistoryItemData data = new AcgHistoryItemData();
        data.comicId = comicId;
        data.title = title;
        data.type = AcgBizType.COMIC;
        data.currentChapterId = chapterId;
        data.currentChapterTitle = chapterTitle;
        data.latestChapterId = chapterId;
        data.latestChapterTitle = "3";
        data.volumeId = "0";
        data.episodesTotalCount = "2";
        Bundle params = new Bundle();
        params.putInt("action", 1);
        params.putSerializable("extra", data);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        builder.build().execute();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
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
        HistoryAndDownloadActivity activity = Robolectric.buildActivity(HistoryAndDownloadActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheReadRecords() throws Exception {
        addRead("1030070", "Iron Orchard", "1032", "2");
        HistoryAndDownloadActivity activity = open();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Iron Orchard"));
        List<String> shown = texts(root);
        // the title, the chapter read (2) and how far the comic has come (3), not finished
        int at = shown.indexOf("Iron Orchard");
        assertTrue(shown.toString(), at >= 0);
        assertEquals(activity.getString(com.iqiyi.acg.publicresources.R.string.comic_read_chapter_order).replace("%1$d", "2"), shown.get(at + 1));
        assertEquals(activity.getString(com.iqiyi.acg.publicresources.R.string.comic_last_chapter_order).replace("%1$d", "3"), shown.get(at + 2));
        assertEquals("续看", shown.get(at + 3));
    }

    @Test
    public void noRecordShowsTheEmptyWord() throws Exception {
        HistoryAndDownloadActivity activity = open();
        View root = activity.getWindow().getDecorView();
        String empty = activity.getString(R.string.history_hint_empty);
        waitFor(() -> texts(root).contains(empty));
        assertTrue(texts(root).toString(), texts(root).contains(empty));
        assertEquals(false, texts(root).contains("Iron Orchard"));
    }
}
