/*
 * Connects player events to a TipsView. Most calls are passed to the view given through
 * setTipsView, while retry and buy-info requests go to the PlayerView. updateBottomTip,
 * showBottomTip and onDolbyToggle use the view without a null check, so setTipsView must run
 * before them. The other view calls do nothing while the view is null.
 */
package com.iqiyi.acg.playertips;

import android.support.annotation.Nullable;

import com.iqiyi.acg.videoview.bottomtip.bean.CenterTipsConstants;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.player.PlayerView;
import com.iqiyi.acg.videoview.player.VideoPlayer;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public class DefaultTipsController implements TipsController {
    private PlayerView player;
    private TipsView view;

    public DefaultTipsController(PlayerView player, VideoPlayer controller) {
        this.player = player;
    }

    @Override
    public void setTipsView(TipsView tipsView) {
        this.view = tipsView;
    }

    @Override
    public void updateBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        view.updateBottomTip(bean);
    }

    @Override
    public void onDolbyToggle(boolean checked) {
        // When checked, the shared default center tip is shown. When unchecked, it goes through
        // updateCenterTip, which in TipsViewImpl hides that tip and clears the center container.
        if (checked) {
            view.showCenterTip(CenterTipsConstants.DEFAULT_CENTER_TIPS);
        } else {
            view.updateCenterTip(CenterTipsConstants.DEFAULT_CENTER_TIPS);
        }
    }

    @Override
    public void onTipsHide() {
        // onTipsHide and onTipsReset behave the same here: setVisible(false), which in
        // TipsViewImpl removes every bottom tip at once, without a fade.
        if (view != null) {
            view.setVisible(false);
        }
    }

    @Override
    public void onTipsReset() {
        if (view != null) {
            view.setVisible(false);
        }
    }

    @Override
    public void showBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        view.showBottomTip(bean);
    }

    @Override
    public void onLanguageToggle(boolean checked) {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onPlayerRequest() {
        // Reached from a tip's onRetry callback in TipsViewImpl.
        player.getWebUrl();
    }

    @Override
    public void setStatusListener(PlayerStatus listener) {
        if (view != null) {
            view.setStatusListener(listener);
        }
    }

    @Override
    public void hideBottomTip(IPanelPieceBean.IBottomTipsBean bean) {
        if (view != null) {
            view.hideBottomTip(bean);
        }
    }

    @Override
    public void setBuyInfoCallback(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        // The callback may be null, as the annotation allows, and goes to the player as it is.
        player.requestBuyInfo(callback);
    }

    @Override
    public void onTipsDismiss() {
        if (view != null) {
            view.dismissTips();
        }
    }
}
