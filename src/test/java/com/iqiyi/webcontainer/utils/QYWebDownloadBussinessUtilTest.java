/*
 * Tests QYWebDownloadBussinessUtil with a fake download module registered in ModuleCenter under
 * "adappdownload". Every call the util makes lands in DownloadModule, and the state it reads comes
 * from the module's single bean. A QYWebContainer activity supplies the web view, and the util is
 * driven in order: initParams, registerCallback, flushButton presses, then destroy. The page's
 * replies are read back by parsing the last script the web view evaluated. The module stays in the
 * process-wide ModuleCenter until tearDown removes it.
 */
package com.iqiyi.webcontainer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.WebViewCallbackHost;
import com.iqiyi.webcontainer.webview.WebviewBridge;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * A web page's app download button: the page's download helper hands the button's presses to the
 * app's download module (here one in this process that keeps what it is asked) and reports the
 * download's state to the page through the bridge call's answer: data with status (6 once the app
 * is installed) and progress while downloading, and result 1.
 */
@RunWith(HostRunner.class)
public class QYWebDownloadBussinessUtilTest {
    private static final String PAGE = ApiConfig.getWebUrl() + "activity/game.html";
    private static final String APK = ApiConfig.getWebUrl() + "apk/game.apk";

    /** The app's download module, in this process: it keeps the calls and one download's state. */
    static class DownloadModule implements IAdAppDownload {
        final List<String> calls = new ArrayList<>();
        /**
         * One bean is returned by both getDataByUrlOrPackageName and registerCallback, so a status
         * the test sets on it is what the util reads next.
         */
        final AdAppDownloadBean state = new AdAppDownloadBean();
        /**
         * Held from registerCallback until unRegisterCallback clears it; tests call it directly to
         * play the module's progress and failure reports.
         */
        Callback<AdAppDownloadBean> listener;
        /**
         * The Game the last start received, so the test can check the app fields the util filled
         * in.
         */
        Game started;

