/*
 * Tests the launcher screen's order: the agreement dialog first, then the main screen. Each test
 * resets or presets agreement and tab_type in SettingsStore, builds SplashActivity, and either
 * confirms the dialog or expects a direct start. awaitNextStarted polls the main looper for the
 * started intent. Its card_more_jump_target extra shows the chosen tab: hot_page when no tab_type
 * is stored, home_page when tab_type is 1.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import android.app.Activity;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen: the privacy agreement first, then the main screen.
 */
@RunWith(HostRunner.class)
public class SplashActivityTest {

    @Test
    public void theAgreementComesFirstAndAgreeingOpensTheMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a first start: nothing agreed, no entry tab from the cloud config yet (the settings
        // store outlives one test's application)
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("agree_permission");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("tab_type");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        assertEquals(splash.getString(R.string.user_permission_title),
                ((TextView) agreement.findViewById(R.id.dialog_title_txt)).getText().toString());
        // Nothing starts before the agreement is confirmed; peek leaves the started queue
        // untouched for the wait that follows.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        agreement.findViewById(R.id.dialog_confirm_btn).performClick();
        Intent next = awaitNextStarted(splash);
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
        // no entry tab came from the cloud config: the hot page tab
        assertEquals("hot_page", next.getStringExtra("card_more_jump_target"));
        // the start chain opens the main screen and then finishes the splash on its worker thread
        for (int i = 0; i < 3000 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        // Confirming stores agree_permission as true, which is what lets a later start skip the
        // dialog.
        assertTrue(SettingsStore.getInstance(splash).getBoolean("agree_permission", false));
    }

    @Test
    public void agreeingTakesTheAgreementOffTheScreen() {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).remove("agree_permission");
        // Only the dialog matters here, so there is no permission grant and no wait for a started
        // screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.dialog_confirm_btn).performClick();
        // Confirming dismisses the dialog itself, apart from any screen the splash goes on to
        // start.
        assertFalse(agreement.isShowing());
    }

    @Test
    public void onceAgreedTheSplashGoesOnToTheHomeTabTheConfigAskedFor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With both keys preset, the splash shows no dialog and goes straight to the main screen.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("agree_permission", true);
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putInt("tab_type", 1);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = awaitNextStarted(splash);
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("home_page", next.getStringExtra("card_more_jump_target"));
    }

    /** The splash's start chain runs on worker threads (its init is cut at three seconds). */
    static Intent awaitNextStarted(Activity splash) throws InterruptedException {
        // 600 rounds of idling and a 100 ms sleep bound the wait at about a minute; each idle runs
        // what the worker threads posted to the main thread.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        // Reached only when no intent was started within the bound.
        throw new AssertionError("the splash opened no screen");
    }
}
