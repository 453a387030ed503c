package com.iqiyi.webview.biz.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The web container opened for a true-view ad's landing page (from type 14) with the ad's extra
 * info: when the ad asks clicks to go to its deeplink and the ad's app is installed, a tap on the
 * page opens the deeplink in the page instead of reaching the page.
 */
@RunWith(HostRunner.class)
public class AdBusinessExtensionTest {
    private static final String PAGE = ApiConfig.getWebUrl() + "ad/landing.html";
    private static final String APP = "com.example.adapp";

    private static QYWebContainer open(int fromType, String adExtra) {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setSubtitle(PAGE)
                .setPackageName(APP).setAdExtrasInfo(adExtra).setFromType(fromType).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, conf);
        return Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
    }

    private static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A tap on the page; true when something took it. */
    private static boolean tap(WebView webView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        webView.dispatchTouchEvent(down);
        return webView.dispatchTouchEvent(up);
    }

    @Test
    public void aTapOnATrueViewAdsPageOpensItsDeeplinkWhenItsAppIsInstalled() {
        install();
        QYWebContainer container = open(14, "{\"clickForDeeplink\":1,\"deeplink\":\"adapp://open?id=7&n='x'\"}");
        WebView webView = container.getWebview();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        assertTrue(tap(webView));
        assertEquals("window.location.href='adapp://open?id=7&n=\\'x\\''", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void otherPagesKeepTheirTaps() {
        // the ad's app is not installed
        QYWebContainer container = open(14, "{\"clickForDeeplink\":1,\"deeplink\":\"adapp://open\"}");
        assertFalse(tap(container.getWebview()));
        assertNull(shadowOf(container.getWebview()).getLastEvaluatedJavascript());

        install();
        // not a true-view ad
        container = open(3, "{\"clickForDeeplink\":1,\"deeplink\":\"adapp://open\"}");
        assertFalse(tap(container.getWebview()));
        // the ad does not ask for its deeplink, or its extra info is not JSON
        container = open(14, "{\"clickForDeeplink\":0,\"deeplink\":\"adapp://open\"}");
        assertFalse(tap(container.getWebview()));
        container = open(14, "clickForDeeplink=1");
        assertFalse(tap(container.getWebview()));
        assertNull(shadowOf(container.getWebview()).getLastEvaluatedJavascript());
    }
}
