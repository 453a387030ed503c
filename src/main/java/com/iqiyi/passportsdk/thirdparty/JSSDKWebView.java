package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.utils.PassportLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passport's web view with its page bridge: the page calls invoke(json) with
 * {type, request}; "JSBRIDGE_CLOSE_PAGE" hands the request to the callback to close the page with
 * (its result and token), "JSBRIDGE_SET_TITLE" sets the title (as does the page's own title).
 */
public class JSSDKWebView extends EzWebView {

    /** What the hosting screen does for the page. */
    public interface PageCallback {
        void onClosePage(JSONObject request);

        void setTitle(String title);
    }

    public PageCallback uiCallback;

    public JSSDKWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), "PassportJsBridge");
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "PassportJsBridge");
    }

    @Override
    protected void onPageTitle(String title) {
        if (uiCallback != null && title != null) {
            uiCallback.setTitle(title);
        }
    }

    /** Runs one bridge call from the page, on the main thread. */
    void invokeJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            PassportLogger.logFormatted("JSSDKWebView", "json error : json = ", json);
            return;
        }
        String type = jsonObject.optString("type");
        if (uiCallback == null) {
            return;
        }
        if ("JSBRIDGE_CLOSE_PAGE".equals(type)) {
            uiCallback.onClosePage(jsonObject.optJSONObject("request"));
        } else if ("JSBRIDGE_SET_TITLE".equals(type)) {
            uiCallback.setTitle(jsonObject.optString("title"));
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void invoke(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    invokeJson(json);
                }
            });
        }
    }
}
