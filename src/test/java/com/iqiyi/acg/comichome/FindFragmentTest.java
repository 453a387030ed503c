/*
 * Sets up the app's shared state (AppState contexts, the initial manager with its config plugin,
 * and Fresco), stores a two-tab operation config in the OperationManager singleton, and attaches a
 * FindFragment to a plain activity. The checks then read the fragment's ViewPager and its child
 * fragments: page count and titles come from the config, and each tab type maps to its own page
 * class. The config is stored before the fragment is added, which is the order the test relies on
 * for the pager to be built from these two tabs.
 */
package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.comichome.channel.HotPageFragment;
import com.iqiyi.acg.comichome.model.HomeOperationBean;
import com.iqiyi.acg.comichome.operate.OperateFragment;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home tab shows one channel page per tab of the home operation config, of the tab's type. */
@RunWith(HostRunner.class)
public class FindFragmentTest {

    /**
     * Builds a tab with only id, title and type set; for a normal-card tab, the id comes back as
     * the page's "cardId" argument, as checked below.
     */
    private static HomeOperationBean.TabItem tab(String id, String title, int type) {
        HomeOperationBean.TabItem item = new HomeOperationBean.TabItem();
        item.id = id;
        item.title = title;
        item.type = type;
        return item;
    }

    @Test
    public void eachTabOfTheConfigGetsItsChannelPage() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        AppState.pageType = new PageTypeBean();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        // The native library directory is pointed at a new temp directory before Fresco starts,
        // and hasBeenInitialized prevents a second initialize when another test in the same
        // process already did it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        HomeOperationBean bean = new HomeOperationBean();
        bean.tabItems = Arrays.asList(tab("7", "Hot", OperationManager.OperationTabType.TYPE_NORMAL_CARD),
                tab("8", "Events", OperationManager.OperationTabType.TYPE_OPERATION));
        OperationManager.getInstance().updateTabItems(bean);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragment fragment = new FindFragment();
        // commitNow attaches the fragment at once, and the idle afterwards runs work it posted, so
        // the pager and its first page exist before the checks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        ViewPager pager = fragment.getView().findViewById(R.id.find_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Events", pager.getAdapter().getPageTitle(1).toString());
        // With the pager on page 0, the child fragment at index 0 is taken as the first tab's
        // page, the "Hot" tab of type TYPE_NORMAL_CARD.
        Fragment first = fragment.getChildFragmentManager().getFragments().get(0);
        assertTrue(first instanceof HotPageFragment);
        assertEquals("7", first.getArguments().getString("cardId"));

        fragment.setCurrentPage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        boolean operationShown = false;
        // After the move to page 1, every child fragment is scanned, because the test does not fix
        // the position of the OperateFragment in the child list.
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            operationShown |= page instanceof OperateFragment;
        }
        assertTrue(operationShown);
    }
}
