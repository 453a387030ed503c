/*
 * Robolectric tests open CenterRouterActivity with ACTION_VIEW links and read the intent it starts
 * through its shadow. Before each test, setUp gives the ActivityRouter singleton the application
 * and the app's route table, so every link is resolved against the same table. The tests cover
 * three links: one in the center scheme, one already in the router scheme, and one naming an
 * unknown route. Each checks which page is started and whether the activity finishes.
 */
package org.velreren.video.router.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.video.router.RouterTableInitializerapp;
import org.velreren.video.router.router.ActivityRouter;

/**
 * A qycenter link opened from outside reaches CenterRouterActivity, which rewrites it to the
 * router's scheme and opens the page that the app's route table names.
 */
@RunWith(HostRunner.class)
public class CenterRouterActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The Robolectric application is the context the singleton router keeps for every test in
        // this process.
        app = RuntimeEnvironment.getApplication();
        // As the app's init does: the router gets the context and the app's route table.
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerapp());
    }

    private CenterRouterActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(app, CenterRouterActivity.class);
        // create() alone runs onCreate, where the activity is expected to route and finish. The
        // explicit class makes the built activity receive the link as its intent data.
        return Robolectric.buildActivity(CenterRouterActivity.class, intent).create().get();
    }

    @Test
    public void centerLinkOpensTheRegisteredPage() {
        CenterRouterActivity activity = open("qycenter://qiyi.video.center/router/comic/home");
        // getNextStartedActivity gives the first intent the activity started, or null when it
        // started none.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routerLinkIsRoutedAsItCame() {
        CenterRouterActivity activity = open("iqiyi://router/comic/mine_history_and_download");
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.iqiyi.acg.biz.cartoon.activity.HistoryAndDownloadActivity", next.getComponent().getClassName());
    }

    @Test
    public void unknownRouteOpensNothingAndFinishes() {
        CenterRouterActivity activity = open("qycenter://qiyi.video.center/router/comic/no_such_page");
        // An unknown route starts nothing but still finishes the activity, so no empty screen is
        // left behind.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
