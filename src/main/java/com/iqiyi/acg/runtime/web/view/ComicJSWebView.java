/*
 * Hosts H5 pages in a WebView and runs a two-way bridge with them. Page scripts call invoke on the
 * injected bridge object with a JSON string of the form {type, request}. The call is reposted to
 * the UI thread, dispatched by type in invokeJson, and answered through callJsMethod, which loads
 * a javascript: URL carrying {type, response:{result, msg, data}}. Separately, notifyJsEvent
 * pushes pause, resume, quit and network events to the page's onEventNotify hook. The host
 * Activity is held weakly, and the network listener registered in every constructor is keyed by
 * webTag so that destroy can unregister it.
 */
package com.iqiyi.acg.runtime.web.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.BitmapGallerySaver;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor2;
import com.iqiyi.acg.runtime.baseutils.ShareHelper;
import com.iqiyi.acg.runtime.baseutils.SignUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.velreren.baselib.net.NetworkStatus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    承载H5页面的WebView，通过IqiyiJsBridge处理H5的请求，并向H5通知页面和网络事件
 */

public class ComicJSWebView extends EzWebView {
    /**
     * Held weakly so the view does not keep a finished Activity alive, and every use checks get()
     * for null. The constructors cast their Context to Activity, so they need an Activity context.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Optional host hooks for close and title requests. When it is null, those requests skip the
     * callback and do nothing else for the title.
     */
    public JSSDKWebView.PageCallback pageCallback;
    /**
     * Key under which the network listener is registered. It is set in registerNetworkListener and
     * used by destroy to remove that listener.
     */
    private String webTag;

    @SuppressLint("AddJavascriptInterface")
    private void addJS() {
        // The name given here is the global object that page scripts use to reach JsBridge.invoke.
        addJavascriptInterface(new JsBridge(), "IqiyiJsBridge");
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public ComicJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The super view is built on the application context from AppState. The passed context is
        // kept only as the Activity reference.
        super(AppState.context, attrs, defStyleAttr);
        this.activityRef = new WeakReference<>((Activity) context);
        addJS();
        registerNetworkListener();
    }

    public ComicJSWebView(Context context, AttributeSet attrs) {
        super(AppState.context, attrs);
        this.activityRef = new WeakReference<>((Activity) context);
        addJS();
        registerNetworkListener();
    }

    public ComicJSWebView(Context context) {
        super(AppState.context);
        this.activityRef = new WeakReference<>((Activity) context);
        addJS();
        registerNetworkListener();
    }

    // 供H5调用的JS接口，在主线程中处理请求
    private class JsBridge {

        @JavascriptInterface
        public void invoke(final String json) {
            // JavascriptInterface methods run on a WebView background thread. post moves handling
            // to the UI thread, where the WebView and the Activity may be touched.
            post(new Runnable() {
                @Override
                public void run() {
                    invokeJson(json);
                }
            });
        }
    }

