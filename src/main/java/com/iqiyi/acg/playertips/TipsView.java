/*
 * Display side of the tips pair: it keeps a reference to its controller and a PlayerStatus, and
 * shows, updates or hides bottom and center tips by bean.
 */
package com.iqiyi.acg.playertips;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

/**
 * 视频提示窗口
 */
public interface TipsView {
    void setController(TipsController controller);

    void setStatusListener(PlayerStatus listener);

    void showBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void updateBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void hideBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void dismissTips();

    void setVisible(boolean visible);

    void showCenterTip(IPanelPieceBean.ICenterTipsBean bean);

    void updateCenterTip(IPanelPieceBean.ICenterTipsBean bean);
}
