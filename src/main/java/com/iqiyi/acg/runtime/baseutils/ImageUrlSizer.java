/*
 * Rewrites an image URL to carry a size tag such as "_120_90", through a lazily created singleton.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlSizer {

    private static Map<String, String> sizeMap = new HashMap<>();

    private static ImageUrlSizer instance;

    /**
     * Double-checked locking creates a single instance on the first call.
     */
    public static ImageUrlSizer getInstance() {
        if (instance == null) {
            synchronized (ImageUrlSizer.class) {
                if (instance == null) {
                    instance = new ImageUrlSizer();
                }
            }
        }
        return instance;
    }

    public String buildSizedUrl(String prefixKey, String url, String sizeDefine) {
        // The result depends only on url and sizeDefine.
        return insertSizeSuffix(url, sizeDefine);
    }

    private String insertSizeSuffix(String url, String sizeDefine) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        //find out the pattern in url, and use sizeDefine to replace.
        //regex : _\d{1,4}_\d{1,4}\.
        Pattern pattern = Pattern.compile("_\\d{1,4}_\\d{1,4}\\.");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            // Every matching segment is replaced: "a_480_270.jpg" with "_120_90" gives
            // "a_120_90.jpg". sizeDefine is used as a replacement string, so a $ or \ in it is
            // treated specially.
            String replaced = matcher.replaceAll(sizeDefine + ".");
            return replaced;
        }
        int dotIndex = url.lastIndexOf(".");
        // Otherwise the tag goes before the last dot: "a.jpg" gives "a_120_90.jpg". A URL with no
        // dot, with its only dot first, or with a dot last comes back unchanged.
        if (dotIndex > 0 && dotIndex < url.length() - 1) {
            String suffix = url.substring(0, dotIndex);
            String pic = url.substring(dotIndex);
            suffix = suffix + sizeDefine + pic;
            return suffix;
        }
        return url;
    }
}
