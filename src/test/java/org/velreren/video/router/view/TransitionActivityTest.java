/*
 * Robolectric tests start TransitionActivity with a registry id and its JSON, against a local
 * content server whose cloud routes the ActivityRouter's dynamic router fetches. setUp starts the
 * server, triggers a fetch and polls RouteControlCenter until the key resolves. Each test then
 * polls the activity's shadow for a started intent or for the retry view. The tests cover the
 * routed page and its extras, the offline retry path, and an intent that lacks the JSON extra.
 */
package org.velreren.video.router.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteControlCenter;
import standin.content.ContentServer;

/**
 * A registry entry that no table knows opens TransitionActivity, which waits for the app's cloud
 * routes (the dynamic router that the app's init sets fetches them from the content stand-in's
 * hotfix/common) and then opens the page they name, or offers a retry.
 */
@RunWith(HostRunner.class)
public class TransitionActivityTest {

    /**
     * KEY matches the JSON's biz_id and biz_sub_id joined by an underscore (100 and 2101). The
     * inner biz_params carry comic_id=101 and author=Mei, which the first test expects back as the
     * comicId and authorName extras.
     */
    private static final String KEY = "100_2101";
    private static final String JSON = "{\"biz_id\":\"100\",\"biz_plugin\":\"\",\"biz_params\":"
            + "{\"biz_sub_id\":\"2101\",\"biz_params\":\"comic_id=101&author=Mei\"}}";

    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.withShippedData();
        // The server has to be listening before the fetch below; tearDown stops it after each
        // test.
        server.startLocal();
        // the cloud routes, as the app's init fetches them with the dynamic router it set (the
        // init's own fetch ran once in this process, maybe with no server up)
        ActivityRouter.getInstance().getDynamicRouter().fetch(null);
        // At most 1200 rounds of about 50 ms each, roughly a minute, waiting for the asynchronous
        // fetch. The loop stops as soon as the key resolves to an intent.
        for (int i = 0; i < 1200 && RouteControlCenter.getInstance().getQYIntentFromCloud(KEY, JSON) == null; i++) {
            idle();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        // Idling runs whatever is posted to the main looper, and the sleep gives other threads
        // time to make progress between idles.
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
    }

    private TransitionActivity open() {
        Intent intent = new Intent(app, TransitionActivity.class);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_ID, KEY);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_JSON, JSON);
        return Robolectric.buildActivity(TransitionActivity.class, intent).create().get();
    }

    private static Intent nextStarted(TransitionActivity activity) throws InterruptedException {
        Intent next = null;
        // The same bounded poll as setUp: it returns the first started intent, or null after about
        // a minute.
        for (int i = 0; i < 1200 && (next = Shadows.shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        return next;
    }

    @Test
    public void theCloudRouteOpensItsPageWithTheEntrysParameters() throws Exception {
        TransitionActivity activity = open();
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals("com.iqiyi.acg.biz.cartoon.authorworks.AuthorWorksListActivity", next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("comicId"));
        assertEquals("Mei", next.getStringExtra("authorName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsRetryAndATapOnceBackOpensThePage() throws Exception {
        // With the server stopped before the activity opens, the test expects the retry view
        // shown, the loading view gone and the activity still open.
        server.stop();
        TransitionActivity activity = open();
        View retry = activity.findViewById(org.velreren.video.router.R.id.router_empty_view);
        View loading = activity.findViewById(org.velreren.video.router.R.id.router_loading_view);
        for (int i = 0; i < 1200 && retry.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(activity.isFinishing());

        // Restarting the server before the tap lets the retried request succeed, so a page starts
        // and the activity finishes.
        server.startLocal();
        retry.performClick();
        assertNotNull(nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingRegistryClosesAtOnce() {
        // Only the id extra is set. Without PARAM_REGISTRY_JSON the activity is expected to finish
        // during onCreate without waiting.
        Intent intent = new Intent(app, TransitionActivity.class);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_ID, KEY);
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
