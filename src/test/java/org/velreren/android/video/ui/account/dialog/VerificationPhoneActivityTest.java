/*
 * Opens VerificationPhoneActivity through PassportHelper.showdialogOrToastWhenVerifyPhone, as the
 * SDK does, and checks both of its outcomes. With 2 and no message, a dialog shows the
 * verify-by-law text, and confirm starts PhoneAccountActivity with action 16 and closes the
 * screen. With 4, the given message is shown as a toast and the screen closes.
 */
package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.psdk.base.TestPassportApp;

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
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

/** The verify-phone prompts, opened as the SDK opens them (PassportHelper.showdialogOrToastWhenVerifyPhone). */
@RunWith(HostRunner.class)
public class VerificationPhoneActivityTest {

    @Before
    public void setUp() {
        TestPassportApp.init();
    }

    @After
    public void tearDown() {
        TestPassportApp.reset();
    }

    private VerificationPhoneActivity open(int which, String msg) {
        // The helper starts the screen from the application, so the intent is read from the
        // application's shadow.
        PassportHelper.showdialogOrToastWhenVerifyPhone(which, msg);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VerificationPhoneActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VerificationPhoneActivity.class, started).setup().get();
    }

    @Test
    public void verifyPromptOpensTheAccountScreenOnItsVerifyPage() {
        // No message is passed; the dialog's text comes from the psdk_verify_phone_by_law string.
        VerificationPhoneActivity activity = open(2, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(com.iqiyi.psdk.baseui.R.id.message);
        assertEquals(activity.getString(R.string.psdk_verify_phone_by_law), message.getText().toString());

        dialog.findViewById(com.iqiyi.psdk.baseui.R.id.confirm_btn).performClick();
        // Lets the start and finish posted by the click run before the checks.
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Compared by class name string, so the check does not load PhoneAccountActivity.
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", next.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the check.
        assertEquals(16, next.getIntExtra("actionid", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageIsToastedAndTheScreenCloses() {
        VerificationPhoneActivity activity = open(4, "Too many tries, try later");
        // The toast uses a custom view; its text is read from that view's message id.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(org.velreren.widget.toast.R.id.message);
        assertEquals("Too many tries, try later", toast.getText().toString());
        assertTrue(activity.isFinishing());
    }
}
