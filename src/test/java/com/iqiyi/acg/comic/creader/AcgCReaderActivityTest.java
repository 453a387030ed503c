package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.cable.Cable;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.PComicDetailActivityTest;
import com.iqiyi.acg.march.MarchManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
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
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The comic reader (AcgCReaderActivity) opened as the comic component's ACTION_START_READER opens
 * it (ComicMarchComponent is not in the build yet): the reader's intent with the comic id, the
 * episode id, the page order and history-first, and the comic read from the stand-in content server.
 */
@RunWith(HostRunner.class)
public class AcgCReaderActivityTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        initReaderHost();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    /** The app's init steps that the reader's screens rest on (the reader tests share them). */
    public static void initReaderHost() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        PureComicDataBaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // the API's logger, as the app's init sets it up (the comic database: the app's init opens it)
        Cable.init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The reader's intent as ComicMarchComponent's ACTION_START_READER builds it. */
    private static AcgCReaderActivity open(String comicId, String episodeId) {
        return start(comicId, episodeId).get();
    }

    public static ActivityController<AcgCReaderActivity> start(String comicId, String episodeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgCReaderActivity.class);
        intent.putExtra("EXTRA_COMIC_ID", comicId);
        intent.putExtra(AcgCReaderPresenter.EXTRA_COMIC_ID, comicId);
        intent.putExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID, episodeId);
        intent.putExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, 1);
        intent.putExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, false);
        ActivityController<AcgCReaderActivity> controller = Robolectric.buildActivity(AcgCReaderActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Scrolls the reader's page list to its last item (the footer). */
    private static void toListEnd(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toListEnd(((ViewGroup) view).getChildAt(i));
            }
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

    /**
     * The episode's pages come into the reader's page list, and its footer shows what the server
     * holds for the comic: the author, the related comics' header with the comic's title, and the
     * chapter's comments.
     */
    @Test
    public void opensTheEpisodeFromTheServer() throws Exception {
        AcgCReaderActivity activity = open("1010070", "1001");
        View readerLayout = activity.findViewById(R.id.readerlayout);
        waitFor(() -> readerLayout.findViewById(R.id.reader_scroll_adapter_iv_image) != null);
        assertNotNull(readerLayout.findViewById(R.id.reader_scroll_adapter_iv_image));
        // the footer stands below the episode's two pages: scrolled to
        waitFor(() -> {
            toListEnd(readerLayout);
            List<String> shown = texts(readerLayout);
            return shown.contains("Mei Lin") && shown.stream().anyMatch(t -> t.contains("Harbor Lights"))
                    && shown.contains("The keeper's lamp scene!") && shown.contains("Short chapter this week.");
        });

        assertFalse(activity.isFinishing());
        List<String> shown = texts(readerLayout);
        assertTrue(shown.toString(), shown.contains("Mei Lin"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Harbor Lights")));
        assertTrue(shown.toString(), shown.contains("The keeper's lamp scene!"));
        assertTrue(shown.toString(), shown.contains("Short chapter this week."));
    }

    /** The chapter's comment block, loaded in the footer, gives the footer's comment status its count. */
    @Test
    public void theFootersCommentStatusTakesTheCommentCount() throws Exception {
        AcgCReaderActivity activity = open("1010070", "1001");
        View readerLayout = activity.findViewById(R.id.readerlayout);
        waitFor(() -> {
            toListEnd(readerLayout);
            TextView status = readerLayout.findViewById(R.id.comment_status_tv);
            return status != null && status.getText().length() > 0;
        });
        TextView status = readerLayout.findViewById(R.id.comment_status_tv);
        assertNotNull(status);
        assertTrue(status.getText().length() > 0);
    }

    /** The reader's layout presenter takes a layout mode before any listener is set: the layout comes up. */
    @Test
    public void aLayoutModeComesUpBeforeAnyListener() throws Exception {
        AcgCReaderActivity activity = open("1010070", "1001");
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        com.iqiyi.acg.comic.creader.core.ReaderPresenter reader = new com.iqiyi.acg.comic.creader.core.ReaderPresenter(
                activity, "1010070", container, new com.iqiyi.acg.comic.creader.core.recyclerview.ReaderPageList(new ArrayList<>()), false);
        reader.setComicDetail(new com.iqiyi.dataloader.beans.ComicDetailNBean());
        reader.showScrollMode();
        assertTrue(container.getChildCount() > 0);
    }

    /** A user's tap on the words shown: the view that takes it, the first clickable one at them or around them. */
    private static void tap(View root, String shown) {
        View view = find(root, shown);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(shown, view);
        view.performClick();
    }

    private static View find(View view, String shown) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && shown.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The footer's follow (追漫), tapped on its words: the comic is followed, the footer says so (已追漫)
     * and the collection component finds it followed; tapped again, unfollowed in both.
     */
    @Test
    public void theFootersFollowFollowsTheComic() throws Exception {
        MarchManager.init(RuntimeEnvironment.getApplication());
        AcgCReaderActivity activity = open("1010070", "1002");
        View readerLayout = activity.findViewById(R.id.readerlayout);
        waitFor(() -> {
            toListEnd(readerLayout);
            return texts(readerLayout).contains("追漫");
        });
        assertFalse(PComicDetailActivityTest.collectionFinds("1010070"));

        tap(readerLayout, "追漫");
        waitFor(() -> texts(readerLayout).contains("已追漫") && PComicDetailActivityTest.collectionFinds("1010070"));
        assertTrue(texts(readerLayout).toString(), texts(readerLayout).contains("已追漫"));
        assertTrue(PComicDetailActivityTest.collectionFinds("1010070"));

        tap(readerLayout, "已追漫");
        waitFor(() -> texts(readerLayout).contains("追漫") && !PComicDetailActivityTest.collectionFinds("1010070"));
        assertTrue(texts(readerLayout).toString(), texts(readerLayout).contains("追漫"));
        assertFalse(PComicDetailActivityTest.collectionFinds("1010070"));
    }

    /**
     * The footer's next episode turns to the comic's next episode; leaving the reader (its pause)
     * records the comic and the episode read in the read history.
     */
    @Test
    public void leavingTheReaderRecordsTheEpisodeInTheHistory() throws Exception {
        // another test may have read this comic in the same run
        PureComicDataBaseHolder.getInstance().getDatabase().deleteReadHistory(java.util.Collections.singletonList("1010070"));
        assertNull(PureComicDataBaseHolder.getInstance().getDatabase().findHistory("1010070", "0"));
        ActivityController<AcgCReaderActivity> controller = start("1010070", "1001");
        View readerLayout = controller.get().findViewById(R.id.readerlayout);
        waitFor(() -> {
            toListEnd(readerLayout);
            return readerLayout.findViewById(R.id.comic_reader_footer_next_episode_container) != null;
        });
        readerLayout.findViewById(R.id.comic_reader_footer_next_episode_container).performClick();
        // the second episode, the first no more: the list's head offers the episode before
        waitFor(() -> texts(readerLayout).contains("上拉进入上一话"));
        assertTrue(texts(readerLayout).toString(), texts(readerLayout).contains("上拉进入上一话"));

        controller.pause();
        ShadowLooper.idleMainLooper();
        ReadHistoryBean history = PureComicDataBaseHolder.getInstance().getDatabase().findHistory("1010070", "0");
        assertNotNull(history);
        assertEquals("1002", history.getChapterId());
        assertEquals("Harbor Lights", history.getName());
        // the comic database outlives the test: the guest's history is left as it was found
        PureComicDataBaseHolder.getInstance().getDatabase().deleteReadHistory(java.util.Collections.singletonList("1010070"));
    }
}
