/*
 * Notification pair for a panel being opened and later closed.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface PanelCallback {
    void onPanelOpened();

    void onPanelClosed();

}
