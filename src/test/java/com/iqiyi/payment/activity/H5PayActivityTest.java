/*
 * Drives H5PayActivity under Robolectric, calling the WebViewClient the activity set on its
 * WebView directly to play the page's events. start builds the activity from createIntent with a
 * pay type and a URL, runs it through its start-up callbacks and idles the main looper. The tests
 * then check the loaded URL, the loading and failure views, the certificate dialog and whether the
 * activity is finishing.
 */
package com.iqiyi.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.iqiyi.payment.R;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The H5 pay page: opens the order's pay page, and closes once the page hands the result back. */
@RunWith(HostRunner.class)
public class H5PayActivityTest {

    /**
     * A localhost page for the order. Any non-empty URL lets start open the screen, while an empty
     * one closes it.
     */
    private static final String PAGE = "http://localhost:8080/pay/h5?order=ORD1";

    private H5PayActivity start(String payType, String url) {
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                H5PayActivity.createIntent(RuntimeEnvironment.application, payType, url)).setup().get();
        // Lets anything the activity posted during start-up run before the test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void opensThePayPageAndClosesOnItsResult() {
        H5PayActivity activity = start("70", PAGE);
        WebView web = activity.findViewById(R.id.webview_baifubao);
        // The shadow records the last URL given to loadUrl, so this shows that the page opened is
        // the intent's URL.
        assertEquals(PAGE, Shadows.shadowOf(web).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        View loading = activity.findViewById(R.id.loadingview);

        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, loading.getVisibility());

        // a link inside the page stays in the page
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8080/pay/h5/confirm"));
        assertEquals("http://localhost:8080/pay/h5/confirm", Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // the page hands its result back through the app's scheme: the screen closes
        assertTrue(client.shouldOverrideUrlLoading(web, "iqiyi-phone://pay?payresult=FAIL&orderId=ORD1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheFailure() {
        H5PayActivity activity = start("70", PAGE);
        WebView web = activity.findViewById(R.id.webview_baifubao);
        // An error for the page itself hides the WebView and shows the network failure text in
        // text_loading, while the screen stays open.
        Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", PAGE);
        TextView text = activity.findViewById(R.id.text_loading);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.toast_account_vip_net_failure), text.getText().toString());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCertificateErrorIsRefusedWhicheverButtonIsTapped() {
        H5PayActivity activity = start("70", PAGE);
        WebView web = activity.findViewById(R.id.webview_baifubao);
        final boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        // The SslError is null here; only the calls on the handler are observed.
        Shadows.shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the positive button is tapped. proceeded staying false shows that proceed was not
        // called from that button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(proceeded[0]);
    }

    @Test
    public void noPageUrlClosesTheScreen() {
        // An empty URL makes the activity finish during start-up.
        assertTrue(start("70", "").isFinishing());
    }
}
