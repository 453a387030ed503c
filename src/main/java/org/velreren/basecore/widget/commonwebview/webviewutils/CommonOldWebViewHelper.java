package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Which of the web view's loading features take the new path (e.g. "interceptJSSDK": the JS
 * bridge script served from the app's assets). The features switched on are a comma-separated
 * list in the web view's settings ("webview_sp", key new_webview_load); none is on until the
 * settings name it.
 */
public class CommonOldWebViewHelper {
    public static final String SP_NAME = "webview_sp";
    public static final String KEY_NEW_LOAD = "new_webview_load";

    private static CommonOldWebViewHelper sInstance;
    private final Context mContext;

    private CommonOldWebViewHelper(Context context) {
        mContext = context;
    }

    public static synchronized CommonOldWebViewHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonOldWebViewHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** Whether feature loads the new way. */
    public boolean isUseNewWebView2Load(String feature) {
        if (TextUtils.isEmpty(feature)) {
            return false;
        }
        String features = SharedPreferencesFactory.get(mContext, KEY_NEW_LOAD, "", SP_NAME);
        if (TextUtils.isEmpty(features)) {
            return false;
        }
        for (String f : features.split(",")) {
            if (feature.equals(f.trim())) {
                return true;
            }
        }
        return false;
    }
}
