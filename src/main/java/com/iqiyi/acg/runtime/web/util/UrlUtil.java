/*
 * Extracts a lowercase file extension from a URL string and maps it to a MIME type through
 * Android's MimeTypeMap.
 */
package com.iqiyi.acg.runtime.web.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class UrlUtil {
    /**
     * Get the file extension from a given URL
     * @return lowercase file extension without dot, or empty string if cannot be determined
     */
    public static String getFileExtension(final String url){
        // url must be non-null, since it is lowercased before the emptiness check.
        String localUrl = url.toLowerCase(Locale.ROOT);
        if(!TextUtils.isEmpty(localUrl)) {
            int start = localUrl.lastIndexOf('#');
            if (start > 0) {
                localUrl = localUrl.substring(0, start);
            }
            start = localUrl.indexOf('?');
            if (start > 0) {
                localUrl = localUrl.substring(0, start);
            }
            int scheme = localUrl.indexOf("://");
            start = localUrl.lastIndexOf('/');
            if (scheme >= 0 && start <= scheme + 2) {
                localUrl = "";
            } else if (start >= 0) {
                localUrl = localUrl.substring(start + 1);
            }
            if (!localUrl.isEmpty()) {
                start = localUrl.lastIndexOf('.');
                if (start >= 0) {
                    localUrl = localUrl.substring(start + 1);
                    return localUrl;
                }
            }
        }
        return "";
    }

    /**
     * Get the mime type for the URL's file extension
     */
    public static String getMimeType(final String url)
    {
        String type;
        String ext = UrlUtil.getFileExtension(url);
        MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        // Yields null when MimeTypeMap knows no mapping for the extension.
        type = typeMap.getMimeTypeFromExtension(ext);
        return type;
    }
}
