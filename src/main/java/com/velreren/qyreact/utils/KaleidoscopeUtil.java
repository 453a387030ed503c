/*
 * Extracts a page id from a URL string. For one host it is the pageId query parameter, for another
 * it is the last path segment, and for any other host, empty input or a malformed URL the result
 * is null. parseParams turns the query into a decoded key/value map for the first case.
 */
package com.velreren.qyreact.utils;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class KaleidoscopeUtil {
    public static String getPageId(String uri) {
        String pageId = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                URL url = new URL(uri);

                if ("api.service.example".equals(url.getAuthority())) {
                    String query = url.getQuery();
                    Map<String, String> params = parseParams(query);
                    if (params != null) {
                        pageId = params.get("pageId");
                    }
                } else if ("pages.service.example".equals(url.getAuthority())) {
                    String path = url.getPath();
                    if (null != path) {
                        // For a path like /a/b/123 the last segment is 123; a path of only "/"
                        // splits to an empty array, leaving null.
                        String[] split = path.split("/");
                        if (split.length > 0) {
                            pageId = split[split.length - 1];
                        }
                    }
                }
            } catch (MalformedURLException me) {
                QYReactLog.e("getPageId", me);
            }
        }
        return pageId;
    }

    private static Map<String, String> parseParams(String query) {
        // Returns null for an empty query, which getPageId treats as no page id.
        if (StringUtils.isEmpty(query)) {
            return null;
        }
        Map<String, String> remap = new LinkedHashMap<String, String>();

        String[] keyValuePairs = query.split("&");
        for (String aPair : keyValuePairs) {

            // Pairs without '=' are skipped, a pair whose escapes fail to decode is logged and
            // skipped, and a repeated key keeps its last value.
            int idx = aPair.indexOf("=");
            if (idx < 0)
                continue;
            try {
                String key = URLDecoder.decode(aPair.substring(0, idx), "UTF-8");
                String value = URLDecoder.decode(aPair.substring(idx + 1), "UTF-8");

                remap.put(key, value);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                QYReactLog.e("parseParams error", e);
            }

        }
        return remap;
    }

}
