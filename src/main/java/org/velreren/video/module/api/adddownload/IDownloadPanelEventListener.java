/*
 * Callback through which a download panel reports events, either dismissal or a download change,
 * with untyped data.
 */
package org.velreren.video.module.api.adddownload;

import android.support.annotation.Keep;

@Keep
public interface IDownloadPanelEventListener {
    void onDownloadPanelEvent(EVNET_TYPE eventType, Object data);

    public static enum EVNET_TYPE {
        DISMISS,
        DOWNLOAD_CHANGED
    }
}
