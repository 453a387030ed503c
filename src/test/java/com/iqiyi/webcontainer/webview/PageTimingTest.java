/*
 * Checks web-page timing. A page finished in CommonOnLineServiceActivity gets the collector
 * script, and calls on its CommonJSCollectorNew interface fill the WebViewTimingRecord that
 * DependentManager keeps per address. Preferences written by timingSettings decide whether a page
 * is timed, through the switch and the host list, with the sample rate set to 0. The load is
 * driven by hand through the panel's WebViewClient, and the collector is then called directly, as
 * the page script would call it. DependentManager is a singleton, so setUp resets its send flag
 * before each test.
 */
package com.iqiyi.webcontainer.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.DependentManager;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import host.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

import webview.timing.pingback.record.WebViewTimingRecord;

/**
 * A page loaded with timing (the online service page) runs the timing collector's script once it
 * has finished, and what the page hands the collector (window.qyJsCollector) fills the page's
 * timing record when the app's timing settings take the page.
 */
@RunWith(HostRunner.class)
public class PageTimingTest {
    private static final String PAGE = ApiConfig.getWebUrl() + "help/index.html";
    /**
     * The online service page loads the address with a locale query appended, and records are
     * keyed by this loaded address.
     */
    private static final String LOADED = PAGE + "?locale=zh-cn";

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // Clears a send flag an earlier test may have set, since the first test expects it to turn
        // true.
        DependentManager.getInstance().setShouldSendTiming(false);
    }

    private static void timingSettings(int flag, String hosts) {
        // The switch flag, listed hosts and sample rate; with the rate at 0 only the flag and the
        // host list decide.
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), QYWebViewUtils.KEY_WEBVIEW_TIMING_FLAG, flag, true);
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), QYWebViewUtils.KEY_WEBVIEW_TIMING_HOST_LIST, hosts, true);
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), QYWebViewUtils.KEY_WEBVIEW_TIMING_RATE, 0f, true);
    }

    /** The online service page, loaded and finished by the engine. */
    private static WebView openFinishedHelpPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonOnLineServiceActivity.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, new CommonWebViewConfiguration.Builder().setTitle("Help").build())
                .putExtra("ONLINE_SERVICE_URL", PAGE)
                .putExtra("APPEND_EXTRA_PARAM", false);
        CommonOnLineServiceActivity page = Robolectric.buildActivity(CommonOnLineServiceActivity.class, intent).setup().get();
        WebView webView = page.getWebview();
        // Robolectric's WebView only records loads; the address is pinned here, then page start
        // and finish are fed to the client by hand.
        assertEquals(LOADED, shadowOf(webView).getLastLoadedUrl());
        page.getWebviewPanel().getWebViewClient().onPageStarted(webView, LOADED, null);
        // This finish is what makes the panel evaluate the collector script the first test reads
        // back.
        page.getWebviewPanel().getWebViewClient().onPageFinished(webView, LOADED);
        return webView;
    }

    private static CommonJSCollectorNew collector(WebView webView) {
        // The panel adds the collector as a JavaScript interface and the shadow keeps it, so tests
        // call its methods as the page script would.
        return (CommonJSCollectorNew) shadowOf(webView).getJavascriptInterface(QYWebviewCorePanel.JS_COLLECTOR_NAME);
    }

    private static String timing() throws Exception {
        JSONObject t = new JSONObject();
        // Fixed navigation timing in milliseconds from 1000; the record fields are differences of
        // these, traced in the first test.
        t.put("navigationStart", 1000).put("domainLookupStart", 1010).put("domainLookupEnd", 1030)
                .put("connectStart", 1030).put("connectEnd", 1080).put("requestStart", 1080)
                .put("responseStart", 1200).put("responseEnd", 1260).put("domLoading", 1270)
                .put("domInteractive", 1500).put("domContentLoadedEventStart", 1510)
                .put("domContentLoadedEventEnd", 1520).put("domComplete", 1900)
                .put("loadEventStart", 1900).put("loadEventEnd", 1950);
        return t.toString();
    }

    @Test
    public void aTimedPageHandsItsTimingToTheCollectorWhichFillsItsRecord() throws Exception {
        timingSettings(1, "localhost");
        WebView webView = openFinishedHelpPage();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(script);
        assertTrue(script.contains("window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing))"));
        assertTrue(script.contains("window.qyJsCollector.resourceTiming("));

        // Plays the script's call with the loaded address and the timing JSON.
        collector(webView).jstiming(LOADED, timing());

        WebViewTimingRecord record = DependentManager.getInstance().getTimingRecord(LOADED);
        assertEquals(LOADED, record.url);
        // domComplete and loadEventStart are both 1900, so 900 is 1900 − navigationStart 1000.
        assertEquals("900", record.totalTime);
        // dns 1030 − 1010 = 20, tcp 1080 − 1030 = 50, req responseStart 1200 − requestStart 1080 =
        // 120, resp 1260 − 1200 = 60.
        assertEquals("20", record.dnsTime);
        assertEquals("50", record.tcpTime);
        assertEquals("120", record.reqTime);
        assertEquals("60", record.respTime);
        // dom 1900 − domLoading 1270 = 630, load 1950 − 1900 = 50, domInteractive 1500 − 1000 =
        // 500.
        assertEquals("630", record.domTime);
        assertEquals("50", record.loadTime);
        assertEquals("500", record.domInteractiveTime);
        assertEquals("", record.userId);
        assertNotNull(record.netWork);
        assertTrue(DependentManager.getInstance().isShouldSendTiming());
    }

    @Test
    public void aPageTheSettingsDoNotTakeIsNotTimed() throws Exception {
        // the switch on, but the page's host is not listed and no page is sampled
        timingSettings(1, "help.other.example");
        WebView webView = openFinishedHelpPage();
        collector(webView).jstiming(LOADED, timing());
        // A record comes back for the loaded address, but the unlisted host leaves its totalTime
        // null.
        assertNull(DependentManager.getInstance().getTimingRecord(LOADED).totalTime);

        // the switch off, the host listed
        timingSettings(0, "localhost");
        // A second page on the same address: with the switch at 0, the listed host alone does not
        // get it timed.
        webView = openFinishedHelpPage();
        collector(webView).jstiming(LOADED, timing());
        assertNull(DependentManager.getInstance().getTimingRecord(LOADED).totalTime);
        assertFalse(DependentManager.getInstance().isShouldSendTiming());
    }

    @Test
    public void theSlowestResourcesAndScriptsGoIntoTheRecord() throws Exception {
        timingSettings(1, "localhost");
        WebView webView = openFinishedHelpPage();
        String entries = "[{\"name\":\"a.js\",\"duration\":120.46},{\"name\":\"b.css\",\"duration\":80},"
                + "{\"name\":\"c.png\",\"duration\":300},{\"name\":\"d.js\",\"duration\":2},{\"name\":\"e.js?v=1\",\"duration\":500}]";
        collector(webView).resourceTiming(LOADED, entries);

        WebViewTimingRecord record = DependentManager.getInstance().getTimingRecord(LOADED);
        // The resource fields are filled later, so this waits up to 60 seconds in 20 ms steps for
        // both.
        long until = System.currentTimeMillis() + 60000;
        while ((record.topResources == null || record.topJsResources == null) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // Sorted by duration, largest first, to one decimal: e.js?v=1 500.0, c.png 300.0, a.js
        // 120.46 → 120.5; b.css 80 and d.js 2 are left out.
        assertEquals("e.js?v=1,500.0||c.png,300.0||a.js,120.5", record.topResources);
        // Only a.js and d.js appear as scripts; e.js?v=1 is not among them.
        assertEquals("a.js,120.5||d.js,2.0", record.topJsResources);
    }

    @Test
    public void aPageLoadedWithoutTimingGetsNoCollectorScript() {
        timingSettings(1, "localhost");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION,
                        new CommonWebViewConfiguration.Builder().setSubtitle(ApiConfig.getWebUrl() + "other.html").build());
        QYWebContainer container = Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
        String url = ApiConfig.getWebUrl() + "other.html";
        // A plain QYWebContainer page finished by hand is expected to get no evaluated script and
        // no record.
        container.getWebviewPanel().getWebViewClient().onPageFinished(container.getWebview(), url);
        assertNull(shadowOf(container.getWebview()).getLastEvaluatedJavascript());
        assertNull(DependentManager.getInstance().getTimingRecord(url));
    }
}
