/*
 * Calls the comic component under Robolectric through MarchManager.createRequest with named
 * actions, against a local ContentServer with the shipped data. setUp sets up the contexts, the
 * sign-in state, Fresco, both comic databases and March, then starts the server; tearDown stops
 * it. The call helper runs a request from a new caller activity and returns the intent it would
 * start. The preview tests build ComicPreviewActivity from that intent and poll with waitFor over
 * shown, which lays out the preview list and gathers the texts of visible views. The catalog tests
 * insert rows straight into ComicCacheDao, run an action and poll until the expected rows are
 * gone.
 */
package com.iqiyi.acg.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.comic.cpreview.ComicPreviewActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderPresenter;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;
import com.iqiyi.psdk.base.TestPassportApp;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The comic component as the app calls it (March "Acg_Comic_Component", registered by
 * MarchManager): the preview action opens the preview page on the comic's episode from the
 * stand-in content server, the reader action builds the reader's intent, the old-data action
 * keeps the cached catalogs of the comics it is given only, and the clear-data action drops
 * those of the comics it is given only.
 */
@RunWith(HostRunner.class)
public class ComicMarchComponentTest {
    /**
     * A new server is created and started in each setUp and stopped in tearDown.
     */
    private ContentServer server;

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
        // the sign-in state the user info component answers from, as the app's init sets it up
        TestPassportApp.init();
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // The native library folder points to a new temporary directory before Fresco.initialize
        // below runs.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // Two databases are opened. PureComicDataBaseHolder holds the star table the follow test
        // reads, and CartoonDatabaseManager holds the catalog cache the clean-up tests fill.
        PureComicDataBaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        Cable.init(RuntimeEnvironment.getApplication(), null);
        // March is initialised just before the server starts and any request is built.
        MarchManager.init(RuntimeEnvironment.getApplication());
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call makes a new caller, so getNextStartedActivity sees only the intent from this
     * request. It returns null when the component started nothing.
     */
    private static Intent call(String action, String comicId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", caller, action);
        builder.putString("EXTRA_COMIC_ID", comicId);
        builder.build().run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    /**
     * Polls at most 1200 times with 50 ms sleeps, about 60 000 ms in all, idling the main looper
     * each time. It gives up quietly and leaves the failure to the assertions that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts the preview's list shows, laid out on a phone's screen. */
    private static List<String> shown(ComicPreviewActivity activity) {
        // The 8000 pixel height lets the header, the episode page and the footer all be laid out
        // as children, so their texts can be collected.
        RecyclerView list = activity.findViewById(R.id.comic_preview_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped with its whole subtree, so the text of a hidden row
        // never shows up in the list.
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

    @Test
    public void previewShowsTheComicsFirstEpisodeFromTheServer() throws Exception {
        Intent intent = call("ACTION_START_PREVIEW", "1030070");
        assertNotNull(intent);
        assertEquals(ComicPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1030070", intent.getStringExtra("comicId"));

        ComicPreviewActivity activity = Robolectric.buildActivity(ComicPreviewActivity.class, intent).setup().get();
        // The wait ends once the header's label reads "共3话", the label that comes from the
        // server's data for this comic.
        waitFor(() -> shown(activity).contains("共3话"));
        List<String> shown = shown(activity);
        RecyclerView list = activity.findViewById(R.id.comic_preview_recycler);
        // the header, the first episode's one page and the footer
        assertEquals(shown.toString(), 3, list.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("Iron Orchard"));
        assertTrue(shown.toString(), shown.contains("Blossom"));
        assertTrue(shown.toString(), shown.contains("共3话"));
    }

    @Test
    public void readerActionOpensTheReaderOnTheEpisode() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the comic and episode ids are put on the request. The page order and history-first
        // extras are left out.
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component", caller, "ACTION_START_READER");
        builder.putString("EXTRA_COMIC_ID", "1010070");
        builder.putString("EXTRA_EPISODE_ID", "1002");
        builder.build().run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();

        assertEquals(AcgCReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1010070", intent.getStringExtra(AcgCReaderPresenter.EXTRA_COMIC_ID));
        assertEquals("1002", intent.getStringExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID));
        // the page order and history-first the caller left out
        assertEquals(1, intent.getIntExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, -1));
        // The defaults (-1 above, true here) are the opposite of the expected values, so each
        // assertion passes only if the component wrote that extra into the intent.
        assertEquals(false, intent.getBooleanExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, true));
    }

    @Test
    public void oldDataActionKeepsOnlyTheGivenComicsCatalogs() throws Exception {
        ComicCacheDao dao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        // Each catalog row has only its comicId set, which is enough for queryCatalogs to find it
        // by comic.
        for (String comicId : Arrays.asList("1010070", "1020070")) {
            ComicCatalogDBean catalog = new ComicCatalogDBean();
            catalog.comicId = comicId;
            dao.insertComicCatalog(catalog);
        }
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component",
                RuntimeEnvironment.getApplication(), "ACTION_CLEAR_COMIC_OLD_DB_DATA");
        // The list is wrapped in an ArrayList because the extra goes in through putSerializable.
        // For this action the list names the comics whose catalogs are kept.
        builder.putSerializable("EXTRA_OLD_DB_COMIC_DATA", new ArrayList<>(Arrays.asList("1010070")));
        // The clean-up may finish after run returns, so the test polls the database instead of
        // checking at once.
        builder.build().run();
        waitFor(() -> dao.queryCatalogs("1020070").isEmpty());

        assertTrue(dao.queryCatalogs("1020070").isEmpty());
        assertEquals(1, dao.queryCatalogs("1010070").size());
    }

