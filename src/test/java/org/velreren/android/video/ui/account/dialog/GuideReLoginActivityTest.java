/*
 * Covers GuideReLoginActivity, which the static show method starts from the application context so
 * that it can host the sign-in-again dialog. The code passed to show decides where confirm leads.
 * With "unknow", confirm starts PhoneAccountActivity with action 13; with "A00001", it starts
 * LiteAccountActivity with action 1. Cancel starts nothing, and every path finishes the screen. An
 * empty message with "A00001" does not open the screen at all, while an empty message with another
 * code shows the lost-sign-in string.
 */
package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.baseui.R;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The sign-in-again prompt, shown over its own screen when the SDK has no activity to show it on. */
@RunWith(HostRunner.class)
public class GuideReLoginActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private GuideReLoginActivity show(String msg, String code) {
        // There is no activity to start from, so the started intent is read from the application's
        // shadow.
        GuideReLoginActivity.show(RuntimeEnvironment.getApplication(), msg, code);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GuideReLoginActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent so the activity sees the message and code extras exactly
        // as show wrote them.
        return Robolectric.buildActivity(GuideReLoginActivity.class, started).setup().get();
    }

    @Test
    public void aGuardedSignOutOffersTheFullSignInAndClosesWithTheDialog() {
        // The message given to show appears unchanged in the dialog's message view.
        GuideReLoginActivity activity = show("Your account was signed out on this device", "unknow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account was signed out on this device",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.confirm_btn).performClick();
        // Lets the start and finish posted by the click run before the checks.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("actionid", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredSignInOffersTheLitePanelAndCancelOnlyCloses() {
        GuideReLoginActivity activity = show("Sign-in expired", "A00001");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("actionid", 0));

        // A second screen from a fresh show call, needed because the first has already finished
        // through confirm.
        GuideReLoginActivity other = show("Sign-in expired", "A00001");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel starts no activity, yet the screen still finishes.
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void withoutAMessageOnlyTheLostSignInCodeIsShown() {
        // An empty message with this code starts no screen.
        GuideReLoginActivity.show(RuntimeEnvironment.getApplication(), "", "A00001");
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same empty message with a different code does open the screen, with a fallback text.
        show("", "BBB001");
        assertEquals(RuntimeEnvironment.getApplication().getString(org.velreren.android.video.ui.account.R.string.psdk_user_lose_efficacy),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}