    // 处理h5传过来的data{type:xx,request:xxx}
    private void invokeJson(String json) {
        // Malformed JSON or a blank type ends the call after logging, and no response is sent to
        // the page.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            PassportLogger.logFormatted("JSSDKWebView", "json error : json = ", json);
            return;
        }
        String type = jsonObject.optString("type");
        if (PBUtils.isBlank(type)) {
            PassportLogger.log("JSSDKWebView", "type is empty");
            return;
        }
        PassportLogger.logFormatted("JSSDKWebView", "type = ", type);
        // optJSONObject returns null when "request" is missing or is not an object.
        // updateUserAuthCookie checks for that case.
        JSONObject requestJson = jsonObject.optJSONObject("request");
        // An unknown type keeps -1, and the second switch then does nothing.
        int switchInt = -1;
        switch (type) {
            case "JSBRIDGE_INIT_PAGE":
                switchInt = 0;
                break;
            case "JSBRIDGE_CLOSE_PAGE":
                switchInt = 1;
                break;
            case "JSBRIDGE_SYNC_USER":
                switchInt = 2;
                break;
            case "JSBRIDGE_SET_TITLE":
                switchInt = 3;
                break;
            case "JSBRIDGE_SHARE":
                switchInt = 4;
                break;
            case "JSBRIDGE_GET_SIGN":
                switchInt = 5;
                break;
            case "JSBRIDGE_NOTIFY":
                switchInt = 6;
                break;
        }
        switch (switchInt) {
            case 0:
                initPage();
                break;
            // The host callback is told first, and then the Activity is finished if it still
            // exists.
            case 1: {// 关闭页面
                if (pageCallback != null) {
                    pageCallback.onClosePage(requestJson);
                }
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            case 2: // 同步用户信息
                updateUserAuthCookie(requestJson);
                break;
            case 3: // 设置标题
                if (pageCallback != null) {
                    // The title is read from the top-level object, not from request.
                    pageCallback.setTitle(jsonObject.optString("title"));
                }
                break;
            case 4://调起App分享功能，分享纯文字或分享图片
                handleShare(requestJson);
                break;
            case 5: //获取sign
                requestSign(requestJson);
                break;
            case 6: //js通知web
                // By default onWebEvent only logs. Subclasses can override it to react to page
                // notifications.
                onWebEvent(requestJson.optString("event"), requestJson.optString("json"));
                break;
        }
    }

