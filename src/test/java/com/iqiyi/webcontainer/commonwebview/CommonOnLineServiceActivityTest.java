/*
 * Opens CommonOnLineServiceActivity through the router and through direct Intents, then reads the
 * URL loaded into its web view from Robolectric's shadow. It also calls the panel's
 * WebViewClient.shouldInterceptRequest with hand-built requests. query splits a loaded URL into
 * its parameters, open builds the activity with a title, the page and the device-parameter flag,
 * and request builds a minimal GET request for a given URL.
 */
package com.iqiyi.webcontainer.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.commonwebview.resource.LocalResourceClient;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import host.HostRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.router.RouterTableInitializerQYContainer;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The online service page (route iqiyi://router/online_service_new) on a help page of this
 * machine's web server: it loads the page with the device's parameters and the reader's locale,
 * and its help scripts and style sheets kept on the device are served from there.
 */
@RunWith(HostRunner.class)
public class CommonOnLineServiceActivityTest {
    /**
     * ApiConfig's web address plus a help path; the loaded URLs are compared against it with
     * parameters appended.
     */
    private static final String PAGE = ApiConfig.getWebUrl() + "help/index.html";

    @Before
    public void setUp() {
        // Runs before each test so the app's context holder is bound before any activity is built.
        QyContext.bindContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Maps each parameter name to its first value, so a repeated name keeps only one. For example,
     * PAGE + "?locale=zh-cn&app_k=x" gives {locale=zh-cn, app_k=x}.
     */
    private static Map<String, String> query(String url) {
        Map<String, String> params = new java.util.HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    @Test
    public void theRouteOpensTheHelpPageWithTheDevicesParameters() {
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityRouter.getInstance().initActivityRouterTable(new RouterTableInitializerQYContainer());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("ONLINE_SERVICE_URL", PAGE);
        // The page is passed both as the ONLINE_SERVICE_URL option and as the route's encoded url
        // parameter.
        ActivityRouter.getInstance().start(from, "iqiyi://router/online_service_new?url=" + Uri.encode(PAGE), options);
        // Under Robolectric the router's start is only recorded, so the test builds the activity
        // itself from the recorded Intent.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonOnLineServiceActivity.class.getName(), started.getComponent().getClassName());

        CommonOnLineServiceActivity page = Robolectric.buildActivity(CommonOnLineServiceActivity.class, started).setup().get();
        String loaded = shadowOf(page.getWebview()).getLastLoadedUrl();
        // The loaded URL is passed as the failure message so a mismatch shows what was actually
        // loaded.
        assertTrue(loaded, loaded.startsWith(PAGE + "?"));
        Map<String, String> params = query(loaded);
        assertEquals("zh-cn", params.get("locale"));
        // Device parameter values vary by machine, so only their presence is checked.
        assertTrue(params.containsKey("app_k"));
        assertTrue(params.containsKey("dev_os"));
        assertFalse(page.isFinishing());
    }

    private static CommonOnLineServiceActivity open(boolean deviceParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonOnLineServiceActivity.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, new CommonWebViewConfiguration.Builder().setTitle("Help").build())
                .putExtra("ONLINE_SERVICE_URL", PAGE)
                .putExtra("APPEND_EXTRA_PARAM", deviceParams);
        // setup() runs create, start and resume, so the page has loaded its URL by the time it
        // returns.
        return Robolectric.buildActivity(CommonOnLineServiceActivity.class, intent).setup().get();
    }

    @Test
    public void withoutDeviceParametersOnlyTheLocaleIsAdded() {
        CommonOnLineServiceActivity page = open(false);
        // With the flag off, exactly the locale parameter is appended and nothing else.
        assertEquals(PAGE + "?locale=zh-cn", shadowOf(page.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void theHelpFilesKeptOnTheDeviceAnswerTheHelpHostsRequests() throws Exception {
        // The activity is expected to serve files kept under the cache folder's web/h5help; the
        // check passes whether the folder already exists or is made now.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "web/h5help");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        // The try-with-resources closes the file before the activity is opened and reads it.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "faq.js"))) {
            out.write("var faq = 1;".getBytes("UTF-8"));
        }
        CommonOnLineServiceActivity page = open(true);
        QYWebviewCorePanel panel = page.getWebviewPanel();
        // The panel's client must delegate to LocalResourceClient, which the following requests
        // exercise.
        assertTrue(panel.getWebViewClient().getCustomWebViewClientInterface() instanceof LocalResourceClient);
        WebView webView = page.getWebview();

        // mobile/js/faq.js on the help host maps to faq.js in the folder and is answered with a
        // JavaScript MIME type.
        WebResourceResponse local = panel.getWebViewClient().shouldInterceptRequest(webView,
                request("http://cserver.provider.example/mobile/js/faq.js"));
        assertNotNull(local);
        assertEquals("application/x-javascript", local.getMimeType());
        // The \A delimiter makes Scanner return the whole stream as one token.
        assertEquals("var faq = 1;", new Scanner(local.getData(), "UTF-8").useDelimiter("\\A").next());

        // a file the device does not keep, or another host's, is fetched by the page
        assertNull(panel.getWebViewClient().shouldInterceptRequest(webView,
                request("http://cserver.provider.example/mobile/js/other.js")));
        // The same path on another host gets null, so the web view fetches it itself.
        assertNull(panel.getWebViewClient().shouldInterceptRequest(webView,
                request("http://localhost/mobile/js/faq.js")));
    }

    /**
     * A subframe GET request with no headers and no gesture; the URL is parsed again on each
     * getUrl call.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }
}
