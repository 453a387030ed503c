package com.iqiyi.acg.basewidget.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells animated (GIF) images from still ones, by the MIME type a picker reports or by the
 * extension of an image URL (any query or fragment after the path is ignored).
 */
public class MimeTypeUtils {
    public static final String MIME_GIF = "image/gif";

    public static boolean isGif(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && MIME_GIF.equals(mimeType.trim().toLowerCase(Locale.ROOT));
    }

    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
