/*
 * Exposes one JavaScript-callable method that marks the attached panel as PWA-ready; the panel is
 * set separately through setPanel and may be absent.
 */
package webview.pwa;

import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Lets page script report a ready service worker back to the native panel; CHECK_SW_SCRIPT calls
 * checksw() on the object exposed under JS_INTERFACE_NAME.
 */
public class PwaBridge {
    public static String JS_INTERFACE_NAME = "PwaJsInject";
    /**
     * The interface name is concatenated in when the class initializes, so later assignments to
     * JS_INTERFACE_NAME do not change this script.
     */
    public static String CHECK_SW_SCRIPT = "javascript:if ('serviceWorker' in navigator) {\n" +
            "    console.log('serviceworker in navigator');\n" +
            "    navigator.serviceWorker.ready.then(\n" +
            "      function(serviceWorkerRegistration) { \n" +
            "        console.log('serviceworker has ready');\n" +
            "\t    window." + JS_INTERFACE_NAME + ".checksw();\n" +
            "\n" +
            "      });\n" +
            "} else {\n" +
            "     console.log('serviceworker not in navigator');\n" +
            "};";
    QYWebviewCorePanel panel;
    public void setPanel(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @JavascriptInterface
    public void checksw() {
        DebugLog.log(JS_INTERFACE_NAME, "checksw");
        // Reads the field once so the null check and the call use the same reference even if
        // setPanel runs on another thread.
        QYWebviewCorePanel currentPanel = panel;
        if (currentPanel != null) {
            currentPanel.setIsPwaReady(true);
        }
    }

}
