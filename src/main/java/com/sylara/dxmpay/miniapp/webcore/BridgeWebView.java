/*
 * A WebView set up for the bridge with JavaScript, storage, zoom and user-agent settings. It holds
 * the bridge state that BridgeUtil, BridgeWebViewClient and BridgeWebViewFetchCallback read and
 * change: pending reply callbacks keyed by id, an optional per-view default handler, and a list of
 * messages held until the page finishes loading. dispatchMessage pushes one message into the
 * page's JavaScript.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.sylara.dxmpay.util.UaUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends SafeWebView implements WebViewJavascriptBridge {
    /**
     * Reply callbacks keyed by id, including _fetchQueue for the queue fetch; entries are removed
     * once they fire.
     */
    Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private CallBackFunction backFunction = null;
    /**
     * Checked before BridgeCenter's default when a message names no handler.
     */
    IMiniAppInvokeHandler defaultHandler = null;
    /**
     * While this list is non-null, replies are appended to it instead of being sent. The client
     * flushes it when the page finishes and then sets it to null, after which replies are
     * dispatched at once.
     */
    List<Message> startupMessages = new ArrayList<Message>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public CallBackFunction getBackFunction() {
        return backFunction;
    }

    public List<Message> getStartupMessage() {
        return startupMessages;
    }

    public void setBackFunction(CallBackFunction backFunction) {
        this.backFunction = backFunction;
    }

    public void setDefaultHandler(IMiniAppInvokeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setStartupMessage(List<Message> startupMessages) {
        this.startupMessages = startupMessages;
    }

    /**
     * Uses reflection to put a controller with hidden zoom buttons into the private WebView field.
     * Any reflection failure is ignored and leaves the default controls in place.
     */
    public void setZoomControlGone(View view) {
        Field mZoomButtonsControllerField;
        try {
            mZoomButtonsControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomButtonsControllerField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsControllerField.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.getMessage();
            } catch (IllegalAccessException e) {
                e.getMessage();
            }
        } catch (SecurityException e) {
            e.getMessage();
        } catch (NoSuchFieldException e) {
            e.getMessage();
        }
    }

    /**
     * Runs from the SafeWebView constructor, before this class's field initialisers, so it must
     * not touch callbacks, startupMessages or other fields.
     */
    @Override
    protected void initSettings(Context context) {
        super.initSettings(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JS
        webSettings.setDomStorageEnabled(true); // 启用DOM临时缓存
        webSettings.setDatabaseEnabled(true);  // 启用数据库缓存
        String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir); //设置定位数据库的路径
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        } else {
            setZoomControlGone(this);
        }
        webSettings.setUseWideViewPort(true);
        // Fixes text at 100 percent so the page ignores the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);  //启用地理定位
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        clearCache(false);			// 清除上次缓存
        resumeTimers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        String ua = getSettings().getUserAgentString();
        String uaLog = "ua=" + ua;
        String personUa = UaUtil.getUserAgent(getContext());
        // The app's own agent string is appended after a space to the default one.
        ua = ua + " " + personUa;
        getSettings().setUserAgentString(ua);
    }

    void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        String javascriptCommand = String.format("javascript:DXMMiniApp._handleMessageFromNative(%s);", JSONObject.quote(messageJson));
        // Off the main thread the message is dropped without being sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.evaluateScript(this, javascriptCommand);
        }
    }
}
