/*
 * Shows two loading dialogs in one started activity, one in the plain style and one in the login
 * style. Each gets its text before show, and the test reads that text back from the text view of
 * its style. The plain dialog is dismissed before the second one is shown.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.velreren.widget.R;

/**
 * The loading dialog: the plain style shows the footer with the text set before showing; the
 * login style shows the toast template with its spinner.
 */
@RunWith(HostRunner.class)
public class MyLoadingDialogTest {

    @Test
    public void plainAndLoginStylesShowTheirText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MyLoadingDialog plain = new MyLoadingDialog(activity);
        // The text is set before show, and the assertion checks that it reaches textView1 once the
        // content is built.
        plain.setDisplayedText("Loading");
        plain.show();
        assertTrue(plain.isShowing());
        assertEquals("Loading", ((TextView) plain.findViewById(R.id.textView1)).getText().toString());
        plain.dismiss();

        MyLoadingDialog login = new MyLoadingDialog(activity);
        // The style is chosen before the text and before show.
        login.setIsLoginStyle(true);
        login.setDisplayedText("Signing in");
        login.show();
        assertEquals("Signing in", ((TextView) login.findViewById(R.id.phone_custom_toast_text)).getText().toString());
        // The spinner image is only found in the login template.
        assertNotNull(login.findViewById(R.id.phone_custom_toast_img));
    }
}