    @Test
    public void clearDataActionDropsOnlyTheGivenComicsCatalogs() throws Exception {
        ComicCacheDao dao = CartoonDatabaseManager.getInstance().getComicCacheDao();
        for (String comicId : Arrays.asList("1010070", "1020070")) {
            ComicCatalogDBean catalog = new ComicCatalogDBean();
            catalog.comicId = comicId;
            dao.insertComicCatalog(catalog);
        }
        MarchManager.RequestBuilder builder = MarchManager.createRequest("Acg_Comic_Component",
                RuntimeEnvironment.getApplication(), "ACTION_CLEAR_COMIC_DATA");
        // Here the list names the comics to delete, the reverse of what the old-data action's list
        // means.
        builder.putSerializable("EXTRA_TO_DELETE", new ArrayList<>(Arrays.asList("1020070")));
        builder.build().run();
        // The wait also ends if 1010070's catalogs vanish, so a wrong deletion fails the
        // assertions below at once instead of waiting the full minute.
        waitFor(() -> dao.queryCatalogs("1020070").isEmpty() || dao.queryCatalogs("1010070").isEmpty());

        assertTrue(dao.queryCatalogs("1020070").isEmpty());
        assertEquals(1, dao.queryCatalogs("1010070").size());
    }

    /**
     * Builds the preview from the component's intent without checking the intent. The preview
     * tests above cover that check.
     */
    private static ComicPreviewActivity openPreview(String comicId) {
        Intent intent = call("ACTION_START_PREVIEW", comicId);
        return Robolectric.buildActivity(ComicPreviewActivity.class, intent).setup().get();
    }

    /** Following from the preview's header puts the comic on the shelf (the star table) and the footer says so. */
    @Test
    public void followFromThePreviewStarsTheComic() throws Exception {
        ComicPreviewActivity activity = openPreview("1030070");
        waitFor(() -> shown(activity).contains("共3话"));

        RecyclerView list = activity.findViewById(R.id.comic_preview_recycler);
        // findViewById on the list reaches the follow button inside the header row.
        list.findViewById(R.id.comic_preview_follow_btn).performClick();
        waitFor(() -> shown(activity).contains("已追漫"));

        // The star is looked up for the user id "0", the guest's shelf that the cleanup below
        // restores.
        StarComicBean star = PureComicDataBaseHolder.getInstance().getDatabase().findStar("1030070", "0");
        assertNotNull(star);
        assertEquals("Iron Orchard", star.getName());
        // the latest episode as seen
        assertEquals("3003", star.getLastChapterId());
        assertTrue(shown(activity).toString(), shown(activity).contains("已追漫"));
        // the comic database outlives the test: the guest's shelf is left as it was found
        PureComicDataBaseHolder.getInstance().getDatabase().deleteStarByBooks(new String[] {"1030070"}, "0");
    }

    /** A preview answer without its comic section: the header shows with no follow state to read. */
    @Test
    public void previewWithoutItsComicSectionShowsTheHeader() throws Exception {
        ComicPreviewActivity activity = openPreview("1030070");
        waitFor(() -> shown(activity).contains("共3话"));

        // showPreview is called directly with an empty PreviewDataBean, replacing the loaded data.
        // The header keeps the title and its label becomes "共0话".
        activity.showPreview(new com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean());
        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Iron Orchard"));
        assertTrue(shown.toString(), shown.contains("共0话"));
    }

    /** A comic the server does not hold: the preview shows its error row with the retry. */
    @Test
    public void previewOfAnUnknownComicShowsTheErrorRow() throws Exception {
        // The comic id "999" is not in the server's data, so the wait is for the error row's text.
        ComicPreviewActivity activity = openPreview("999");
        waitFor(() -> shown(activity).contains("加载失败，点击重试"));

        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("加载失败，点击重试"));
        // The loaded label must be absent, which shows the error row is what the list holds.
        assertTrue(shown.toString(), !shown.contains("共3话"));
    }
}
