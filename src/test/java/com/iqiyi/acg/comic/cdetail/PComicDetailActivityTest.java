/*
 * Robolectric tests that open the comic detail screen with an intent, wait for its asynchronous
 * loads and then read what the view tree shows. setUp brings up the app singletons, Fresco and the
 * comic database, and starts the local content server; tearDown stops it. Each test builds a fresh
 * activity and polls with waitFor, which idles the main looper so results posted back from
 * background work reach the views. The list helpers measure and lay out RecyclerViews by hand
 * before reading their children's texts. The shelf helpers reach the collection component through
 * MarchManager requests, so a star written by the detail screen can be checked from the shelf's
 * side.
 */
package com.iqiyi.acg.comic.cdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;

import host.HostRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
 * The comic detail screen (PComicDetailActivity) opened as the comic component's detail action
 * opens it (the comic id as the "comicId" extra): its header from the stand-in content server's
 * detail and member benefit, its chapter tab from the catalog, the read button from the stored
 * read history, and following the comic into the star table.
 */
@RunWith(HostRunner.class)
public class PComicDetailActivityTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Both AppState context fields are set before AcgInitialManager.init, which runs next and
        // may read them.
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        // Runs on every test, because setUp runs before each one.
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the screen's pingbacks read the sign-in module
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the cover and the rows' pictures are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        // Fresco is initialised once per process; the guard keeps later setUp calls from
        // initialising it again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // The database holder is initialised before any test inserts or looks up history and star
        // rows.
        PureComicDataBaseHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // A new server is built and started for each test and stopped in tearDown, so every test
        // loads the same shipped data.
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        // Without this stop, the next setUp would start a second server while this one is still
        // running.
        server.stop();
    }

    /**
     * Returns once the activity has been created, started and resumed and the main looper has run
     * what those steps posted; loads on other threads may still be pending.
     */
    private static PComicDetailActivity open(String comicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PComicDetailActivity.class);
        // The id goes under both keys, so the screen finds it under whichever of the two it reads.
        intent.putExtra("EXTRA_COMIC_ID", comicId);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comic_sub_type", 1);
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<PComicDetailActivity> controller = Robolectric.buildActivity(PComicDetailActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about 60 seconds in all. On timeout it returns
     * without failing, so the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling after each sleep delivers work that background threads posted to the main
            // thread, which the condition is waiting for.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Throws if the id is not in the tree (null from findViewById) or if the view found is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth first, so texts come out in child order, which is what the order assertions rely
     * on. Unlike texts(View, int, List), it also collects hidden views.
     */
    private static void collect(View view, List<String> out) {
        // Checked before ViewGroup; a TextView is not a ViewGroup, so a matching view is never
        // descended into.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The chapter tab's page. */
    private static View chapterTab(PComicDetailActivity activity) {
        // Returns the first added fragment of the catalog type; it fails with an AssertionError
        // rather than returning null.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.iqiyi.acg.comic.cdetail.fragment.PureComicCatelogFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no chapter tab");
    }

    /** The detail tab's texts, its list laid out. */
    private static List<String> detailTab(PComicDetailActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.iqiyi.acg.comic.cdetail.fragment.PureComicDetailFragment) {
                // Without a parent laying it out, a RecyclerView creates no child rows until it is
                // measured and laid out. The 8000 px height leaves room for every row to be bound.
                RecyclerView list = fragment.getView().findViewById(R.id.comment_list_recycler);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 8000);
                // Only the rows bound into that height are children, so only their texts are
                // collected.
                return texts(list);
            }
        }
        throw new AssertionError("no detail tab");
    }

    /** The rows of the chapter tab's list, each as its texts joined. */
    private static List<String> chapterRows(PComicDetailActivity activity) {
        // Measures and lays out again on each call, so a poll sees rows bound since the last call.
        View page = chapterTab(activity);
        RecyclerView list = page.findViewById(R.id.comment_list_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joining with "|" lets a test match a whole text between its neighbours. For example,
            // a row with the texts "01", "1 - Blossom" and "Mar 3" gives "01|1 - Blossom|Mar 3",
            // which contains "|1 - Blossom|".
            rows.add(String.join("|", texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void showsTheComicsDetailBenefitAndChapters() throws Exception {
        PComicDetailActivity activity = open("1030070");
        // Polls on the title text, then asserts it, because waitFor itself never fails.
        waitFor(() -> "Iron Orchard".equals(text(activity.getWindow().getDecorView(), R.id.tv_comic_title)));
        assertEquals("Iron Orchard", text(activity.getWindow().getDecorView(), R.id.tv_comic_title));
        assertEquals("Iron Orchard", ((TextView) activity.findViewById(R.id.tv_detail_title)).getText().toString());
        // the comic's tags, its popularity (15400: 1.5万); nobody follows it yet and it has no comments
        assertEquals(java.util.Arrays.asList("Sci-fi", "Animals"), texts(activity.findViewById(R.id.fl_tags)));
        assertEquals("1.5万", text(activity.getWindow().getDecorView(), R.id.tag_popularity));
        // VISIBLE is checked against INVISIBLE for the counts with nothing to show, not against
        // GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_popularity).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tag_star).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tag_hot_comments).getVisibility());
        // members read this one at a discount
        waitFor(() -> activity.findViewById(R.id.tag_fun_free).getVisibility() == View.VISIBLE);
        assertEquals("FUN会员折扣", text(activity.getWindow().getDecorView(), R.id.tag_fun_free));
        // nothing read yet
        assertEquals("开始阅读", text(activity.getWindow().getDecorView(), R.id.tv_read_continue));

        // the chapter tab: the three episodes in order, under the catalog's count
        waitFor(() -> chapterRows(activity).size() >= 3);
        // Read again after the wait, because the list may have grown between the last poll and
        // this call.
        List<String> rows = chapterRows(activity);
        assertTrue(rows.toString(), rows.get(0).contains("|1 - Blossom|"));
        assertTrue(rows.toString(), rows.get(1).contains("|2 - Harvest|"));
        assertTrue(rows.toString(), rows.get(2).contains("|3 - Winter|"));
        // finished (serializeStatus 1): all its chapters
        View chapters = chapterTab(activity);
        // These header texts are read from the chapter tab's own view, not from the activity's
        // decor view.
        assertEquals("全部章节3话", text(chapters, R.id.tv_update_title));
        assertEquals("(已完结)", text(chapters, R.id.tv_update_num));
    }

    @Test
    public void theChapterOrderSwitchListsTheNewestFirst() throws Exception {
        PComicDetailActivity activity = open("1030070");
        waitFor(() -> chapterRows(activity).size() >= 3);
        View chapters = chapterTab(activity);
        // Clicks the sort toggle; the wait that follows holds until the first row is the last
        // episode.
        chapters.findViewById(R.id.tv_sort_type).performClick();
        waitFor(() -> chapterRows(activity).size() >= 3 && chapterRows(activity).get(0).contains("|3 - Winter|"));
        List<String> rows = chapterRows(activity);
        // The sort label is read from the same chapter view that was clicked.
        assertEquals("倒序", text(chapters, R.id.tv_sort_type));
        assertTrue(rows.toString(), rows.get(0).contains("|3 - Winter|"));
        assertTrue(rows.toString(), rows.get(2).contains("|1 - Blossom|"));
    }

    @Test
    public void theReadButtonContinuesFromTheStoredHistory() throws Exception {
        // The history row is stored before the screen opens, so the read button is built from it.
        // User id "0" is the same id the star lookups in these tests use.
        ReadHistoryBean history = new ReadHistoryBean();
        history.setBookId("1010070");
        history.setUserId("0");
        history.setChapterId("1002");
        history.setChapterOrder("2");
        history.setHistoryId("h-101");
        history.setOpTime(System.currentTimeMillis());
        PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(Collections.singletonList(history));

        PComicDetailActivity activity = open("1010070");
        // Asserted with no wait, so the read button's text has to be set by the time the
        // activity's setup and the first main-looper idle finish.
        assertEquals("继续阅读第2话", text(activity.getWindow().getDecorView(), R.id.tv_read_continue));
        // no member benefit on this one
        waitFor(() -> "Harbor Lights".equals(text(activity.getWindow().getDecorView(), R.id.tv_comic_title)));
        // The title wait comes first, so the member-benefit view is checked only after the detail
        // has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.tag_fun_free).getVisibility());
    }

    @Test
    public void followingStoresTheComicAndCountsTheFollower() throws Exception {
        PComicDetailActivity activity = open("1020070");
        waitFor(() -> "Paper Moon Diner".equals(text(activity.getWindow().getDecorView(), R.id.tv_comic_title)));
        // The star table is checked before the click, so the row found afterwards comes from this
        // click.
        assertNull(PureComicDataBaseHolder.getInstance().getDatabase().findStar("1020070", "0"));

        activity.findViewById(R.id.rl_star).performClick();
        // Read right after the click with no wait, so the star row has to be written on the
        // click's own path.
        StarComicBean star = PureComicDataBaseHolder.getInstance().getDatabase().findStar("1020070", "0");
        assertNotNull(star);
        assertEquals("Paper Moon Diner", star.getName());
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tag_star));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tag_star).getVisibility());

        // again: unfollowed, the star (never synced) removed and the count back to none
        activity.findViewById(R.id.rl_star).performClick();
        assertNull(PureComicDataBaseHolder.getInstance().getDatabase().findStar("1020070", "0"));
        // After the second click the star count goes back to INVISIBLE, the same state as before
        // any follow.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tag_star).getVisibility());
    }

    @Test
    public void theDetailTabShowsCommentsAndRelatedComics() throws Exception {
        PComicDetailActivity activity = open("1010070");
        // Each detailTab call lays the list out again, so both conditions see the latest bound
        // rows.
        waitFor(() -> detailTab(activity).contains("查看全部3条评论") && detailTab(activity).contains("Quiet Kitchen"));
        List<String> shown = detailTab(activity);
        // the comic's comments, the standout one first
        assertTrue(shown.toString(), shown.contains("(3)"));
        assertTrue(shown.toString(), shown.contains("查看全部3条评论"));
        assertTrue(shown.toString(), shown.indexOf("The keeper's lamp scene!") < shown.indexOf("The cat is back!"));
        // the comics sharing a tag with it, hottest first; not itself, not those sharing none
        int iron = shown.indexOf("Iron Orchard");
        int paper = shown.indexOf("Paper Moon Diner");
        int quiet = shown.indexOf("Quiet Kitchen");
        // The chained comparison also proves all three titles are present, since iron is at least
        // 0 and each later index is larger.
        assertTrue(shown.toString(), iron >= 0 && iron < paper && paper < quiet);
        assertTrue(shown.toString(), !shown.contains("Ghost Tram Line 9"));
        assertTrue(shown.toString(), !shown.contains("Harbor Lights"));
    }

    /** The detail tab's list bound again (as a refresh does): its comments are shown once, as before. */
    @Test
    public void theDetailTabShowsItsCommentsOnceWhenBoundAgain() throws Exception {
        PComicDetailActivity activity = open("1010070");
        waitFor(() -> detailTab(activity).contains("The cat is back!"));
        List<String> shown = detailTab(activity);
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.iqiyi.acg.comic.cdetail.fragment.PureComicDetailFragment) {
                ((RecyclerView) fragment.getView().findViewById(R.id.comment_list_recycler)).getAdapter().notifyDataSetChanged();
            }
        }
        // Comparing the whole list catches any comment row or header text that shows up twice
        // after the rebind.
        assertEquals(shown, detailTab(activity));
    }

    /** The first comment posted on a comic without comments (the input screen's event) shows on the detail tab. */
    @Test
    public void theFirstCommentPostedShowsOnTheDetailTab() throws Exception {
        PComicDetailActivity activity = open("1030070");
        // Waits until the detail tab has bound something, so its subscriber is registered before
        // the event is posted.
        waitFor(() -> !detailTab(activity).isEmpty());
        com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean published = new com.iqiyi.dataloader.beans.purecomic.comic.PublishCommentBean();
        published.setId(9001);
        // Posted on the default EventBus with the event code and the converted comment bean; the
        // code 48 is used as it stands.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.iqiyi.acg.runtime.event.EventMessage(48,
                com.iqiyi.dataloader.comic.ComicConverter.toCommentsBean(published, "First one here!", null), 0));
        // Runs whatever delivery or view update was queued on the main thread before the tab is
        // read.
        ShadowLooper.idleMainLooper();

        List<String> shown = detailTab(activity);
        assertTrue(shown.toString(), shown.contains("First one here!"));
        // The count text is read in the same pass as the new comment.
        assertTrue(shown.toString(), shown.contains("(1)"));
    }

    /** The texts of the views of that id (a row's title, its progress) the shelf's star list (the collection component's page, action 11) shows, laid out. */
    private static List<String> shelf(int id) {
        android.os.Bundle params = new android.os.Bundle();
        // Action 11 asks the collection component for its star list page, a support Fragment
        // returned as the request's value.
        params.putInt("action", 11);
        com.iqiyi.acg.march.MarchManager.RequestBuilder builder =
                com.iqiyi.acg.march.MarchManager.createBuilder("AcgCollectionComponent");
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) builder.build().execute().getValue();
        // A plain FragmentActivity hosts the page; commitNow attaches it synchronously, so
        // getView() is not null on the next lines.
        android.support.v4.app.FragmentActivity shelf = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        shelf.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        // Each call builds a new page and a new activity, so the list reflects the star table as
        // it is at the time of the call.
        View root = page.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        // Collects only the visible TextViews with the given id, in tree order.
        texts(root, id, texts);
        return texts;
    }

    private static void texts(View view, int id, List<String> out) {
        // Hidden subtrees are skipped. Titles and progress texts therefore line up by index only
        // while every visible row shows exactly one of each.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Whether the collection component finds the comic followed (its find, action 0), as the app asks it. */
    public static boolean collectionFinds(String comicId) {
        android.os.Bundle params = new android.os.Bundle();
        params.putInt("action", 0);
        params.putString("extra", comicId);
        com.iqiyi.acg.march.MarchManager.RequestBuilder builder =
                com.iqiyi.acg.march.MarchManager.createBuilder("AcgCollectionComponent");
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        // Boolean.TRUE.equals returns false for a null value and for a value that is not a
        // Boolean.
        return Boolean.TRUE.equals(builder.build().execute().getValue());
    }

    /**
     * A comic followed on its detail page is on the shelf's star list with its latest chapter, and the
     * collection component finds it followed; unfollowed, it leaves both.
     */
    @Test
    public void aComicFollowedOnTheDetailPageIsOnTheShelf() throws Exception {
        // The March manager is set up here before shelf and collectionFinds send their requests;
        // the tests that do not use them skip this step.
        com.iqiyi.acg.march.MarchManager.init(RuntimeEnvironment.getApplication());
        PComicDetailActivity activity = open("1020070");
        waitFor(() -> "Paper Moon Diner".equals(text(activity.getWindow().getDecorView(), R.id.tv_comic_title)));
        // The shelf is built twice here, once for the message and once for the check, and both
        // builds read the same star table.
        assertTrue(shelf(R.id.tv_title).toString(), !shelf(R.id.tv_title).contains("Paper Moon Diner"));

        activity.findViewById(R.id.rl_star).performClick();
        List<String> shown = shelf(R.id.tv_title);
        assertTrue(shown.toString(), shown.contains("Paper Moon Diner"));
        // not read yet, of its one chapter
        assertEquals("未看/1话", shelf(R.id.tv_star_read_progress).get(shown.indexOf("Paper Moon Diner")));
        // The component's find is polled rather than read once, while the shelf list is read right
        // after the click.
        waitFor(() -> collectionFinds("1020070"));
        assertTrue(collectionFinds("1020070"));

        activity.findViewById(R.id.rl_star).performClick();
        shown = shelf(R.id.tv_title);
        assertTrue(shown.toString(), !shown.contains("Paper Moon Diner"));
        // The unfollow is polled until the find reports false; the assertion after it makes a
        // timeout fail the test.
        waitFor(() -> !collectionFinds("1020070"));
        assertTrue(!collectionFinds("1020070"));
    }
}
