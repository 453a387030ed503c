/*
 * Opens the full account screen through AccountUiHelper, the way the sign-in pages do, and walks
 * its page stack. Action 4 lands on the SMS sign-in page. Opening the password page stacks it on
 * top, and each click on the title bar's logo view pops one page. A click on the first page
 * finishes the activity. Requests go to PassportServer(null) during setup.
 */
package org.velreren.android.video.ui.account.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.passportsdk.standin.PassportServer;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.pui.login.LoginByPhoneUI;
import com.iqiyi.pui.login.LoginBySMSUI;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import app.login.lite.keyboard.AccountUiHelper;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.basecore.widget.Titlebar;

/**
 * The account screens' page host (PUIPageActivity), as the full account screen that the sign-in
 * pages start (PhoneAccountActivity) uses it: pages opened on top of each other, the title bar's
 * back stepping down one page and closing the screen from the first.
 */
@RunWith(HostRunner.class)
public class PUIPageActivityTest {
    /**
     * Applied by JUnit around each test, next to setUp's change of the RequestManager executor.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    @Before
    public void setUp() {
        TestPassportApp.init();
        RequestManager.getInstance().setExecutor(new PassportServer(null)).initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    /**
     * Starts the screen from the application exactly as the app does, then builds the activity
     * from the captured intent so it gets the same extras.
     */
    private static ActivityController<PhoneAccountActivity> open(int actionId) {
        AccountUiHelper.toAccountActivity(RuntimeEnvironment.getApplication(), actionId);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PhoneAccountActivity> controller = Robolectric.buildActivity(PhoneAccountActivity.class, started).setup();
        // Lets the first page's fragment transaction and any posted work finish before the caller
        // looks at the page.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void backStepsDownThePagesOpenedAndClosesTheScreenFromTheFirst() {
        // Action id 4 opens on the SMS sign-in page.
        PhoneAccountActivity activity = open(4).get();
        assertTrue(activity.getCurrentUIPage() instanceof LoginBySMSUI);
        // Kept to check that back returns to this exact page.
        int smsPage = activity.getCurrentPageId();

        // the password sign-in opened on top, as the third-party page's "password" link opens it
        activity.openUIPage(UiId.LOGIN_PHONE.ordinal());
        // Page changes are committed through the main looper, so the check waits for them.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentUIPage() instanceof LoginByPhoneUI);
        assertEquals(UiId.LOGIN_PHONE.ordinal(), activity.getCurrentPageId());

        Titlebar titleBar = activity.findViewById(R.id.skin_title_bar);
        // The title bar's logo view serves as its back button.
        titleBar.getLogoView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(smsPage, activity.getCurrentPageId());
        assertTrue(activity.getCurrentUIPage() instanceof LoginBySMSUI);
        // The first back only pops the password page; the screen stays open.
        assertFalse(activity.isFinishing());

        // A second back from the first page closes the screen.
        titleBar.getLogoView().performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
