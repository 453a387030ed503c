package com.iqiyi.acg.videoview.panelservice;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : Panel回调
 */

public interface PanelCallback<T> {
    /**
     * Delivers one result of type T from a panel.
     */
    void onResult(T data);
}
