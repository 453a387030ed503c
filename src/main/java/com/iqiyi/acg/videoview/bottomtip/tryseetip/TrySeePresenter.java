package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import com.iqiyi.acg.videoview.bottomtip.bean.TrialBottomTip;
import com.iqiyi.acg.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;

/**
 * The trial tip's presenter as TipsHolderTrySee calls it: it decides what the tip shows and
 * carries out its login and buy actions.
 */
public interface TrySeePresenter {

    void setEventListener(PlayerBaseTipsHolder.TipsEventListener eventListener);

    /**
     * Shows the tip for the item: the first stage (its text) when firstStage, else the operation
     * stage.
     */
    void showTrySeeTip(boolean firstStage, TrialBottomTip tip);

    void login();

    void buyVip();

    void buyVideo();
}
