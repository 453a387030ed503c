package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The web container's routes, registered beside the app's own table as the app's initializer
 * (AppInitializer2.initRouter) registers them: a web route opened through the router reaches its
 * screen, which loads the page named by the route's url parameter (a page of this machine's web
 * server); the common web page refuses a link (an intent's data) to a page outside the app's own
 * domains.
 */
@RunWith(HostRunner.class)
public class RouterTableInitializerQYContainerTest {
    private static final String PAGE = ApiConfig.getWebUrl() + "help/index.html";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerapp());
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerQYContainer());
    }

    /** Opens a route from a screen, as the app's pages do, and returns what the router started. */
    private Intent route(String route) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRouter.getInstance().start(from, route + "?url=" + Uri.encode(PAGE));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(route, started);
        return started;
    }

    @Test
    public void theWebContainerRouteOpensThePageOfItsUrl() {
        Intent started = route("iqiyi://router/qy_web_container");
        assertEquals(QYWebContainer.class.getName(), started.getComponent().getClassName());

        QYWebContainer container = Robolectric.buildActivity(QYWebContainer.class, started).setup().get();
        assertTrue(PAGE.startsWith("http://localhost:"));
        assertEquals(PAGE, shadowOf(container.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void theCommonWebPageRouteOpensThePageOfItsUrl() {
        Intent started = route("iqiyi://router/common_webview");
        assertEquals(CommonWebView.class.getName(), started.getComponent().getClassName());

        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, started).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(PAGE, shadowOf(page.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void aLinkToTheCommonWebPageOutsideTheAppsDomainsIsRefused() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("iqiyi://router/common_webview?url=" + Uri.encode(PAGE)))
                .setClass(app, CommonWebView.class);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, link).create().get();
        assertTrue(page.isFinishing());
    }
}
