package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.searchcomponent.util.SearchTypeMapper;

import host.HostRunner;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The home component (March "ComicHomeComponent"): the main screen takes its home tab from it, and
 * the search asks it whether the reader's style is the female one (SearchTypeMapper's flag).
 */
@RunWith(HostRunner.class)
public class ComicHomeComponentTest {

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        MarchManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMainScreensHomeTabIsTheFindPage() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // as ComicsMainActivity.createComicHomeFragment asks it
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ComicHomeComponent");
        builder.setContext(main);
        MarchResponse response = builder.build().execute();
        Object home = response.getResult().getResult();
        assertTrue(String.valueOf(home), home instanceof FindFragment);
    }

    @Test
    public void theMainScreenOpenedWithoutTheSplashStillHasItsHomeTabs() {
        // as after a restore: no splash asked the home's init before the main screen
        OperationManager.getInstance().getTabItems().clear();
        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class).setup().get();
        RecyclerView tabs = main.findViewById(R.id.home_tab);
        assertEquals(1, tabs.getAdapter().getItemCount());
        assertEquals("推荐", OperationManager.getInstance().getTabItems().get(0).title);
    }

    /**
     * The home's init asks the content server's operation layout (card/totalConfig) and its hot
     * words: a changed tab list (event 30) makes the home tab's pages and tabs again, a new hot word
     * (event 32) is the search bar's hint. Then the card tabs for the reader's style (v1/home/card/config)
     * come in after the recommended tab.
     */
    @Test
    public void theHomeTabTakesTheServersTabsAndHotWord() throws Exception {
        ContentServer server = ContentServer.withShippedData();
        server.startLocal();
        try {
            OperationManager.getInstance().getTabItems().clear();
            if (OperationManager.getInstance().isFemale()) {
                OperationManager.getInstance().toggleGender();
            }
            OperationManager.getInstance().setDefaultSearchWord(null);
            ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class).setup().get();
            RecyclerView tabs = main.findViewById(R.id.home_tab);
            TextView search = main.findViewById(R.id.tv_search);
            for (int i = 0; i < 1200 && (tabs.getAdapter().getItemCount() < 3 || search.getText().length() == 0); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(3, tabs.getAdapter().getItemCount());
            ViewPager pager = main.findViewById(R.id.find_view_pager);
            assertEquals("Just in", pager.getAdapter().getPageTitle(1).toString());
            assertEquals("Weekly", pager.getAdapter().getPageTitle(2).toString());
            assertTrue(search.getText().toString(), Arrays.asList("Iron Orchard", "Paper Moon Diner", "Harbor Lights",
                    "Ghost Tram Line 9", "Quiet Kitchen", "Salt Road Courier").contains(search.getText().toString()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSearchReadsTheReadersStyleFromTheHome() {
        if (!OperationManager.getInstance().isFemale()) {
            OperationManager.getInstance().toggleGender();
        }
        assertEquals("2", SearchTypeMapper.getFemaleStyleFlag());
        OperationManager.getInstance().toggleGender();
        assertEquals("1", SearchTypeMapper.getFemaleStyleFlag());
    }
}
