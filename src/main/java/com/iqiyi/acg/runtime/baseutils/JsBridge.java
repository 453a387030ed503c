/*
 * Lets a web page's JavaScript reach app functions through a WebView bridge. The page can read
 * login state, user data and version data, fetch the auth cookie, and ask the app to log in,
 * recharge, open screens or show a share dialog. Navigation calls go through ActivityLauncher or
 * MarchManager requests built on the host context. Most of them get that context from a weak
 * reference and do nothing once it has been cleared. The host must call setPageUrl as pages load,
 * because getAuthCookie uses that URL to decide whether to return the cookie.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    public interface ShareCallback {
        void onShareContent(String text);
    }

    /**
     * Held strongly and used only by share; the other callbacks read contextRef instead.
     */
    private Context context;
    private WeakReference<Context> contextRef;
    private ShareCallback shareListener;
    /**
     * Volatile because the bridge methods run on the WebView's JavaScript thread while setPageUrl
     * runs from page callbacks on the UI thread, so getAuthCookie must see the latest value.
     */
    private volatile String pageUrl;

    public JsBridge(Context context) {
        this.context = context;
        Pingback2.create();
        contextRef = new WeakReference<>(context);
    }

    public void setShareListener(ShareCallback shareListener) {
        this.shareListener = shareListener;
    }

    /** The page the web view now shows (its onPageStarted), whose host decides whether it gets the cookie. */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @JavascriptInterface
    public String getAuthCookie() {
        // Returns an empty string instead of the cookie when ApiConfig does not accept the current
        // page URL.
        return ApiConfig.isWebPage(pageUrl) ? UserInfoHelper.getAuthCookie() : "";
    }

    @JavascriptInterface
    public void getShareContent(String text) {
        // The call is dropped without notice when the text is empty or no listener is registered.
        if (!TextUtils.isEmpty(text) && shareListener != null) {
            shareListener.onShareContent(text);
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", UserInfoHelper.getUserId());
        // Uses a fixed placeholder name when the user name is empty, so the page always gets a
        // non-empty userName.
        dataMap.put("userName", TextUtils.isEmpty(UserInfoHelper.getUserName()) ? "未知人类" : UserInfoHelper.getUserName());
        dataMap.put("avatarUrl", UserInfoHelper.getUserIcon());
        return new JSONObject(dataMap).toString();
    }

    @JavascriptInterface
    public String getVersionInfo() {
        // Serialized as a flat JSON object of four string fields; because a HashMap is used, the
        // key order in the output is not fixed.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("qiyiId", DeviceIdProvider.getQiyiId(AppState.context));
        dataMap.put("comicVersion", "1.6.5");
        dataMap.put("srcplatform", "35");
        dataMap.put("qiyiVersion", AppInfo.getVersionName());
        return new JSONObject(dataMap).toString();
    }

    @JavascriptInterface
    public void goCharge() {
        Context context = contextRef.get();
        if (context != null) {
            UserInfoHelper.chargeNone(context);
        }
    }

    @JavascriptInterface
    public void goFunCharge() {
        Context context = contextRef.get();
        if (context != null) {
            UserInfoHelper.chargeFun(context, "");
        }
    }

    @JavascriptInterface
    public void goLogin() {
        UserInfoHelper.login(contextRef.get());
    }

    @JavascriptInterface
    public void goMyEnergyStation() {
        Context context = contextRef.get();
        if (context != null) {
            ActivityLauncher.launch(context, "energy_station", null);
        }
    }

    @JavascriptInterface
    public void goMyGoodsList() {
        Context context = contextRef.get();
        if (context != null) {
            ActivityLauncher.launch(context, "TARGET_RN_MINE_COUPON", null);
        }
    }

    @JavascriptInterface
    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    @JavascriptInterface
    public void openComicDetail(String qiPuId) {
        Context context = contextRef.get();
    }

    @JavascriptInterface
    public void openLightningDetail(String qiPuId) {
        // Sends ACTION_TO_DETAIL with the given id to the component registered as
        // COMIC_READER_COMPONENT; nothing happens if the context has been cleared.
        Context context = contextRef.get();
        if (context != null) {
            MarchManager.RequestBuilder requestBuilder = MarchManager
                    .createRequest("COMIC_READER_COMPONENT", context, "ACTION_TO_DETAIL");
            requestBuilder.putString("EXTRA_QIPU_ID", qiPuId);
            requestBuilder.build().run();
        }
    }

    @JavascriptInterface
    public void sendClickPingback(String bTag, String pTag, String rTag) {
        Context context = contextRef.get();
        if (context != null && context instanceof AcgBaseCompatActivity) {
            ((AcgBaseCompatActivity) context).getRPageSource();
        }
    }

    @JavascriptInterface
    public void share(String jsonData) {
        try {
            // Expects an object with the string fields title, text, url and pic. If any of them is
            // missing, getString throws, the catch logs the error and no share dialog is shown.
            JSONObject object = new JSONObject(jsonData);
            String title = object.getString("title");
            String content = object.getString("text");
            String url = object.getString("url");
            String icon = object.getString("pic");
            AcgShareParam acgShareParam = ShareHelper.buildWebpageParam(title, content, url, icon, null);
            // Uses the strongly held context field rather than contextRef.
            MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ShareComponent",
                    context, "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM");
            requestBuilder.putParcelable("EXTRA_ACG_SHARE_PARAM", acgShareParam);
            requestBuilder.build().run();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.logNet("js_invoke: " + "share" + " ,error: parse params error");
        }
    }

    @JavascriptInterface
    public String getAppInfo() {
        return "";
    }
}
