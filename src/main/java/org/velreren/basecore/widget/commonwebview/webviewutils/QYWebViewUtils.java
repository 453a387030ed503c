package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The web views' small helpers: a long toast, whether the debug tools may be used (a debuggable
 * build), and the page timing settings the app's configuration keeps in its default preferences:
 * the timing switch (1 on), the sampled share of pages (0..1), and the urls and hosts always timed
 * (comma-separated lists).
 */
public class QYWebViewUtils {
    public static final String KEY_WEBVIEW_TIMING_FLAG = "webview_timing_flag";
    public static final String KEY_WEBVIEW_TIMING_RATE = "webview_timing_rate";
    public static final String KEY_WEBVIEW_TIMING_URL_LIST = "webview_timing_url_list";
    public static final String KEY_WEBVIEW_TIMING_HOST_LIST = "webview_timing_host_list";

    public static void defaultLongTimeToast(Context context, String content) {
        if (context == null) {
            return;
        }
        ToastUtils.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static boolean isAvailableDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getWebviewTimingFlag(Context context) {
        return SharedPreferencesFactory.get(context, KEY_WEBVIEW_TIMING_FLAG, 0);
    }

    public static float getWebTimingRate(Context context) {
        return SharedPreferencesFactory.get(context, KEY_WEBVIEW_TIMING_RATE, 0f);
    }

    public static List<String> getWebTimingUrlList(Context context) {
        return split(SharedPreferencesFactory.get(context, KEY_WEBVIEW_TIMING_URL_LIST, ""));
    }

    public static List<String> getWebTimingHostList(Context context) {
        return split(SharedPreferencesFactory.get(context, KEY_WEBVIEW_TIMING_HOST_LIST, ""));
    }

    /** Whether the item stands in the list; an empty item is in no list. */
    public static boolean isInList(String item, List<String> list) {
        return !TextUtils.isEmpty(item) && list != null && list.contains(item);
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        for (String part : value.split(",")) {
            String item = part.trim();
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }
}
