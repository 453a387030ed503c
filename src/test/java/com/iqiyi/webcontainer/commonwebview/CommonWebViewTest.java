package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.utils.RefreshAction;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The common web page (route iqiyi://router/common_webview) on a page of this machine's web
 * server: it opens the page under its title with its own page client, which keeps the page as the
 * share link (marked share=iqiyi) and asks the page for its share content when it has loaded; a
 * WeChat share result is handed to the page's script; a phone link stays out of the web view; a
 * sign-in link hands over its cookie and opens its next page only from a page on the app's own hosts.
 */
@RunWith(HostRunner.class)
public class CommonWebViewTest {
    private static final String PAGE = ApiConfig.getWebUrl() + "activity/welfare.html";

    /** The app binds its context first (its Application does; the host runs a plain one). */
    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    private static CommonWebView open() {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder()
                .setSubtitle(PAGE).setTitle("Welfare").setIsShouldAddJs(true).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, conf);
        return Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
    }

    @Test
    public void opensTheLocalPageWithItsShareLinkAndShareResult() {
        CommonWebView page = open();
        WebView webView = page.getWebview();
        QYWebviewCorePanel panel = page.getWebviewPanel();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Welfare", page.getNavigationBar().mTitleView.getText().toString());

        // the engine reports the page as it loads it
        panel.getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(PAGE + "?share=iqiyi", RefreshAction.shareUrl);
        panel.getWebViewClient().onPageFinished(webView, PAGE);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("WebviewShare.getShareData"));

        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent("com.iqiyi.action.ACTION_WEIXIN_SHARE_RESULT").putExtra("wx_share_res", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:jsBridgeInterface('status:share',0)", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPhoneLinkStaysOutOfTheWebView() {
        CommonWebView page = open();
        WebView webView = page.getWebview();
        assertTrue(page.getWebviewPanel().getWebViewClient().shouldOverrideUrlLoading(webView, "tel:5550000000"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSignInLinkOpensItsNextPageOnlyFromTheAppsOwnHosts() {
        CommonWebView page = open();
        WebView webView = page.getWebview();
        WebViewClient client = page.getWebviewPanel().getWebViewClient();
        String next = ApiConfig.getWebUrl() + "user/center.html";
        String link = "iqiyi://webview/auth_login?authcookie=c1&url=" + Uri.encode(next);
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        client.onPageStarted(webView, "https://passport.iqiyi.com/pages/login.html", null);
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
    }
}
