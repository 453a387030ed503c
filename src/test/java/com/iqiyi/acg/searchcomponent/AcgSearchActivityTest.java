package com.iqiyi.acg.searchcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultFragment;
import com.iqiyi.cable.Cable;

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
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The search screen as the home action bar opens it (March "AcgSearchComponent",
 * ACTION_SEARCH_COMMON): the input's hint is the hottest word of the stand-in content server
 * (v1/search/keyword/default); a keyword sent from the keyboard runs the search (v1/search/do) and
 * the mixed results page shows the matching comics, hottest first, under their block header, and
 * the keyword goes into the stored search history; a keyword nothing matches shows the empty row;
 * the stored history shows in the row under the search bar; the component's
 * get_default_community_word answers the community's default word (views/resource/getRes).
 */
@RunWith(HostRunner.class)
public class AcgSearchActivityTest {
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
        Cable.init(RuntimeEnvironment.getApplication(), null);
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        // the covers are Fresco views; SoLoader (started by Fresco) reads the native library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        MarchManager.init(RuntimeEnvironment.getApplication());
        server = ContentServer.withShippedData();
        // the app's local address is one port; another run on this machine may hold it a while
        for (int i = 0; ; i++) {
            try {
                server.startLocal();
                break;
            } catch (java.net.BindException busy) {
                if (i == 120) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AcgSearchActivity openSearch() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putInt("search_type", 1);
        params.putString("entrance_rpage", "home");
        MarchManager.RequestBuilder builder = MarchManager.createRequest("AcgSearchComponent", caller, "ACTION_SEARCH_COMMON");
        builder.putAll(params);
        builder.build().execute();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AcgSearchActivity.class.getName(), intent.getComponent().getClassName());
        AcgSearchActivity activity = Robolectric.buildActivity(AcgSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void send(AcgSearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.input_box);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the views with the id in the mixed results page, its list laid out. */
    private static List<String> shown(AcgSearchActivity activity, int id) {
        return shown(activity, AcgSearchMixResultFragment.class, id);
    }

    /** The shown texts of the views with the id in the page of the class, its list laid out. */
    private static List<String> shown(AcgSearchActivity activity, Class<? extends Fragment> pageClass, int id) {
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                page = fragment.getView();
            }
        }
        assertNotNull(page);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        collect(page, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    @Test
    public void aKeywordSentFromTheKeyboardShowsTheServersComics() throws Exception {
        AcgSearchActivity activity = openSearch();
        EditText input = activity.findViewById(R.id.input_box);
        // the hint: the hottest word
        waitFor(() -> "Iron Orchard".equals(String.valueOf(input.getHint())));
        assertEquals("Iron Orchard", String.valueOf(input.getHint()));

        send(activity, "supernatural");
        waitFor(() -> shown(activity, R.id.tv_title).size() == 2);
        List<String> titles = shown(activity, R.id.tv_title);
        assertEquals(titles.toString(), 2, titles.size());
        // the comics tagged so, hottest first
        assertEquals("Paper Moon Diner", titles.get(0));
        assertEquals("Ghost Tram Line 9", titles.get(1));
        assertEquals("作者: Jun Ho", shown(activity, R.id.tv_author).get(0));
        assertEquals("漫画", shown(activity, R.id.search_block_header_title).get(0));
        assertEquals("共2个结果", shown(activity, R.id.search_block_header_count).get(0));

        // the keyword is kept in the search history, newest first
        String history = RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("History", "");
        assertTrue(history, history.startsWith("supernatural"));
    }

    /** The button beside the search bar says what it does: 取消 closes the search screen. */
    @Test
    public void theCancelBesideTheSearchBarClosesTheScreen() {
        AcgSearchActivity activity = openSearch();
        TextView cancel = activity.findViewById(R.id.input_behavior);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theComponentAnswersTheCommunitysDefaultWord() {
        com.iqiyi.acg.componentmodel.search.SearchDefaultBean word = MarchManager.createRequest("AcgSearchComponent",
                RuntimeEnvironment.getApplication(), "get_default_community_word").build().executeAndGet();
        assertNotNull(word);
        assertEquals("cat doodles", word.mDefaultWord);
        assertEquals("Search the community", word.mDefaultTitle);
    }

    @Test
    public void theStoredHistoryShowsInTheRowUnderTheSearchBar() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE)
                .edit().putString("History", "ghost$$kitchen").commit();
        AcgSearchActivity activity = openSearch();
        android.support.v7.widget.RecyclerView row = activity.findViewById(R.id.history_recycler);
        waitFor(() -> row.getAdapter().getItemCount() == 2);
        // the screen attaches its history helper 300 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(2, row.getAdapter().getItemCount());

        // cleared: the row goes
        RuntimeEnvironment.getApplication().getSharedPreferences("search_history", Context.MODE_PRIVATE)
                .edit().putString("History", "").commit();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void moreOfABlockShowsAllItsComicsOnTheCategoryPage() throws Exception {
        AcgSearchActivity activity = openSearch();
        send(activity, "slice");
        waitFor(() -> shown(activity, R.id.tv_title).size() == 2);
        // three comics match; the block shows two and offers more
        assertEquals("共3个结果", shown(activity, R.id.search_block_header_count).get(0));
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AcgSearchMixResultFragment) {
                page = fragment.getView();
            }
        }
        View more = page.findViewById(R.id.search_block_header_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(more.performClick());

        Class<? extends Fragment> category = com.iqiyi.acg.searchcomponent.category.AcgSearchCategoryFragment.class;
        waitFor(() -> shown(activity, category, R.id.tv_title).size() == 3);
        List<String> titles = shown(activity, category, R.id.tv_title);
        assertEquals(titles.toString(), 3, titles.size());
        assertEquals("Paper Moon Diner", titles.get(0));
        assertEquals("Harbor Lights", titles.get(1));
        assertEquals("Quiet Kitchen", titles.get(2));

        // back closes the category page's expanded search, not the screen
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aKeywordNothingMatchesShowsTheEmptyRow() throws Exception {
        AcgSearchActivity activity = openSearch();
        send(activity, "submarine");
        waitFor(() -> shown(activity, R.id.cartoon_empty_tv).size() == 1);
        assertEquals("没有找到相关内容", shown(activity, R.id.cartoon_empty_tv).get(0));
        assertTrue(shown(activity, R.id.tv_title).isEmpty());
    }

    /**
     * A word typed (not sent) brings the stand-in server's suggestions (v1/search/suggest) into the
     * suggestion page; the one tapped is searched and goes into the stored history.
     */
    @Test
    public void aTypedWordShowsTheServersSuggestions() throws Exception {
        // a single comic found is preloaded with its read history from the comic database
        com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        AcgSearchActivity activity = openSearch();
        Class<? extends Fragment> suggest = com.iqiyi.acg.searchcomponent.suggest.AcgSearchSuggestFragment.class;
        ((EditText) activity.findViewById(R.id.input_box)).setText("harbor");
        waitFor(() -> !shown(activity, suggest, R.id.suggest_text).isEmpty());
        assertEquals(java.util.Collections.singletonList("Harbor Lights"), shown(activity, suggest, R.id.suggest_text));

        View text = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (suggest.isInstance(fragment)) {
                text = fragment.getView().findViewById(R.id.suggest_text);
            }
        }
        View row = text;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        waitFor(() -> shown(activity, R.id.tv_title).contains("Harbor Lights"));
        assertEquals(java.util.Collections.singletonList("Harbor Lights"), shown(activity, R.id.tv_title));
        String history = RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("History", "");
        assertTrue(history, history.startsWith("Harbor Lights"));
    }

    /** The community opens the search with only a title to show in the input (no default word). */
    @Test
    public void aDefaultTitleWithoutAWordIsTheInputsHint() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder builder = MarchManager.createRequest("AcgSearchComponent", caller, "ACTION_SEARCH_COMMON");
        builder.putInt("search_type", 1);
        builder.putSerializable("default_search_text",
                new com.iqiyi.acg.componentmodel.search.SearchDefaultBean("", "Search the community"));
        builder.build().execute();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AcgSearchActivity activity = Robolectric.buildActivity(AcgSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("Search the community", String.valueOf(((EditText) activity.findViewById(R.id.input_box)).getHint()));
    }
}
