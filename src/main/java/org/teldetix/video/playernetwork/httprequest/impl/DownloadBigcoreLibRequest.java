/*
 * A GET request that keeps its own header map and re-installs it into the parent on every accepted
 * addHeader call. As a result, the parent's default header map is replaced by the first header
 * added.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;

public class DownloadBigcoreLibRequest<T> extends PlayerRequestSafeImpl<T> {
    private Map<String, String> headers = new Hashtable<>();

    public void addHeader(String key, String value) {
        // Skips null values and keys that StringUtils.isEmpty rejects. Hashtable would throw on a
        // null value.
        if(!StringUtils.isEmpty(key) && value != null) {
            this.headers.put(key, value);
            this.setmHeaders(this.headers);
        }
    }

    public int getMethod() {
        return 1;
    }
}