        public void startDownloadTask(String url, Game game) { calls.add("start " + url); started = game; }
        public void pauseDownloadTask(AdAppDownloadExBean exbean) { calls.add("pause " + exbean.getDownloadUrl()); }
        public void resumeDownloadTask(AdAppDownloadExBean exbean) { calls.add("resume " + exbean.getDownloadUrl()); }
        public void deleteDownloadTask(AdAppDownloadExBean exbean) { calls.add("delete"); }
        public void installApp(AdAppDownloadExBean exbean) { calls.add("install " + exbean.getPackageName()); }
        public List<AdAppDownloadBean> getAllAdAppList() { return new ArrayList<>(); }
        public AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean exbean) { return state; }
        public AdAppDownloadBean registerCallback(AdAppDownloadExBean exbean, Callback<AdAppDownloadBean> callback) {
            calls.add("listen " + exbean.getDownloadUrl());
            listener = callback;
            return state;
        }
        public void unRegisterCallback(AdAppDownloadExBean exbean, Callback<AdAppDownloadBean> callback) {
            calls.add("unlisten");
            listener = null;
        }
        public void startDownloadTask(String url, Game game, String block, Activity activity) { calls.add("start " + url); started = game; }
        public void resumeDownloadTask(AdAppDownloadExBean exbean, String block, Activity activity) { calls.add("resume " + exbean.getDownloadUrl()); }
        public void updateData(PluginCenterExBean exbean) { }
        public void updateAllData(PluginCenterExBean exbean) { }
        public void setAllowMobile(boolean allow) { }
        public boolean getAllowMobile() { return false; }
        public AdAppDownloadBean registerCallbackNew(AdAppDownloadExBean exbean, IBinder callback) { return state; }
        public void unRegisterCallbackNew(AdAppDownloadExBean exbean, IBinder callback) { }
    }

    @After
    public void tearDown() {
        // ModuleCenter is shared by the whole process; removing the fake keeps it out of later
        // tests.
        ModuleCenter.getInstance().unregisterModule("adappdownload");
    }

    private static JSONObject lastAnswer(QYWebContainer page) throws Exception {
        // Gives null when the page has run no script yet.
        String script = shadowOf(page.getWebview()).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        // Takes the text between the receiver's opening bracket and the last closing bracket. That
        // argument is a quoted JS string, so JSONTokener first yields a String, which is then
        // parsed as the object. For example, the argument "{\"result\":1}" gives {"result":1}.
        String arg = script.substring(script.indexOf(WebviewBridge.JS_RECEIVER + "(") + WebviewBridge.JS_RECEIVER.length() + 1,
                script.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    @Test
    public void theButtonDrivesTheDownloadAndThePageHearsItsState() throws Exception {
        DownloadModule module = new DownloadModule();
        ModuleCenter.getInstance().registerModule("adappdownload", module);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, new CommonWebViewConfiguration.Builder().setSubtitle(PAGE).build());
        QYWebContainer page = Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();

        QYWebDownloadBussinessUtil util = new QYWebDownloadBussinessUtil();
        // Both download URL arguments are APK. The callback host's "downloadApp" and "9" come back
        // in the answer as func and callback_handle.
        util.initParams(page, PAGE, APK, APK, "tunnel-7", "icon.png", "Star Game", "com.example.stargame",
                new WebViewCallbackHost(page.getWebviewPanel(), "downloadApp", "9"));
        // Must run before module.listener is used below; the module stores the callback and logs
        // "listen" with the APK URL.
        util.registerCallback(-2);
        assertTrue(module.calls.contains("listen " + APK));

        // not downloaded yet: the press starts it with the page's app
        util.flushButton(-2);
        assertEquals("start " + APK, module.calls.get(module.calls.size() - 1));
        assertEquals("Star Game", module.started.appName);
        assertEquals("com.example.stargame", module.started.appPackageName);
        assertEquals("tunnel-7", module.started.tunnelData);

        // the module reports the download running: the page hears the state
        module.state.setStatus(1);
        module.state.setDownloadUrl(APK);
        // Plays the module's report of status 1 for the URL; the util answers the page through the
        // callback host with result 1.
        module.listener.onSuccess(module.state);
        JSONObject answer = lastAnswer(page);
        assertEquals("downloadApp", answer.getString("func"));
        assertEquals("9", answer.getString("callback_handle"));
        JSONObject response = answer.getJSONObject("response");
        assertEquals(1, response.getInt("result"));
        assertEquals(1, response.getJSONObject("data").getInt("status"));
        // Only the presence of progress is checked, since the bean's progress was never set.
        assertTrue(response.getJSONObject("data").has("progress"));
        assertEquals(APK, response.getJSONObject("data").getString("mAppDownloadUrl"));

        // pressed while downloading: paused; when done: installed
        util.flushButton(1);
        assertEquals("pause " + APK, module.calls.get(module.calls.size() - 1));
        util.flushButton(2);
        assertEquals("install com.example.stargame", module.calls.get(module.calls.size() - 1));

        // once the app is on the device the page is told so (status 6)
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.stargame";
        // Puts the package on the shadow package manager so the util finds it on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        module.state.setStatus(2);
        // With the package present the answer reports 6, though the bean still says 2.
        util.flushButton(100);
        assertEquals(6, lastAnswer(page).getJSONObject("response").getJSONObject("data").getInt("status"));

        // destroy unregisters, so the module logs "unlisten" and drops the stored listener.
        util.destroy();
        assertEquals("unlisten", module.calls.get(module.calls.size() - 1));
        assertNull(module.listener);
    }

    @Test
    public void aFailedDownloadIsReportedWithResultZero() throws Exception {
        DownloadModule module = new DownloadModule();
        ModuleCenter.getInstance().registerModule("adappdownload", module);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class)
                .putExtra(QYWebContainer.EXTRA_CONFIGURATION, new CommonWebViewConfiguration.Builder().setSubtitle(PAGE).build());
        QYWebContainer page = Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
        QYWebDownloadBussinessUtil util = new QYWebDownloadBussinessUtil();
        util.initParams(page, PAGE, APK, APK, "", "", "Star Game", "com.example.stargame",
                new WebViewCallbackHost(page.getWebviewPanel(), "downloadApp", "3"));
        util.registerCallback(-2);
        // A failure report with a message; the answer carries result 0 and data without status.
        module.listener.onFail("no space");
        JSONObject response = lastAnswer(page).getJSONObject("response");
        assertEquals(0, response.getInt("result"));
        assertFalse(response.getJSONObject("data").has("status"));
    }
}
