/*
 * Callbacks for the trial-tip flow: login result, trial choice, purchase, VIP buy, coupon use and
 * selection, continuing and dismissal; the dialogs here use onBuyConfirmed, onUseCoupon,
 * onContinueWatch and onDismiss.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import com.iqiyi.acg.playertips2.BaseTip;
import com.iqiyi.acg.videoview.bottomtip.bean.TrialWatchingTipsBean;

import org.velreren.android.corejar.model.BuyData;

public interface TrySeeTipListener {
    void onLoginResult(boolean success, TrialWatchingTipsBean panelPieceBean);
    void onTrySeeChosen(PlaybackTrySeeCallback callback);
    void onBuyConfirmed(BuyData buyData);
    void onVipBuy();
    void onUseCoupon();
    void onContinueWatch();
    void onCouponSelected(BaseTip.Callback2 confirmCallback);

    void onDismiss();
}
