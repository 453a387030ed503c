/*
 * Starts a ContentServer with its shipped data and calls PageTypeManager.loadPageTypes. It
 * collects every page-type set the callback delivers while idling the main looper. The cached set
 * arrives first and the server's set second. The test then checks what the manager keeps as cached
 * and current, and which business types remain after filtering.
 */
package com.iqiyi.dataloader.provider.pagetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;

import host.HostRunner;

import org.velreren.basecore.constant.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The operation pages that the splash and main screens load through PageTypeManager: the cached
 * set first, then the server's pages of the app's business types that run now.
 */
@RunWith(HostRunner.class)
public class PageTypeManagerTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppState.appContext = RuntimeEnvironment.getApplication();
        // What the app's init sets up: the module bus that the observers log through and the
        // application the settings store opens.
        Cable.init(RuntimeEnvironment.getApplication(), null);
        ApplicationContext.app = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void runningPagesOfTheAppsTypesArriveAfterTheCachedOnes() throws Exception {
        final List<PageTypeBean> loaded = new ArrayList<>();
        // Each delivered set is appended in arrival order, so index 0 is the first delivery and
        // index 1 the second.
        PageTypeManager.getInstance().loadPageTypes(new PageTypeManager.Callback() {
            @Override
            public void onPageTypeLoaded(PageTypeBean pageType) {
                loaded.add(pageType);
            }
        });
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60);
        // Two deliveries are awaited, the cached set and then the server's. Idling the main looper
        // each round lets callbacks posted to it run.
        while (loaded.size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        assertEquals(2, loaded.size());
        // The cached set delivered first has no male pages, so nothing of the server's answer had
        // been stored before this load.
        assertNull(loaded.get(0).male);

        PageTypeBean remote = loaded.get(1);
        // After the load, the cached set holds p1. The server's answer was saved as the new cache
        // and also became the current set.
        assertEquals("p1", PageTypeManager.getInstance().getCachedPageType().male.type1.get(0).id);
        assertEquals(remote, PageTypeManager.getInstance().getCurrentPageType());
        assertEquals("p1", remote.male.type1.get(0).id);
        assertEquals("1010070", remote.male.type1.get(0).click.params.comicId);
        // The server data includes type 4 pages, but they are filtered out because type 4 is not
        // among the app's business types.
        assertNull("type 4 is not one of the app's business types", remote.male.type4);
        assertEquals(1, remote.female.type2.size());
        assertEquals("p4", remote.female.type2.get(0).id);
        assertTrue(remote.female.type2.get(0).canClose == 0);
    }
}