    /**
     * A shareType of 3 means an image sent as base64 text in imgUrl, and any other value is a text
     * or link share handed to the share component through MarchManager. For images, storage
     * permission is asked first. The picture is then decoded and saved on an io thread, and the
     * share starts on the main thread with the saved file path.
     */
    protected void handleShare(JSONObject requestJson) {
        final String title = requestJson.optString("title");
        final String desc = requestJson.optString("desc");
        final String imgUrl = requestJson.optString("imgUrl");
        final String link = requestJson.optString("link");
        final String shareType = requestJson.optString("shareType");
        // optInt also parses the string "3" as 3. A missing or non-numeric value gives 0, which
        // takes the text branch.
        if (requestJson.optInt("shareType") == 3) { // 分享图片
            Runnable shareRunnable = new Runnable() {

                @Override
                public void run() {
                    // 在子线程中将base64图片数据解码并保存到本地
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            Bitmap bitmap = null;
                            // Everything after the first comma is decoded, so a data-URL prefix is
                            // skipped. With no comma, indexOf gives -1 and the whole string is
                            // decoded.
                            byte[] decodedString = Base64.decode(imgUrl.substring(imgUrl.indexOf(",") + 1), Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            String imgLocalPath = null;
                            try {
                                // A null file or a caught Exception leaves imgLocalPath null,
                                // which is turned into an error below and ends in onError.
                                File ret = BitmapGallerySaver.saveBitmap(activityRef.get(), bitmap);
                                if(ret != null){
                                    imgLocalPath = ret.getAbsolutePath();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable t) {
                                throw new Exception();
                            }
                            if (imgLocalPath != null) {
                                emitter.onNext(imgLocalPath);
                            } else {
                                throw new Exception();
                            }
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<String>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(String imagePath) {
                                    AcgShareParam imgParam = ShareHelper.buildWebpageParam("", "",
                                            "", imagePath, null);
                                    imgParam.setShareType("image");
                                    Activity activity = activityRef.get();
                                    if (activity != null) {
                                        ShareHelper.shareThrottled(imgParam, activity);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Every failure, whether in decoding or in saving, shows the
                                    // same storage-permission hint.
                                    ToastUtils2.showToast(getContext(), "出错了！请到设置-应用-权限中开启存储权限");
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            };

            // The Activity must be an AcgBaseCompatActivity. The runnable runs only through its
            // permission-prompt helper.
            AcgBaseCompatActivity activity = (AcgBaseCompatActivity) activityRef.get();
            if (activity != null) {
                activity.runActionWithPermisionPrompt(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        AcgBaseCompatActivity.PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE, shareRunnable);
            }
        } else {// 分享文字、链接
            // In this branch imgUrl is passed on as the card picture URL, unlike in the image
            // branch.
            AcgShareParam shareParam = ShareHelper.buildWebpageParam(title, desc, link, imgUrl, null);
            Activity activity = activityRef.get();
            if (activity != null) {
                MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest(
                        "ShareComponent", activity, "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM");
                requestBuilder.putParcelable("EXTRA_ACG_SHARE_PARAM", shareParam);
                requestBuilder.build().execute();
            }
        }
    }

    /**
     * 给web端回返数据
     */
    public void callJsMethod(String type, int result, String msg, JSONObject data) {
        // org.json's put removes the key when the value is null, so a null msg or null data is
        // simply absent from response.
        JSONObject rootJson = new JSONObject();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", result);
            resultJson.put("msg", msg);
            resultJson.put("data", data);
            rootJson.put("type", type);
            rootJson.put("response", resultJson);
        } catch (JSONException e) {
            PassportLogger.log("JSSDKWebView", "callJsMethod error : " + e.getMessage());
            return;
        }
        // Backslashes are doubled before quotes are escaped, so the JSON survives inside a
        // single-quoted JS string. For example, a'b becomes a\'b, and an existing \ becomes \\. In
        // the reverse order, the backslash added for a quote would be doubled as well.
        String js = "javascript:window.iqiyi.invoke('" + rootJson.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
        PassportLogger.logFormatted("JSSDKWebView", "callJsMethod : type = ", type);
        // loadUrl with a javascript: URL runs the script in the current page.
        loadUrl(js);
    }

    @Override
    public void destroy() {
        // After the WebView teardown, the view is detached from its parent. The network listener
        // keyed by webTag is removed so no further events are sent, and the bridge object is
        // unregistered.
        super.destroy();
        removeAllViews();
        ViewParent vp = getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(this);
        }
        NetworkMonitor2.getInstance().removeListener(webTag);
        removeJavascriptInterface("IqiyiJsBridge");
    }

    /**
     * 给H5提供Native端的数据
     */
    protected void initPage() {
        // Only pages accepted by ApiConfig.isWebPage receive native data. Other pages get no reply
        // at all.
        if (!ApiConfig.isWebPage(getUrl())) {
            return;
        }
        JSONObject data = new JSONObject();
        JSONObject userJson = new JSONObject();
        try {
            // User fields are added only for a logged-in user who has a login response. The device
            // fields below are sent in either case.
            if (PassportManager.isLoggedIn()) {
                UserInfo.LoginResponse loginResponse = PassportManager.getCurrentUserInfo().getLoginResponse();
                if (loginResponse != null) {
                    // The user id goes through SignUtils.md5Hex inside the user object, and is
                    // also sent unchanged under a separate key below.
                    userJson.put("uid", SignUtils.md5Hex(loginResponse.getUserId()));
                    userJson.put("nickname", loginResponse.uname);
                    userJson.put("type", loginResponse.accountType);
                    userJson.put("icon", loginResponse.icon);
                    userJson.put("gender", loginResponse.gender);
                    userJson.put("isvip", UserInfoHelper.isVipUserNow());
                    if (loginResponse.vip != null) {
                        userJson.put("viplevel", loginResponse.vip.level);
                    }
                    data.put("P00001", loginResponse.cookie_qencry);
                    data.put("P00002", userJson);
                    data.put("P00003", loginResponse.getUserId());
                }
            }
            data.put("type", "iqiyi");
            data.put("deviceId", PassportManager.getAccountManager().getDeviceId());
            data.put("qyID", PassportManager.getAccountManager().getQyId());
            data.put("dfp", FingerPrintHelper.getFingerPrint());
            data.put("version", AppInfo.getVersion());
            data.put("deviceType", "GPhone");
            data.put("interactComicServer", "https://interact.example");
        } catch (JSONException e) {
            PassportLogger.log("JSSDKWebView", e.getMessage());
        }
        // The reply always reports result 1 with no msg.
        callJsMethod("JSBRIDGE_INIT_PAGE", 1, null, data);
    }

    public void notifyQuit() {
        // Tells the page it is being left, using the same onEventNotify path as the lifecycle
        // events.
        notifyJsEvent("EVENT_QUIT", null);
    }

    /**
     * Default handler for JSBRIDGE_NOTIFY. It only logs the event and its json, and sends no
     * reply.
     */
    public void onWebEvent(String event, String json) {
        PassportLogger.logFormatted("JSSDKWebView", "onWebEvent : event = ", event);
        PassportLogger.logFormatted("JSSDKWebView", "onWebEvent : json = ", json);
    }

    public void notifyJsEvent(String event, String json) {
        // A null event sends nothing, and a null json is sent as an empty string. The script
        // checks that onEventNotify exists, so pages without it ignore events.
        if (event != null) {
            String js = "javascript:if(window.onEventNotify)" + "window.onEventNotify('" + event + "', '"
                    + (json == null ? "" : json) + "');";
            PassportLogger.logFormatted("JSSDKWebView", "callJsMethod : js = ", js);
            // evaluateJavascript exists only from KITKAT on. On older systems the event is not
            // delivered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is notified only after the WebView's own pause handling.
        notifyJsEvent("EVENT_PAUSE", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyJsEvent("EVENT_RESUME", null);
    }

    private void registerNetworkListener() {
        // Each instance appends its own hashCode to the key, so several views can each register a
        // listener.
        webTag = "ComicJSWebView" + hashCode();
        // Wi-Fi, mobile data and loss of network each map to their own page event.
        NetworkMonitor2.getInstance().addListener(webTag, new NetworkMonitor2.NetworkChangeListener() {
            @Override
            public void onChangeToWIFI(NetworkStatus netStatus) {
                notifyJsEvent("EVENT_NETWORK_WIFI_CONNECTED", null);
            }

            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus netStatus) {
                notifyJsEvent("EVENT_NETWORK_WAN_CONNECTED", null);
            }

            @Override
            public void onChangeToOff(NetworkStatus netStatus) {
                notifyJsEvent("EVENT_NETWORK_UNAVAILABLE", null);
            }
        });
    }

    // h5传给native，更新用户信息
    protected void updateUserAuthCookie(JSONObject requestJson) {
        PassportLogger.log("JSSDKWebView", "updateUserAuthCookie");
        // When the user is not logged in or the page is not accepted, the method returns without
        // replying.
        if (!PassportManager.isLoggedIn() || !ApiConfig.isWebPage(getUrl())) {
            return;
        }
        String authcookie = null;
        if (requestJson != null) {
            authcookie = requestJson.optString("authcookie");
        }
        // A missing or blank authcookie is answered with result 0 and an error message. optString
        // gives "" for a missing key.
        if (PBUtils.isBlank(authcookie)) {
            callJsMethod("JSBRIDGE_SYNC_USER", 0, "authcookie is null", null);
            return;
        }
        // On success, the auth cookie is upgraded, VIP state is marked as renewed, and result 1 is
        // sent.
        AuthManager.getInstance().upgradeAuthCookie(authcookie);
        UserVipHelper.markVipRenewed();
        callJsMethod("JSBRIDGE_SYNC_USER", 1, null, null);
    }

    /**
     * Native端计算Sign并返回给H5
     */
    protected void requestSign(JSONObject requestJson) {
        // Unaccepted pages get no reply. Missing url, server or authCookie fields reach signUrl as
        // empty strings through optString.
        if (!ApiConfig.isWebPage(getUrl())) {
            return;
        }
        String signUrl = SignUtils.signUrl(requestJson.optString("url"), requestJson.optString("server"), requestJson.optString("authCookie"));
        JSONObject data = new JSONObject();
        try {
            data.put("sign", signUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The computed value is returned under "sign" with result 1. If put fails, data is sent
        // empty.
        callJsMethod("JSBRIDGE_GET_SIGN", 1, null, data);
    }
}
