/*
 * Tests the SMS code view of the pay flows, which starts a shared static Countdown when shown. The
 * test advances the main looper's clock to check the resend button's text and enabled state each
 * second, until it comes back at the end. The callback passed in records each event so the tests
 * can check resend and close. The countdown and the keypad are static, so both are stopped after
 * each test.
 */
package com.velreren.financesdk.forpay.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import host.HostRunner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The SMS code sheet of the pay flows: a 60 second resend countdown, resend, close. */
@RunWith(HostRunner.class)
public class NewSmsDialogTest {

    /**
     * Events from the verify-SMS callback, such as "resend" and "close".
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Countdown and the keypad are static, so a countdown or keypad left running would reach
        // into the next test.
        Countdown.stop();
        PasswordKeyboard.dismiss();
    }

    private NewSmsDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewSmsDialog dialog = new NewSmsDialog(activity);
        // The sheet is itself a view, so it can be the activity's content.
        activity.setContentView(dialog);
        dialog.setOnVerifySmsCallback(new NewSmsDialog.VerifySmsCallback() {
            @Override public void onCodeComplete(String code) { events.add("code:" + code); }
            @Override public void onResend() { events.add("resend"); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onKeyboardShown() { events.add("shown"); }
            @Override public void onKeyboardDismissed() { events.add("dismissed"); }
        });
        // Showing the sheet fills in the title and the masked number and starts the countdown.
        dialog.showSmsDialog("Verify your phone", "138****8000");
        return dialog;
    }

    private static void seconds(int n) {
        // Advances the main looper's clock by n seconds, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void resendWaitsOutTheCountdownThenAsksForANewCode() {
        NewSmsDialog dialog = open();
        TextView resend = dialog.findViewById(R.id.sendSms);
        assertEquals("Verify your phone", ((TextView) dialog.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("138****8000", ((TextView) dialog.findViewById(R.id.phoneText)).getText().toString());
        assertTrue(Countdown.isSchedule());

        seconds(1);
        // One second in, the button shows 59 seconds left and stays disabled.
        assertEquals("Get a new code in 59s", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // The first zero still keeps the button off; the next tick gives it back.
        seconds(59);
        // At 60 seconds the count has reached zero but the button is still disabled.
        assertFalse(resend.isEnabled());
        seconds(1);
        assertTrue(resend.isEnabled());
        assertEquals("Get a new code", resend.getText().toString());
        // Once the button is back, the countdown is no longer scheduled.
        assertFalse(Countdown.isSchedule());

        resend.performClick();
        assertTrue(events.contains("resend"));
        // Resending starts a fresh countdown from 60, so one second later it reads 59 again.
        seconds(1);
        assertEquals("Get a new code in 59s", resend.getText().toString());
        assertFalse(resend.isEnabled());
    }

    @Test
    public void closingStopsTheCountdownAndTellsTheCaller() {
        NewSmsDialog dialog = open();
        seconds(3);
        // The back button hides the sheet instead of removing it, stops the countdown and calls
        // onClose.
        dialog.findViewById(R.id.phoneTopBack).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertFalse(Countdown.isSchedule());
        assertTrue(events.contains("close"));
    }
}
