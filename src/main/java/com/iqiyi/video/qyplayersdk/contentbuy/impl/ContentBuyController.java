/*
 * Delegates every content-buy operation to a single IBuyBizController given in the constructor and
 * adds nothing of its own. Each method checks the controller for null even though the constructor
 * marks it @NonNull: boolean methods then return false, getBuyInfo returns null and the void
 * methods do nothing. getBizController exposes the wrapped controller so callers can reach methods
 * beyond this interface.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;

public class ContentBuyController implements IContentBuy<IBuyBizController> {
    private IBuyBizController mBizController;

    public ContentBuyController(@NonNull IBuyBizController bizController) {
        mBizController = bizController;
    }

    @Override
    public void cancelRequest() {
        if (mBizController != null) {
            mBizController.cancelRequest();
        }
    }

    @Override
    public void clearBuyInfo() {
        if (mBizController != null) {
            mBizController.clearBuyInfo();
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        return mBizController != null ? mBizController.getBuyInfo() : null;
    }

    @Override
    public boolean onErrorCallback(PlayerError playerError, boolean v2) {
        // False both when no controller is present and when it did not handle the error, so the
        // caller cannot tell these apart.
        return mBizController != null && mBizController.onErrorCallback(playerError, v2);
    }

    @Override
    public boolean onErrorV2Callback(PlayerErrorV2 v2, boolean vipEquity) {
        return mBizController != null && mBizController.onErrorV2Callback(v2, vipEquity);
    }

    @Override
    public void onQimoUnlockLayerShow(String tvId) {
        if (mBizController != null) {
            mBizController.onQimoUnlockLayerShow(tvId);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (mBizController != null) {
            mBizController.onTrialWatchingEnd();
        }
    }

    @Override
    public void onUnlockErrorCallback() {
        if (mBizController != null) {
            mBizController.onUnlockErrorCallback();
        }
    }

    @Override
    public void release() {
        if (mBizController != null) {
            mBizController.release();
        }
    }

    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        if (mBizController != null) {
            mBizController.requestBuyInfo(callback);
        }
    }

    @Override
    public void requestShowVipLayer(PlayerInfo playerInfo) {
        if (mBizController != null) {
            mBizController.requestShowVipLayer(playerInfo);
        }
    }

    @Override
    public IBuyBizController getBizController() {
        return mBizController;
    }
}
