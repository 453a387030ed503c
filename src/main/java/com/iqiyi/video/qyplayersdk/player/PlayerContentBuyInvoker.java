/*
 * Adapts a QYMediaPlayer to the ContentBuyHost contract. Each call forwards to one player method
 * and does nothing, or returns null or false, when the player is null. The cancel and tip calls
 * also log under PLAY_SDK_CONTENT_BUY before forwarding.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.contentbuy.ContentBuyHost;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;

public class PlayerContentBuyInvoker implements ContentBuyHost {
    private QYMediaPlayer player;

    public PlayerContentBuyInvoker(QYMediaPlayer player) {
        this.player = player;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player != null ? player.getPlayerInfo() : null;
    }

    @Override
    public void cancelRequest() {
        DebugLog.i("PLAY_SDK_CONTENT_BUY", new Object[]{"ContentBuyInvokerImpl", ", contentBuyIntecept."});
        if (player != null) {
            // Cancelling a buy request stops ad playback on the player.
            player.stopAdPlayback();
        }
    }

    @Override
    public boolean isBuyRequestBlocked() {
        // A buy request counts as blocked while the player reports that an ad is pausing.
        return player != null ? player.isAdPausing() : false;
    }

    @Override
    public void showLivingTip(int i) {
        DebugLog.i("PLAY_SDK_CONTENT_BUY", new Object[]{"ContentBuyInvokerImpl", ", show living tip."});
        if (player != null) {
            player.notifyCodeChange(i);
        }
    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {
        DebugLog.i("PLAY_SDK_CONTENT_BUY", new Object[]{"ContentBuyInvokerImpl", ", show vip tip."});
        if (player != null) {
            player.notifyBuyInfo(buyInfo);
        }
    }
}
