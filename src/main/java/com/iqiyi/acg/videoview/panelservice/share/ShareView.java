package com.iqiyi.acg.videoview.panelservice.share;

import com.iqiyi.acg.videoview.panelservice.PanelView;

/**
 * package : com.iqiyi.acg.videoview.panelservice.share
 * description : ShareView
 */

public interface ShareView extends PanelView<SharePresenter> {
}
