package com.iqiyi.webcontainer.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The share content of the page the common web view shows (its URL, title, description and
 * picture, reset on each new page), the URLs of the pages visited, and the URL clean-up a share
 * link needs.
 */
public class RefreshAction {
    public static String shareUrl = "";
    public static String shareTitle = "";
    public static String shareDesc = "";
    public static String shareImage = "";
    public static Stack<String> shareUrlStack = new Stack<>();

    /**
     * The URL without the named query parameters (the rest keep their order); an empty URL gives
     * defaultValue.
     */
    public static String removeParams(String url, String[] names, String defaultValue) {
        if (TextUtils.isEmpty(url)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameterNames().isEmpty() || names == null) {
            return url;
        }
        List<String> removed = Arrays.asList(names);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (removed.contains(name)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
}
