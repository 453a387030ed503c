package com.iqiyi.acg.videoview.panelservice;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : 某个panel的listener
 */

public interface Panel {

    /**
     * 通知panel管理者  panel关闭了
     */
    void onPanelVisibilityChanged(boolean isVisible);
}
