package org.velreren.video.router.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import host.HostRunner;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.video.router.dynamic.AbsDynamicRouter;
import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteControlCenter;

/**
 * A registry entry that no table knows opens TransitionActivity, which fetches the dynamic routes
 * and then opens the page they name, or offers a retry.
 */
@RunWith(HostRunner.class)
public class TransitionActivityTest {

    private static final String KEY = "100_9999";
    private static final String JSON = "{\"biz_id\":\"100\",\"biz_plugin\":\"\",\"biz_params\":{\"biz_sub_id\":\"9999\"}}";

    private Application app;
    private boolean fetchSucceeds;
    private int fetches;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().setDynamicRouter(new AbsDynamicRouter() {
            @Override
            public void fetch(DynamicSchemeCallback<Void> callback) {
                fetchRemoteData(callback);
            }

            @Override
            public void fetchRemoteData(DynamicSchemeCallback<Void> callback) {
                fetches++;
                if (!fetchSucceeds) {
                    callback.onError();
                    return;
                }
                // The server's answer: the registry key now routes to the center router page.
                DynamicConfig config = new DynamicConfig();
                config.scheme = "iqiyi://router/center";
                config.activity = CenterRouterActivity.class.getName();
                DynamicConfig.Registry registry = new DynamicConfig.Registry();
                registry.biz_id = "100";
                registry.biz_sub_id = "9999";
                config.registry = Collections.singletonList(registry);
                RouteControlCenter.getInstance().initDynamicConfigs(app, Collections.singletonList(config));
                callback.onSuccess(null);
            }
        });
    }

    @After
    public void tearDown() {
        ActivityRouter.getInstance().setDynamicRouter(null);
    }

    private TransitionActivity open() {
        Intent intent = new Intent(app, TransitionActivity.class);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_ID, KEY);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_JSON, JSON);
        return Robolectric.buildActivity(TransitionActivity.class, intent).create().get();
    }

    @Test
    public void fetchedRouteOpensItsPage() {
        fetchSucceeds = true;
        TransitionActivity activity = open();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CenterRouterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedFetchShowsRetryAndRetriesOnTap() {
        fetchSucceeds = false;
        TransitionActivity activity = open();
        View retry = activity.findViewById(org.velreren.video.router.R.id.router_empty_view);
        View loading = activity.findViewById(org.velreren.video.router.R.id.router_loading_view);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(activity.isFinishing());

        fetchSucceeds = true;
        retry.performClick();
        assertEquals(2, fetches);
        assertTrue(activity.isFinishing());
        assertNotNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingRegistryClosesAtOnce() {
        Intent intent = new Intent(app, TransitionActivity.class);
        intent.putExtra(TransitionActivity.PARAM_REGISTRY_ID, KEY);
        TransitionActivity activity = Robolectric.buildActivity(TransitionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(0, fetches);
    }
}
