/*
 * Fetches buy info through a ContentBuyRequest, caches it, and asks the host to show either a
 * live-not-started tip or a VIP tip. The trial-end, unlock-error and by-video-id entry points
 * reuse the cached buy info when it is present. Otherwise they start a request whose shared
 * success callback stores the parsed result and then asks for the tip. Each new request cancels
 * the previous one. release() drops the cache and the host, and sets a flag so that late responses
 * are ignored.
 */
package com.iqiyi.video.qyplayersdk.contentbuy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchHelper;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.request.ContentBuyRequest;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 封装付费内容相关逻辑
 */
public class ContentBuyController implements ContentBuy {

    private ContentBuyHost host;
    /**
     * Holds the latest request sent; it is cancelled before the next send, and its object is used
     * to parse the response.
     */
    private ContentBuyRequest request;

    /**
     * Cached result that stays null until a response parses and returns to null after clearBuyInfo
     * or release, which makes the entry points request again.
     */
    private BuyInfo buyInfo;
    /**
     * Set by release() and reset by each send; while it is set, both response callbacks return
     * without touching buyInfo or the caller's callback.
     */
    private boolean released;

    /**
     * Shared callback for the internal entry points: by the time onSuccess runs, sendRequest has
     * already stored buyInfo, so showBuyTip sees the new value; failures show nothing.
     */
    private IPlayerRequestCallBack<BuyInfo> buyCallback = new IPlayerRequestCallBack<BuyInfo>() {

        @Override
        public void onSuccess(int requestcode, BuyInfo result) {
            showBuyTip();
        }

        @Override
        public void onFail(final int requestcode, final Object errorObj) {
        }
    };

    public ContentBuyController(@NonNull ContentBuyHost host) {
        this.host = host;
    }

    /**
     * Chooses the key from the live type of the current player info: the video id in one case, the
     * album id otherwise.
     */
    private String getRequestKey() {
        PlayerInfo info = this.host.getPlayerInfo();
        String liveType = PlayerInfoHelper.getLiveType2(info);
        return "".equals(liveType) || "".equals(liveType)? PlayerInfoHelper.getVideoId(info) : PlayerInfoHelper.getAlbumId(info);
    }

    /**
     * Uses the type of the first BuyData, or -1 when there is no buy info or its list is empty.
     * Unless that type is 2, an EPG entry whose failure type is eposideNotBegin gets living tip 4;
     * otherwise the VIP tip is shown with the cached buy info, which may be null. Nothing is shown
     * without player info. Example: with no buy info the type is -1, so an episode that has not
     * begun shows the living tip.
     */
    private void showBuyTip() {
        int buyDataType = -1;

        if (this.buyInfo != null) {
            ArrayList<BuyData> _buyInfoList = this.buyInfo.mBuyDataList;
            if (_buyInfoList != null && !_buyInfoList.isEmpty()) {
                buyDataType = this.buyInfo.mBuyDataList.get(0).type;
            }
        }

        PlayerInfo playerInfo = this.host.getPlayerInfo();
        if (playerInfo != null) {
            EPGLiveData epgLiveData = playerInfo.getEPGLiveData();
            if (buyDataType != 2 && epgLiveData != null && "eposideNotBegin".equals(epgLiveData.getFailType())) {
                this.host.showLivingTip(4);
            } else {
                this.host.showVipTip(this.buyInfo);
            }
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (buyInfo == null) {
            requestBuyInfo(buyCallback);
        } else {
            showBuyTip();
        }
    }

    @Override
    public void onUnlockError() {
        // When feature switch 0 is on, an unlock error is only logged and no request or tip
        // follows.
        if (FeatureSwitchHelper.isFeatureEnabled(0) == true) {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", " onUnlockErrorCallback. isDlanMode");
            return;
        }

        // Unlike onTrialWatchingEnd, this path takes the video id whatever the live type is.
        if (buyInfo == null) {
            String vid = PlayerInfoHelper.getVideoId(this.host.getPlayerInfo());
            doRequest(buyCallback, vid);
        } else {
            showBuyTip();
        }
    }

    @Override
    public BuyInfo getBuyInfo() {
        return this.buyInfo;
    }

    /**
     * Always sends a fresh request and ignores the cache; the callback may be null, in which case
     * the result is only cached.
     */
    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        String url = getRequestKey();
        doRequest(callback, url);
    }

