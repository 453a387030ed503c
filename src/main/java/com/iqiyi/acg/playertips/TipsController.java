/*
 * Controller-side API for player tips. Bottom tips are shown, updated or hidden by bean, and the
 * whole tip layer can be reset, dismissed or hidden. Toggles, retries and buy-info requests arrive
 * from the tips. It also listens to the activity lifecycle and needs a TipsView and a PlayerStatus
 * wired in through its setters.
 */
package com.iqiyi.acg.playertips;

import android.support.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.player.ActivityLifecycleListener;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 提示文本控制层API
 */
public interface TipsController extends ActivityLifecycleListener {
    void showBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void updateBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void hideBottomTip(IPanelPieceBean.IBottomTipsBean bean);

    void onTipsReset();

    void onTipsDismiss();

    void onTipsHide();

    void onPlayerRequest();

    void onDolbyToggle(boolean checked);

    void onLanguageToggle(boolean checked);

    void setBuyInfoCallback(@Nullable IPlayerRequestCallBack<BuyInfo> callback);

    /**
     * 设置view
     *
     * @param tipsView
     */
    void setTipsView(TipsView tipsView);

    /**
     * 播放器展示需要播放器真实状态
     *
     * @param listener
     */
    void setStatusListener(PlayerStatus listener);
}
