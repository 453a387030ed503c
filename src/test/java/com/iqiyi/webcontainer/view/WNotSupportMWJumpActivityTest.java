/*
 * Starts WNotSupportMWJumpActivity with extras and checks what it launches through the router and
 * that it finishes. setUp initialises the router and points its scan route at ScanPage, a bare
 * activity, so the launched intent can be checked by class name. tearDown removes that route from
 * the shared table.
 */
package com.iqiyi.webcontainer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.video.router.RouterTableInitializerapp;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The web container's jump trampoline: PAGE_ID 1 opens the scanning page through the router
 * (for a result with request code 1 when START_FOR_RESULT is set), anything else opens nothing
 * that the route table doesn't know; the screen always finishes.
 */
@RunWith(HostRunner.class)
public class WNotSupportMWJumpActivityTest {

    /** Stands for the scanning page the route points at. */
    public static class ScanPage extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialised and loaded before the override below, so the put lands on the filled table
        // and is not replaced.
        ActivityRouter.getInstance().init(app);
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerapp());
        // Makes the scan route resolve to ScanPage instead of the real scanning screen.
        ActivityRouter.getInstance().getRouteTable().put(ScanLauncher.SCAN_URL, ScanPage.class.getName());
    }

    @After
    public void tearDown() {
        // The route table outlives the test, so the override is taken out.
        ActivityRouter.getInstance().getRouteTable().remove(ScanLauncher.SCAN_URL);
    }

    private WNotSupportMWJumpActivity open(Intent extras) {
        Intent intent = new Intent(app, WNotSupportMWJumpActivity.class).putExtras(extras);
        // setup() runs create through resume, and during it the activity launches and finishes.
        return Robolectric.buildActivity(WNotSupportMWJumpActivity.class, intent).setup().get();
    }

    @Test
    public void scanIdOpensTheScanPageForAResultAndFinishes() {
        WNotSupportMWJumpActivity activity = open(new Intent().putExtra("PAGE_ID", 1).putExtra("START_FOR_RESULT", true));
        // The shadow records startActivityForResult calls, so the route and the request code 1 can
        // both be checked.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(ScanPage.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanIdWithoutResultOpensThePagePlainly() {
        WNotSupportMWJumpActivity activity = open(new Intent().putExtra("PAGE_ID", 1));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ScanPage.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownIdOnlyFinishes() {
        WNotSupportMWJumpActivity activity = open(new Intent().putExtra("PAGE_ID", 7));
        // An id of 7 starts nothing at all.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
