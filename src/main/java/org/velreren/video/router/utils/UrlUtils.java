/*
 * Static helpers that parse a URL string with android.net.Uri and read or add one part of it,
 * logging through LogUtils under one shared tag. Each getter returns null, -1 or an empty
 * collection for an empty URL instead of parsing it. getParameters, addQueryParameters and
 * getQueryParameter also catch parse exceptions and fall back to a default. No state is shared
 * beyond the tag.
 */
package org.velreren.video.router.utils;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class UrlUtils {

    private static final String TAG = "QYRouter";

    private UrlUtils() {
    }

    /**
     * 添加请求参数
     */
    public static String addQueryParameters(String url, String key, String value) {
        try {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter(key, value);
            return uriBuilder.build().toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "UrlUtils->addQueryParameters exception=" + e);
            // On any failure the input URL is returned unchanged.
            return url;
        }
    }

    /**
     * 获取路由目标的host
     */
    @Nullable
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "UrlUtils->getHost url is empty!");
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /**
     * 获取请求参数
     */
    public static HashMap<String, String> getParameters(String url) {
        HashMap<String, String> parameters = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "UrlUtils->getParameters url is empty!");
            return parameters;
        }
        try {
            final Uri uri = Uri.parse(url);
            final Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    // Uri.getQueryParameter returns the first decoded value, so for "?x=1&x=2" the
                    // map holds x=1.
                    parameters.put(name, uri.getQueryParameter(name));
                }
            }
            return parameters;
        } catch (UnsupportedOperationException error) {
            LogUtils.e(TAG, "error=" + error);
        } catch (Exception e) {
            LogUtils.e(TAG, "UrlUtils -> getParameters exception=" + e);
        }
        return parameters;
    }

    /**
     * 获取url中的path
     */
    public static List<String> getPathSegments(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "UrlUtils->getPathSegments url is empty!");
            return new ArrayList<>();
        }
        return Uri.parse(url).getPathSegments();
    }

    /**
     * 获取url端口
     */
    public static int getPort(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "UrlUtils->getPort url is empty!");
            return -1;
        }
        // Uri also gives -1 when the URL names no port.
        return Uri.parse(url).getPort();
    }

    /**
     * 获取url中的指定参数名的参数
     */
    @Nullable
    public static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            // The value Uri returns is already decoded once and is passed to StringUtils.decode
            // again; any exception makes the method return null.
            return StringUtils.decode(Uri.parse(url).getQueryParameter(key));
        } catch (Exception e) {
            LogUtils.e(TAG, "UrlUtils#getQueryParameter error=" + e);
            return null;
        }
    }

    /**
     * 获取通信协议
     */
    @Nullable
    public static String getScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "UrlUtils->getScheme url is empty!");
            return null;
        }
        return Uri.parse(url).getScheme();
    }
}
