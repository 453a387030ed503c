/*
 * Each test builds a plain caller activity and hands a PayWebConfiguration (title, URL and a flag)
 * to WebActivityLauncher.start. It then launches PayWebViewActivity from the Intent the caller
 * started. This exercises the launcher's extras and the activity's reading of them together: title
 * shown, URL loaded, user agent extended, and the fallback title and invalid-URL exit.
 */
package com.velreren.financesdk.forpay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.velreren.financesdk.forpay.R;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The pay SDK opens agreement and help pages through WebActivityLauncher into PayWebViewActivity. */
@RunWith(HostRunner.class)
public class PayWebViewActivityTest {

    private PayWebViewActivity launch(PayWebConfiguration configuration) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivityLauncher.start(caller, configuration);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // A null here means the launcher started nothing, and the test fails before building the
        // activity.
        assertNotNull(started);
        return Robolectric.buildActivity(PayWebViewActivity.class, started).setup().get();
    }

    @Test
    public void launcherOpensThePageWithItsTitle() {
        PayWebViewActivity activity = launch(
                new PayWebConfiguration("Card agreement", "http://localhost:8080/agreement.html", true));
        TextView title = activity.findViewById(R.id.p_wb_title);
        assertEquals("Card agreement", title.getText().toString());
        WebView webView = activity.findViewById(R.id.p_wb_view);
        assertEquals("http://localhost:8080/agreement.html", shadowOf(webView).getLastLoadedUrl());
        // Only a substring is checked, so the marker may sit anywhere in the agent string and
        // carry any version after the slash.
        assertTrue(webView.getSettings().getUserAgentString().contains("AcmeVersion/"));
    }

    @Test
    public void emptyTitleFallsBackToTheDefaultPayTitle() {
        // An empty title is passed, not null; the default title comes from the activity.
        PayWebViewActivity activity = launch(new PayWebConfiguration("", "http://localhost:8080/help.html", true));
        TextView title = activity.findViewById(R.id.p_wb_title);
        assertEquals("Payment", title.getText().toString());
    }

    @Test
    public void missingUrlShowsTheErrorAndCloses() {
        // An empty URL makes the activity finish during setup, and it reports this with the SDK's
        // own toast layout.
        PayWebViewActivity activity = launch(new PayWebConfiguration("Card agreement", "", true));
        assertTrue(activity.isFinishing());
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("The page address is invalid", toastText.getText().toString());
    }
}
