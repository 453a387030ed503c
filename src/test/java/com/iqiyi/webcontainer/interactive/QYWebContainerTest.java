/*
 * Builds QYWebContainer from a CommonWebViewConfiguration or a route Intent, then acts as the web
 * engine by calling the panel's WebViewClient and WebChromeClient. It also plays the page's script
 * by calling the JavaScript interface registered under JS_INTERFACE_NAME. call hands that
 * interface a JSON message and idles the main looper so the posted answer runs. answer then
 * recovers the argument given to JS_RECEIVER from the last evaluated script. Only configurations
 * built with setIsShouldAddJs(true) are expected to get an answer.
 */
package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebviewBridge;

import host.HostRunner;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The web container screen (route iqiyi://router/qy_web_container) on a page of this machine's
 * web server (ApiConfig's web address): it loads the page under the configured title, takes the
 * page's own title, and answers the page's JS bridge calls through the handlers that the app
 * registers where it sets its web container up (the debug tools, the open-ad actions).
 */
@RunWith(HostRunner.class)
public class QYWebContainerTest {
    /**
     * ApiConfig's web address plus a help path; the tests check that this address is local.
     */
    private static final String PAGE = ApiConfig.getWebUrl() + "help/index.html";

    private static QYWebContainer open(CommonWebViewConfiguration conf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class);
        intent.putExtra(QYWebContainer.EXTRA_CONFIGURATION, conf);
        // setup() drives create, start and resume, so the page is loaded when this returns.
        return Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
    }

    /**
     * Every test starts from this page URL and the "Help" title, then adds its own options.
     */
    private static CommonWebViewConfiguration.Builder page() {
        return new CommonWebViewConfiguration.Builder().setSubtitle(PAGE).setTitle("Help");
    }

    /** What the page's script receiver was handed last, or null when nothing was answered. */
    private static JSONObject answer(WebView webView) throws Exception {
        // Null means nothing was evaluated, which is how a missing answer shows up.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        // Takes the text between "JS_RECEIVER(" and the last ')'. That text is a JS string
        // literal: for R("{\"func\":\"x\"}") the slice is "{\"func\":\"x\"}", JSONTokener reads it
        // as the string {"func":"x"}, and it is then parsed as an object. An unquoted object
        // argument would fail the String cast.
        String arg = script.substring(script.indexOf(WebviewBridge.JS_RECEIVER + "(") + WebviewBridge.JS_RECEIVER.length() + 1,
                script.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    private static void call(WebView webView, String message) {
        WebviewBridge.PageInterface page = (WebviewBridge.PageInterface)
                shadowOf(webView).getJavascriptInterface(WebviewBridge.JS_INTERFACE_NAME);
        // invoke is the entry the page's script calls, so this exercises the same path a real page
        // would.
        page.invoke(message);
        // The answer is posted to the main looper, so it is evaluated only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheLocalPageAndItsBridgeAnswers() throws Exception {
        QYWebContainer container = open(page().setIsShouldAddJs(true).build());
        WebView webView = container.getWebview();
        QYWebviewCorePanel panel = container.getWebviewPanel();

        // Confirms that PAGE points at this machine's server.
        assertTrue(PAGE.startsWith("http://localhost:"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", container.getNavigationBar().mTitleView.getText().toString());

        // the engine reports the page as it loads it
        panel.getWebViewClient().onPageStarted(webView, PAGE, null);
        // Progress reaching 100, followed by the finish, is expected to hide the progress bar.
        panel.getWebChromeClient().onProgressChanged(webView, 100);
        panel.getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(PAGE, panel.getCurrentPagerUrl());
        assertEquals(View.GONE, panel.getProgressBar().getVisibility());
        panel.getWebChromeClient().onReceivedTitle(webView, "Help center");
        // The page's own title replaces the configured "Help".
        assertEquals("Help center", container.getNavigationBar().mTitleView.getText().toString());

        call(webView, "{\"func\":\"debugDemo\",\"callback_handle\":7,\"arguments\":{\"name\":\"reader\"}}");
        JSONObject answer = answer(webView);
        assertEquals("debugDemo", answer.getString("func"));
        // The callback handle is sent as the number 7 and read back with getString as "7".
        assertEquals("7", answer.getString("callback_handle"));
        assertTrue(answer.getBoolean("success"));
        assertEquals("reader", answer.getJSONObject("response").getString("name"));
        // debugDemo echoes the name argument and adds a desc field.
        assertTrue(answer.getJSONObject("response").has("desc"));

        // an open-ad action: no ad module is in the app, so the module bus hands it its empty one
        call(webView, "{\"func\":\"JSBRIDGE_ACTION_ID_INIT_BD\",\"callback_handle\":8,\"arguments\":{\"app_id\":\"a1\"}}");
        answer = answer(webView);
        assertEquals("JSBRIDGE_ACTION_ID_INIT_BD", answer.getString("func"));
        assertTrue(answer.getBoolean("success"));
        // The empty ad module's result is expected to be 1.
        assertEquals(1, answer.getJSONObject("response").getInt("result"));
    }

    @Test
    public void anActionNoHandlerKnowsIsAnsweredAsFailed() throws Exception {
        QYWebContainer container = open(page().setIsShouldAddJs(true).build());
        // A message with no arguments and no handler for its func.
        call(container.getWebview(), "{\"func\":\"noSuchAction\",\"callback_handle\":3}");
        JSONObject answer = answer(container.getWebview());
        assertEquals("noSuchAction", answer.getString("func"));
        assertFalse(answer.getBoolean("success"));
    }

    @Test
    public void aPageNotAllowedTheAppsInterfacesGetsNoAnswer() throws Exception {
        // No setIsShouldAddJs here, so the page is not allowed the app's interfaces.
        QYWebContainer container = open(page().build());
        call(container.getWebview(), "{\"func\":\"debugDemo\",\"callback_handle\":1,\"arguments\":{}}");
        assertNull(answer(container.getWebview()));
    }

    @Test
    public void aLockedTitleStaysWhenThePageNamesItsOwn() {
        // The full-screen option is what keeps the configured title fixed in this test.
        QYWebContainer container = open(page().setFullScreen(true).build());
        container.getWebviewPanel().getWebChromeClient().onReceivedTitle(container.getWebview(), "Other");
        assertEquals("Help", container.getNavigationBar().mTitleView.getText().toString());
    }

    @Test
    public void backGoesThroughThePageHistoryThenCloses() {
        QYWebContainer container = open(page().build());
        // While the page has history, back is expected to call goBack once and keep the screen
        // open.
        shadowOf(container.getWebview()).setCanGoBack(true);
        container.onBackPressed();
        assertEquals(1, shadowOf(container.getWebview()).getGoBackInvocations());
        assertFalse(container.isFinishing());

        shadowOf(container.getWebview()).setCanGoBack(false);
        // Without history, the navigation bar's back button finishes the screen.
        container.getNavigationBar().mBackView.performClick();
        assertTrue(container.isFinishing());
    }

    @Test
    public void aRouteWithAUrlOpensItAndOneWithoutClosesTheScreen() {
        // The page comes only from the route's url parameter; there is no configuration extra.
        Intent withUrl = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .setData(Uri.parse("iqiyi://router/qy_web_container?url=" + Uri.encode(PAGE)));
        QYWebContainer container = Robolectric.buildActivity(QYWebContainer.class, withUrl).setup().get();
        assertEquals(PAGE, shadowOf(container.getWebview()).getLastLoadedUrl());

        Intent without = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class);
        // Only create() runs: with no URL the screen is expected to be finishing by then.
        assertTrue(Robolectric.buildActivity(QYWebContainer.class, without).create().get().isFinishing());
    }
}
