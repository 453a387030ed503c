/*
 * Exercises PBActivity's page jumps by numeric id and its end-of-sign-in step. A known id starts
 * LiteAccountActivity with its action id and finishes the base screen. An id it does not handle
 * leaves the screen open. With LiteAccountDelegate.instance cleared, doLogicAfterLoginSuccess
 * finishes the screen.
 */
package org.velreren.android.video.ui.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.login.lite.LiteAccountCallback;
import app.login.lite.LiteAccountDelegate;

import com.iqiyi.psdk.base.TestPassportApp;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The passport screens' base: page jumps by id and the end of a sign-in. */
@RunWith(HostRunner.class)
public class PBActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    @Test
    public void liteSmsPageIdOpensTheLitePanelAndCloses() {
        PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
        // The remaining arguments are passed as the app passes them; only the id changes between
        // the tests.
        activity.jumpToPageId(6102, false, true, null);

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiteAccountActivity.class.getName(), started.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the check.
        assertEquals(10, started.getIntExtra("actionid", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPageIdStaysPut() {
        PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
        // 1234 matches no page, so neither a start nor a finish is expected.
        activity.jumpToPageId(1234, false, true, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInEndsTheScreenWhenNoMultiAccountCheckIsSetUp() {
        // the app's start sets its sign-in UI (with the multi-account check) as the lite delegate's
        LiteAccountCallback appsUi = LiteAccountDelegate.instance;
        // Cleared for this test only; the finally block puts the app's instance back even if an
        // assertion fails, so later tests keep it.
        LiteAccountDelegate.instance = null;
        try {
            PBActivity activity = Robolectric.buildActivity(PBActivity.class).setup().get();
            activity.doLogicAfterLoginSuccess();
            assertTrue(activity.isFinishing());
        } finally {
            LiteAccountDelegate.instance = appsUi;
        }
    }
}
