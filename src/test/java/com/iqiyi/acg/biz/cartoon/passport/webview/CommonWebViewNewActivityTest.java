/*
 * Tests the common web page activities under Robolectric. route() sends a router URL from a
 * throwaway activity and returns the intent the router started; tests then build the real activity
 * from that intent. loadedUrl reads the last URL the WebView's shadow recorded. The tests cover
 * the common query parameters the page appends and the raw URL of a fromType link. They also cover
 * no URL at all, the online service page's locale, the lite sign-in layout, download dialog
 * naming, the error page and the certificate-error dialog.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.router.router.ActivityRouter;

/** The app's common web page, opened through the router table that the app's init registers. */
@RunWith(HostRunner.class)
public class CommonWebViewNewActivityTest {

    private static Intent route(String url, Bundle extras) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router may post the start, so the looper is run; the start is only recorded on the
        // caller's shadow and must be fetched from it.
        ActivityRouter.getInstance().start(caller, url, extras);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    private static String loadedUrl(CommonWebViewBaseActivity activity) {
        WebView webView = activity.webView.getWebView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theRouteOpensThePageWithTheAppsCommonParameters() {
        Bundle extras = new Bundle();
        // The URL has no scheme; the assertions below expect the loaded URL to carry http.
        extras.putString("url", "localhost:8080/help?src=app");
        Intent intent = route("iqiyi://router/common_webview_new", extras);
        assertEquals(CommonWebViewNewActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CommonWebViewNewActivity> controller =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup();
        CommonWebViewNewActivity activity = controller.get();
        Uri loaded = Uri.parse(loadedUrl(activity));

        assertFalse(activity.isFinishing());
        assertEquals("http", loaded.getScheme());
        assertEquals("localhost", loaded.getHost());
        assertEquals("/help", loaded.getPath());
        assertEquals("app", loaded.getQueryParameter("src"));
        // Besides the original src, the page adds platform and network; the network value depends
        // on the device, so only its presence is checked.
        assertEquals("GPhone", loaded.getQueryParameter("platform"));
        assertNotNull(loaded.getQueryParameter("network"));
        // the title bar of the common web view layout is shown with its back button
        TextView back = (TextView) activity.findViewById(org.velreren.webview.R.id.wb_backward);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The lifecycle is finished so this activity's web view does not stay alive into the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkWithAFromTypeLoadsItsUrlAsGiven() {
        // The target URL is encoded as a query value; with fromType present, it loads exactly as
        // given, fragment included, with no parameters added.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("iqiyi://router/common_webview_new?fromType=push&url="
                        + Uri.encode("http://localhost:8080/event#top")));
        CommonWebViewNewActivity activity =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();

        assertEquals("http://localhost:8080/event#top", loadedUrl(activity));
    }

    @Test
    public void withoutAUrlNothingIsLoaded() {
        CommonWebViewNewActivity activity =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, new Intent()).setup().get();

        // An intent without a URL loads nothing, and the explore view is still attached to a
        // parent.
        assertEquals(null, loadedUrl(activity));
        assertTrue(activity.webView.getExploreView().getParent() != null);
    }

    @Test
    public void theOnlineServicePageAddsTheLocaleToItsUrl() {
        Bundle extras = new Bundle();
        extras.putString("ONLINE_SERVICE_URL", "http://localhost:8080/service?entry=help");
        // With APPEND_EXTRA_PARAM false, only the locale is added, joined with "&" after the
        // existing query.
        extras.putBoolean("APPEND_EXTRA_PARAM", false);
        Intent intent = route("iqiyi://router/online_service", extras);
        assertEquals(OnLineServiceActivity.class.getName(), intent.getComponent().getClassName());

        OnLineServiceActivity activity = Robolectric.buildActivity(OnLineServiceActivity.class, intent).setup().get();

        assertEquals("http://localhost:8080/service?entry=help&locale=zh-cn", loadedUrl(activity));
    }

    @Test
    public void theLiteSignInPageFillsTheLowerScreen() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://localhost:8080/lite");
        WebViewActivity4PassportLite activity =
                Robolectric.buildActivity(WebViewActivity4PassportLite.class, intent).setup().get();

        View holder = activity.findViewById(com.iqiyi.acg.R.id.fl_webview);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The holder's height is the screen height minus a 16:9 area as wide as the screen. For
        // example, at 1080x1920, 1080*9/16 is 607 in integer math, giving 1313.
        assertEquals(height - width * 9 / 16, holder.getLayoutParams().height);
        assertTrue(Uri.parse(loadedUrl(activity)).getQueryParameter("platform") != null);
    }

    @Test
    public void aSecondApkDownloadNamesItsOwnFile() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://localhost:8080/games");
        CommonWebViewNewActivity activity =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();
        // The storage permission is granted after setup and before the downloads begin.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadListener listener = shadowOf(activity.webView.getWebView()).getDownloadListener();

        // Two package downloads in a row; the latest dialog must show the second URL's file name,
        // not the first's.
        listener.onDownloadStart("http://localhost:8080/first.apk", "", "", "application/vnd.android.package-archive", 1);
        listener.onDownloadStart("http://localhost:8080/second.apk", "", "", "application/vnd.android.package-archive", 1);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(org.velreren.webview.R.id.message);
        assertEquals("second.apk", message.getText().toString());
    }

    @Test
    public void aFailedNewsPageWithoutItsOfflineCopyShowsTheErrorPage() {
        Intent intent = new Intent();
        intent.putExtra("url", "http://m.toutiao.iqiyi.com/top_news");
        CommonWebViewNewActivity activity =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; calling the client directly stands in for a
        // failed load of the same URL.
        activity.webView.getWebViewClient().onReceivedError(activity.webView.getWebView(), -2, "offline",
                "http://m.toutiao.iqiyi.com/top_news");

        assertEquals(View.VISIBLE, activity.findViewById(org.velreren.webview.R.id.empty_layout).getVisibility());
    }

    @Test
    public void theCertificateErrorDialogRefusesThePageOnConfirm() {
        Intent intent = new Intent();
        intent.putExtra("url", "https://localhost:8080/event");
        CommonWebViewNewActivity activity =
                Robolectric.buildActivity(CommonWebViewNewActivity.class, intent).setup().get();
        // the build's qiyi_ssl property sets this at start to show the dialog
        SharedPreferencesFactory.set(activity, "webview_ssl", true);
        final boolean[] proceeded = {false};
        // The handler records a proceed call, and cancel does nothing, so the assertion can tell
        // whether the page was let through.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };

        // A null SslError is passed, since the test only needs the dialog to appear.
        activity.webView.getWebViewClient().onReceivedSslError(activity.webView.getWebView(), handler, null);
        ShadowDialog.getLatestDialog().findViewById(org.velreren.webview.R.id.confirm_btn).performClick();

        // Confirming the dialog must not call proceed.
        assertFalse(proceeded[0]);
    }
}