    private void doRequest(@Nullable final IPlayerRequestCallBack<BuyInfo> callback, String url) {

        if (this.host == null) {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        // A blocked request cancels the host's pending request and sends nothing, so the callback
        // never fires.
        if (this.host.isBuyRequestBlocked()) {
            this.host.cancelRequest();
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; request buy info is intercepted.");
            return;
        }

        // Cancels the previous request through the manager before a new one replaces the field.
        if (this.request != null) {
            PlayerRequestManager.cancelRequest(this.request);
        }

        // The category id is the album's cid, or -1 when player info or album info is missing.
        int albumId = -1;
        if (this.host != null && this.host.getPlayerInfo() != null) {
            if (this.host.getPlayerInfo().getAlbumInfo() != null) {
                albumId = this.host.getPlayerInfo().getAlbumInfo().getCid();
            }
        }

        sendRequest(url, callback, albumId);
    }

    private void sendRequest(String url, final IPlayerRequestCallBack<BuyInfo> callback, int albumId) {

        // A new request object is created for each send; the response callback reads this field,
        // not a local copy.
        request = new ContentBuyRequest();
        request.setCategoryId(albumId);
        // Allows up to 3 retries, with a timeout value of 10000.
        request.setMaxRetriesAndTimeout(3, 10000);

        released = false;

        IPlayerRequestCallBack<Object> iPlayerRequestCallBack = new IPlayerRequestCallBack<Object>() {

            @Override
            public void onSuccess(int requestcode, Object result) {
                if (released) {
                    return;
                }

                if (request == null || result == null) {
                    return;
                }
                // The response arrives as a String; an empty body stops here, leaving buyInfo
                // unchanged and calling neither callback method.
                String data = (String) result;
                if (TextUtils.isEmpty(data)) {
                    return;
                }

                DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; request content buy success.");
                // Stored before the callback runs, so a callback that reads getBuyInfo sees this
                // result.
                buyInfo = request.parseBuyInfo(result);

                if (callback != null) {
                    callback.onSuccess(requestcode, buyInfo);
                }
            }

            @Override
            public void onFail(final int requestcode, final Object errorObj) {
                if (released) {
                    return;
                }
                DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; request content buy fail. reason =", requestcode);
                if (callback != null) {
                    callback.onFail(requestcode, errorObj);
                }
            }
        };

        if (this.host == null) {
            DebugLog.i("PLAY_SDK_CONTENT_BUY", "ContentBuyController", "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }

        int isDefaultVideo = -1;
        PlayerInfo playerInfo = this.host.getPlayerInfo();
        if (playerInfo != null) {
            if (playerInfo.getAlbumInfo() != null) {
                isDefaultVideo = playerInfo.getAlbumInfo().getCid();
            }
        }

        PlayerRequestManager.sendRequest(PlayerSettings.appContext, request, iPlayerRequestCallBack, new Object[] {});
    }

    @Override
    public void requestBuyInfoByVideoId(String url) {

        if (buyInfo == null) {
            // An empty key or "0" falls back to the current video id.
            if (StringUtils.isEmpty(url) || url.equals("0")) {
                url = PlayerInfoHelper.getVideoId(this.host.getPlayerInfo());
            }

            doRequest(buyCallback, url);
        } else {
            showBuyTip();
        }
    }

    @Override
    public void clearBuyInfo() {
        // After this, the next trial-end, unlock-error or by-video-id call requests again instead
        // of reusing the cache.
        buyInfo = null;
    }

    @Override
    public void release() {
        // Setting released drops responses already in flight; with host null, later doRequest
        // calls return early.
        clearBuyInfo();
        host = null;
        released = true;
    }
}
