/*
 * Share panel presenter contract, adding requestHide so its view can ask the panel to close.
 */
package com.iqiyi.acg.videoview.panelservice.share;

import com.iqiyi.acg.videoview.panelservice.PanelPresenter;

/**
 * package : com.iqiyi.acg.videoview.panelservice.share
 * description : SharePresenter
 */

public interface SharePresenter extends PanelPresenter {
    void requestHide();
}
