/*
 * The test puts a PasswordLayout in a bare Activity, binds a PasswordInfo to it, and checks the
 * title and tip views. It then types through the layout's own FinanceKeyboard, whose digit keys
 * are found by tag. The registered listener records every completed password, so the test can
 * check both when completion fires and what it reports.
 */
package com.iqiyi.finance.commonforpay.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The pay-password page: its title and tip, and the six digits typed on its own keyboard. */
@RunWith(HostRunner.class)
public class PasswordLayoutTest {

    private static void tap(FinanceKeyboard keyboard, String digit) {
        // Each digit key carries its digit string as its view tag, so a key is found by tag and
        // clicked.
        keyboard.findViewWithTag(digit).performClick();
    }

    @Test
    public void sixDigitsTypedOnTheKeyboardCompleteThePassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordLayout layout = new PasswordLayout(activity);
        PasswordInfo info = new PasswordInfo();
        info.title = "Enter pay password";
        info.tip = "For your card ending 1234";
        layout.bindInfo(info);
        assertEquals("Enter pay password", ((TextView) layout.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("For your card ending 1234", ((TextView) layout.findViewById(R.id.tip_content_tv)).getText().toString());

        final List<String> completed = new ArrayList<>();
        layout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String password, CodeInputLayout codeInputLayout) {
                completed.add(password);
            }
        });
        FinanceKeyboard keyboard = layout.getKeyboard();
        // Five digits are typed, so the field holds 12349.
        for (String d : new String[] {"1", "2", "3", "4", "9"}) {
            tap(keyboard, d);
        }
        // Delete removes the last digit, 9, leaving 1234; the 5 after it makes five digits, one
        // short of complete.
        keyboard.deleteKey.performClick();
        tap(keyboard, "5");
        assertEquals(0, completed.size());
        // The sixth digit completes the password, and the listener fires exactly once with
        // "123456".
        tap(keyboard, "6");
        assertEquals(1, completed.size());
        assertEquals("123456", completed.get(0));
    }
}
