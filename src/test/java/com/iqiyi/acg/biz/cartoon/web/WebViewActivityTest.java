/*
 * Exercises WebViewActivity the way callers reach it. open runs startWithTitle from a plain
 * activity and returns the intent that was started; each test then builds the activity from that
 * intent and gets its WebView through the WebViewCorePanel. Robolectric's shadow WebView records
 * the last loaded URL and exposes the installed WebViewClient, WebChromeClient and JavaScript
 * interfaces. The tests call those callbacks directly to play out page loads, errors, link taps
 * and bridge messages. Tests that need a user sign one in through SignedInUser and sign out in
 * finally, so no later test sees the sign-in.
 */
package com.iqiyi.acg.biz.cartoon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.JsBridge;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.web.view.WebViewCorePanel;

import host.HostRunner;
import host.SignedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app's H5 page: opened by WebViewActivity.start* as the app's pages do, with its URL's switches. */
@RunWith(HostRunner.class)
public class WebViewActivityTest {

    /**
     * startWithTitle may act on switches in the URL before starting anything, so the returned
     * intent can be null or point to another screen; the sign-in test relies on this.
     */
    private static Intent open(String title, String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.startWithTitle(caller, title, url);
        // Idling the main looper lets any start posted there happen before the shadow is asked for
        // the next started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    private static WebView webOf(WebViewActivity activity) {
        return ((WebViewCorePanel) activity.findViewById(R.id.web_viewcore)).getWebView();
    }

    @Test
    public void thePageLoadsItsUrlUnderItsTitle() {
        // The URL carries a T=TIMESTAMP placeholder. The loaded URL must keep the T key but not
        // the placeholder text.
        Intent intent = open("活动", "http://localhost:8080/event?T=TIMESTAMP&from=home");
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        String loaded = shadowOf(webOf(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://localhost:8080/event?T="));
        assertFalse(loaded.contains("TIMESTAMP"));
        assertEquals("活动", ((TextView) activity.findViewById(R.id.actionBar_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_actionbar).getVisibility());
    }

    @Test
    public void barInvisibleInTheUrlHidesTheTitleBar() {
        // barInvisible=true in the URL becomes a boolean extra of the same name on the intent, and
        // the activity then sets the action bar to GONE.
        Intent intent = open("", "http://localhost:8080/full?barInvisible=true");
        assertTrue(intent.getBooleanExtra("barInvisible", false));

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.web_actionbar).getVisibility());
    }

    @Test
    public void appLinksAreHandledByTheAppNotTheWebView() {
        Intent intent = open("", "http://localhost:8080/links");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webOf(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "iqiyi-comic://open?target=unknown_page"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:8080/next"));
        assertFalse(client.shouldOverrideUrlLoading(web, "comic://detail?nocomic=1"));
    }

    @Test
    public void anIntentLinkWithoutATargetDoesNotCrashThePage() {
        Intent intent = open("", "http://localhost:8080/links");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webOf(activity);

        // A bare intent: URI with no target must still be consumed, and the call must return
        // rather than throw.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent:#Intent;end"));
    }

    @Test
    public void aPageThatNeedsSignInAsksForItFirst() {
        // The test is skipped when a user is already signed in, because needLogin=true then asks
        // for nothing.
        org.junit.Assume.assumeFalse(UserInfoHelper.isLogin());
        Intent intent = open("", "http://localhost:8080/mine?needLogin=true");

        // Passes when nothing was started or when the started intent is not WebViewActivity; a
        // null component counts as not WebViewActivity.
        assertTrue(intent == null || !WebViewActivity.class.getName().equals(
                intent.getComponent() == null ? null : intent.getComponent().getClassName()));
    }

    @Test
    public void aPageLoadedAfterAFailedOneIsShown() {
        Intent intent = open("", "http://localhost:8080/event");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = webOf(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // A load that fails on a host lookup and then reaches 100 percent progress leaves the
        // WebView not VISIBLE.
        client.onPageStarted(web, "http://localhost:8080/event", null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://localhost:8080/event");
        chrome.onProgressChanged(web, 100);
        assertNotEquals(View.VISIBLE, web.getVisibility());

        // the next page opens without the retry button and loads
        client.onPageStarted(web, "http://localhost:8080/next", null);
        // A new page start followed by full progress must show the WebView again, so the failed
        // state has to be cleared when the next page starts.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void theAuthCookieGoesOnlyToTheAppsOwnPages() {
        SignedInUser user = SignedInUser.signIn("1001");
        try {
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open("", "http://localhost:8080/event")).setup().get();
            WebView web = webOf(activity);
            // The interface under "iqiyi_acg" returns the auth cookie for the page last started:
            // "cookie-1001" for user 1001 on the localhost page, and an empty string after a start
            // on an outside host.
            JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("iqiyi_acg");

            shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost:8080/event", null);
            assertEquals("cookie-1001", bridge.getAuthCookie());
            shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/today", null);
            assertEquals("", bridge.getAuthCookie());
        } finally {
            user.signOut();
        }
    }

    @Test
    public void thePageInitHandsTheUserOnlyToTheAppsOwnPages() throws Exception {
        SignedInUser user = SignedInUser.signIn("1001");
        try {
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open("", "http://localhost:8080/event")).setup().get();
            WebView web = webOf(activity);
            // The interface under "IqiyiJsBridge" is reached by reflection on its declared
            // invoke(String), made accessible. It takes a JSON message with a type field.
            Object bridge = shadowOf(web).getJavascriptInterface("IqiyiJsBridge");
            java.lang.reflect.Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class);
            invoke.setAccessible(true);

            // On the app's page, the init-page message makes the activity load a URL carrying the
            // user's cookie; the main looper must run before that URL shows as the last loaded
            // one.
            invoke.invoke(bridge, "{\"type\":\"JSBRIDGE_INIT_PAGE\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("cookie-1001"));
            // After an outside page is loaded, the same message loads nothing more: the last
            // loaded URL stays the outside one.
            web.loadUrl("https://news.example/today");
            invoke.invoke(bridge, "{\"type\":\"JSBRIDGE_INIT_PAGE\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://news.example/today", shadowOf(web).getLastLoadedUrl());
        } finally {
            user.signOut();
        }
    }

    @Test
    public void aShareOfALinkWithoutAShareTypeDoesNotCrashThePage() throws Exception {
        Intent intent = open("", "http://localhost:8080/event");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Object bridge = shadowOf(webOf(activity)).getJavascriptInterface("IqiyiJsBridge");
        java.lang.reflect.Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class);
        invoke.setAccessible(true);

        // A share request with a title and a link but no share type must be handled without
        // finishing the activity.
        invoke.invoke(bridge, "{\"type\":\"JSBRIDGE_SHARE\",\"request\":{\"title\":\"活动\",\"link\":\"http://localhost:8080/event\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
    }
}
