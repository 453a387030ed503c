package com.iqiyi.acg.comichome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.iqiyi.acg.runtime.baseutils.FileStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled operation config that the home presenter falls back to with no cache: read from
 * the app's assets and parsed by OperationManager, it gives the home tab its recommend tab.
 */
@RunWith(HostRunner.class)
public class BundledOperationTest {
    @Test
    public void bundledOperationGivesTheRecommendTab() {
        AppState.context = RuntimeEnvironment.getApplication();
        String json = FileStore.readAssetText(AppState.context, "operation.json");
        assertNotNull(json);

        OperationManager manager = OperationManager.getInstance();
        manager.parseOperationJson(json);

        assertEquals(1, manager.getTabCount());
        assertEquals(0, manager.indexOfRecommendTab());
        assertEquals("推荐", manager.getTabItems().get(0).title);
        assertEquals(OperationManager.OperationTabType.TYPE_FEED_RECOMMEND, manager.getTabType(0));
        assertEquals("", manager.getDefaultSearchWord());
    }
}
