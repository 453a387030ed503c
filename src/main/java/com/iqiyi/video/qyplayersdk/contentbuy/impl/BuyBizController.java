/*
 * Fetches and shows content purchase (buy) information for a QYVideoView, choosing a cloud-ticket
 * request or a regular video request, then showing either a VIP tip or a live "not begun" tip.
 * Public entry points (trial end, unlock errors, player error callbacks, the remote unlock layer)
 * first reuse the cached mBuyInfo and only request it when it is absent. Both request paths store
 * the parsed result in mBuyInfo and report it through a caller callback, usually
 * mContentBuyCallback, which then calls showBuyInfo. The shared mCanceled flag is set by
 * cancelRequest and release and cleared when each new request starts, so results arriving after a
 * cancel are dropped. Starting a new request cancels any task still held from the previous one.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.interceptor.ContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.adapter.DlanModeChecks;
import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.request.TkCloudContentBuyTask;
import com.iqiyi.video.qyplayersdk.contentbuy.statistics.ContentBuyStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.info.util.ChannelChecks;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.VipJumpUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.teldetix.video.request.executor.RequestExecutor;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerModes;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.ContentBuyRequestTask;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class BuyBizController implements IBuyBizController {
    private static final String TAG = "ContentBuyController";
    /**
     * Cached result of the last successful request; it is read by showBuyInfo and getBuyInfo and
     * reset to null by clearBuyInfo and release, which makes the next trial-end or unlock event
     * request it again.
     */
    private BuyInfo mBuyInfo;
    /**
     * Shared by both request paths: their callbacks check it before calling the caller, so a
     * cancel affects whichever request is in flight.
     */
    private boolean mCanceled;
    /**
     * Either set from outside or fetched lazily from the view on first use; while it reports
     * shouldIntercept, requests and the VIP layer are replaced by its intercept call.
     */
    private ContentBuyInterceptor mContentBuyInterceptor;
    private IContentBuyListener mContentBuyListener;
    /**
     * The latest tasks are kept so that a following request can cancel them before starting its
     * own.
     */
    private ContentBuyRequestTask mRequestContentBuyTask;
    private TkCloudContentBuyTask mRequestTkCloudContentBuyTask;
    private QYVideoView mQYVideoView;

    public BuyBizController(QYVideoView videoView) {
        mQYVideoView = videoView;
    }

    @Override
    public void cancelRequest() {
        mCanceled = true;
    }

    @Override
    public void clearBuyInfo() {
        mBuyInfo = null;
    }

    /**
     * 请求内容购买信息
     */
    private void requestBuyInfoWithVideoId(@Nullable IPlayerRequestCallBack<BuyInfo> callBack, String tvid, String videoId) {
        // Without a view there is no player info or interceptor to use, so nothing is requested
        // and the callback is never called.
        if (mQYVideoView == null) {
            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mInvokerQYMediaPlayer = null.");
            return;
        }
        if (mContentBuyInterceptor == null) {
            mContentBuyInterceptor = mQYVideoView.getContentBuyInterceptor();
        }
        if (mContentBuyInterceptor != null && mContentBuyInterceptor.shouldIntercept()) {
            mContentBuyInterceptor.intercept();
            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request buy info is intercepted.");
            return;
        }
        if (mRequestContentBuyTask != null) {
            RequestExecutor.cancel(mRequestContentBuyTask);
        }
        if (mRequestTkCloudContentBuyTask != null) {
            RequestExecutor.cancel(mRequestTkCloudContentBuyTask);
        }
        // A cid of -1 is passed when the album info is not yet available.
        int cid = mQYVideoView.getNullablePlayerInfo() == null || mQYVideoView.getNullablePlayerInfo().getAlbumInfo() == null ?
                -1 : mQYVideoView.getNullablePlayerInfo().getAlbumInfo().getCid();
        performRequestContentBuy(tvid, videoId, callBack, cid);
    }

    /**
     * 请求购买信息
     */
    @Override
    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        // Only the first id is given; performRequestContentBuy fills in the missing video id from
        // the player's video info.
        String tvid = getBuyVideoId();
        requestBuyInfoWithVideoId(callBack, tvid, null);
    }

    private String getBuyVideoId() {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // The primary id only decides which id is returned: when it passes the comparison below
        // the tv id is used, otherwise the video id.
        String tvid = ChannelChecks.getPrimaryId(playerInfo);
        if (!"".equals(tvid) && !"".equals(tvid)) {
            return ChannelChecks.getTvId(playerInfo);
        }
        return ChannelChecks.getVideoId(playerInfo);
    }

    /**
     * 本地化参数请求
     */
    @Override
    public void requestShowVipLayer(PlayerInfo playerInfo) {
        // Without complete player info, the ids and cloud-ticket type cannot be read here, so it
        // falls back to the generic request that reads them from the view.
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getVideoInfo() == null) {
            requestBuyInfo(mContentBuyCallback);
            return;
        }
        if (mRequestContentBuyTask != null) {
            RequestExecutor.cancel(mRequestContentBuyTask);
        }
        if (mRequestTkCloudContentBuyTask != null) {
            RequestExecutor.cancel(mRequestTkCloudContentBuyTask);
        }
        int cid = ChannelChecks.getCid(playerInfo);
        String tvid = ChannelChecks.getTvId(playerInfo);
        String videoId = ChannelChecks.getVideoId(playerInfo);
        // A cloud-ticket type of -1 picks the regular video request; any other value picks the
        // cloud-ticket request, which takes only the video id.
        if (playerInfo.getVideoInfo().getCloudTicketType() == -1) {
            performVideoRequestContentBuy(tvid, mContentBuyCallback, cid, videoId);
        } else {
            performCloudTicketRequestContentBuy(mContentBuyCallback, videoId);
        }
    }

    private void performRequestContentBuy(String tvid, String videoId, IPlayerRequestCallBack<BuyInfo> callBack, int cid) {
        PlayerInfo playerInfo = mQYVideoView.getNullablePlayerInfo();
        // An empty or "0" video id is replaced with the id from the current video info, for
        // example a call from requestBuyInfo that passes null.
        if (playerInfo != null && (TextUtils.isEmpty(videoId) || "0".equals(videoId)) && playerInfo.getVideoInfo() != null) {
            videoId = playerInfo.getVideoInfo().getId();
        }
        MovieJsonEntity movieJsonEntity = mQYVideoView.getMovieJsonEntity();
        // The cloud-ticket path is chosen from the view's movie JSON entity, not from the player
        // info as in requestShowVipLayer; with no entity the video request is used.
        if (movieJsonEntity != null && movieJsonEntity.getCloudTicket() != -1) {
            performCloudTicketRequestContentBuy(callBack, videoId);
        } else {
            performVideoRequestContentBuy(tvid, callBack, cid, videoId);
        }
    }

    private void performCloudTicketRequestContentBuy(final IPlayerRequestCallBack<BuyInfo> callBack, String videoId) {
        mRequestTkCloudContentBuyTask = new TkCloudContentBuyTask();
        // Up to three retries with a 10000 ms timeout, the same settings as the video request.
        mRequestTkCloudContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        // Clearing the flag here makes a cancel issued before this point have no effect on the new
        // request.
        mCanceled = false;
        RequestExecutor.execute(PlayerModes.PLAYER_MODE, mRequestTkCloudContentBuyTask, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int code, Object object) {
                if (!mCanceled && callBack != null) {
                    // A missing task or response is turned into a failure for the caller, so the
                    // caller gets either parsed BuyInfo or onFail.
                    if (mRequestTkCloudContentBuyTask == null || object == null || "".equals(object)) {
                        callBack.onFail(code, object);
                    } else {
                        PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy success.");
                        mBuyInfo = mRequestTkCloudContentBuyTask.parseBuyInfo(object + "");
                        callBack.onSuccess(code, mBuyInfo);
                    }
                }

            }

            @Override
            public void onFail(int code, Object object) {
                if (mCanceled) {
                    return;
                }
                PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request TkCloud content buy fail. reason =", code);
                if (callBack != null) {
                    callBack.onFail(code, object);
                }
            }

        }, new Object[]{});
    }

    /**
     * The extend parameters come from the content buy listener, fetched lazily from the view, and
     * may be null when there is no listener.
     */
    private void performVideoRequestContentBuy(final String tvid, final IPlayerRequestCallBack<BuyInfo> callBack, int cid, final String videoId) {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        HashMap extendParam = null;
        if (mContentBuyListener != null) {
            extendParam = mContentBuyListener.getContentBuyExtendParameter();
        }
        mRequestContentBuyTask = new ContentBuyRequestTask(extendParam);
        mRequestContentBuyTask.setCid(cid);
        mRequestContentBuyTask.setMaxRetriesAndTimeout(3, 10000);
        mCanceled = false;
        // The start time is captured when the callback is built, so every statistics report below
        // includes the time elapsed since then.
        final long startTime = System.currentTimeMillis();
        IPlayerRequestCallBack requestContentBuyCallback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int code, Object object) {
                // Statistics are reported in every branch, even after a cancel; only parsing, the
                // caller callback and stopping playback depend on the flag and a non-empty
                // response.
                if (!mCanceled && mRequestContentBuyTask != null && object != null) {
                    String result = ((String) object);
                    if (!TextUtils.isEmpty(result)) {
                        PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");
                        mBuyInfo = mRequestContentBuyTask.parseBuyInfo(object);
                        if (callBack != null) {
                            callBack.onSuccess(code, mBuyInfo);
                        }
                        ContentBuyStatistics.reportSuccess(videoId, "", tvid, videoId, result, "", System.currentTimeMillis() - startTime);
                        if(mQYVideoView != null) {
                            // After the buy info is delivered, playback is stopped with false,
                            // while the VIP layer path stops it with true.
                            mQYVideoView.stopPlayback(false);
                        }
                    } else {
                        ContentBuyStatistics.reportSuccess(videoId, "", tvid, videoId, result, "", System.currentTimeMillis() - startTime);
                    }
                } else {
                    ContentBuyStatistics.reportSuccess(videoId, "", tvid, videoId, (String) object, "", System.currentTimeMillis() - startTime);
                }
            }

            @Override
            public void onFail(int code, Object object) {
                // The failure is reported before the cancel check, so canceled requests are still
                // counted.
                ContentBuyStatistics.reportFail(videoId, "", tvid, videoId, code + "", "", System.currentTimeMillis() - startTime);
                if (mCanceled) {
                    return;
                }
                PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", code);
                if (callBack != null) {
                    callBack.onFail(code, object);
                }
            }
        };
        // The request is sent only when the view exists; the task and cleared flag above are
        // already in place either way.
        if (mQYVideoView == null) {
            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; need request buy info, but mQYVideoView = null.");
            return;
        }
        RequestExecutor.execute(PlayerModes.PLAYER_MODE, mRequestContentBuyTask, requestContentBuyCallback, new Object[]{});
    }

    /**
     * The default callback used by the internal triggers: a successful request goes straight to
     * showBuyInfo, while a failure shows nothing.
     */
    private IPlayerRequestCallBack<BuyInfo> mContentBuyCallback = new IPlayerRequestCallBack<BuyInfo>() {
        @Override
        public void onSuccess(int code, BuyInfo object) {
            showBuyInfo();
        }

        @Override
        public void onFail(int code, Object object) {

        }
    };

    /**
     * 显示购买对话框
     */
    private void showBuyInfo() {
        if (mContentBuyListener == null) {
            mContentBuyListener = mQYVideoView.getContentBuyListener();
        }
        if (mContentBuyListener == null) {
            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; mContentBuyListener is null.");
            return;
        }
        // The type of the first buy data entry decides the tip; -1 stands for no buy info or an
        // empty list.
        int type = -1;
        if (mBuyInfo != null && mBuyInfo.mBuyDataList != null && !mBuyInfo.mBuyDataList.isEmpty()) {
            type = mBuyInfo.mBuyDataList.get(0).type;
        }
        PlayerInfo nullablePlayerInfo = mQYVideoView.getNullablePlayerInfo();
        if(nullablePlayerInfo != null) {
            EPGLiveData epgLiveData = nullablePlayerInfo.getEPGLiveData();
            // For example, an EPG live fail type of "eposideNotBegin" with first entry type 0
            // shows the living tip with code 4, while type 2 always gets the VIP tip, which may
            // receive a null mBuyInfo.
            if(type != 2 && epgLiveData != null && "eposideNotBegin".equals(epgLiveData.getFailType())) {
                mContentBuyListener.showLivingTip(4);
            } else {
                mContentBuyListener.showVipTip(mBuyInfo);
            }
        }

    }


    /**
     * 解锁错误回调
     */
    @Override
    public void onUnlockErrorCallback() {
        // In DLNA mode no buy info is requested or shown.
        if (DlanModeChecks.isDlanMode(0)) {
            PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, " onUnlockErrorCallback. isDlanMode");
            return;
        }
        if (mBuyInfo == null) {
            // The video id is used as both the tv id and the video id of the request.
            String tvid = ChannelChecks.getVideoId(mQYVideoView.getNullablePlayerInfo());
            requestBuyInfoWithVideoId(mContentBuyCallback, tvid, tvid);
        } else {
            showBuyInfo();
        }
    }

    /**
     * 试看结束
     */
    @Override
    public void onTrialWatchingEnd() {
        PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; onTrialWatchingEnd is called.");
        if (mBuyInfo == null) {
            requestBuyInfo(mContentBuyCallback);
        } else {
            showBuyInfo();
        }
    }

    /**
     * 锁定层显示
     */
    @Override
    public void onQimoUnlockLayerShow(String videoId) {
        PlayerLog.log("PLAY_SDK_CONTENT_BUY", TAG, "; onQimoUnlockLayerShow is called, tvid = ", videoId);
        if (mBuyInfo == null) {
            // An empty or "0" id from the caller is replaced with the current player's video id
            // before requesting.
            if (TextUtils.isEmpty(videoId) || videoId.equals("0")) {
                videoId = ChannelChecks.getVideoId(mQYVideoView.getNullablePlayerInfo());
            }
            requestBuyInfoWithVideoId(mContentBuyCallback, videoId, videoId);
        } else {
            showBuyInfo();
        }
    }

    /**
     * 获取内容购买数据
     */
    @Override
    public BuyInfo getBuyInfo() {
        return mBuyInfo;
    }

    @Override
    public void release() {
        clearBuyInfo();
        mCanceled = true;
    }

    @Override
    public void setContentBuyInterceptor(ContentBuyInterceptor interceptor) {
        this.mContentBuyInterceptor = interceptor;
    }

    @Override
    public void setContentBuyListener(IContentBuyListener listener) {
        mContentBuyListener = listener;
    }

    @Override
    public boolean onErrorCallback(final PlayerError error, boolean v2) {
        // Returns true only when the error was handed to onVipLayerShow; false lets the caller
        // handle it as a normal error.
        PlayerInfo info = mQYVideoView.getNullablePlayerInfo();
        if (info == null) {
            return false;
        }

        String v2ErrorCode = error.getV2ErrorCode();

        int jumpType = VipJumpUtils.getJumpType(v2ErrorCode);
        PlayerLog.log(TAG, "onErrorCallback. error: ", error, " jumpType is ", jumpType, "");

        // Because && binds tighter than ||, jump type 1 qualifies alone, while jump type 2 also
        // needs the error code comparison to hold.
        boolean shouldShowOperatorTipView = (jumpType == 1
                || jumpType == 2
                && StringUtils.equals((CharSequence) v2ErrorCode, (CharSequence) "")
        );

        // Jump type 6 leads to the layer only when v2 is false.
        if (shouldShowOperatorTipView || (jumpType == 6 && !v2)) {
            onVipLayerShow(info, v2ErrorCode);
            return true;
        }

        return false;
    }

    private void onVipLayerShow(PlayerInfo info, String errCode) {
        // Without album and video info nothing happens at all, not even the interceptor call.
        if (info != null && info.getAlbumInfo() != null && info.getVideoInfo() != null) {
            if (mContentBuyInterceptor == null) {
                mContentBuyInterceptor = mQYVideoView.getContentBuyInterceptor();
            }
            if (mContentBuyInterceptor != null && mContentBuyInterceptor.shouldIntercept()) {
                mContentBuyInterceptor.intercept();
                return;
            }
            // Jump type 6 goes through the unlock path, which reuses cached buy info or requests
            // it by video id.
            if (VipJumpUtils.getJumpType(errCode) == 6) {
                onUnlockErrorCallback();
            } else if (info.getAlbumInfo().getCid() == -1) {
                // With an unknown cid (-1), a VPlay request runs first, and both its outcomes end
                // in the same trial-end handling and stopping of playback.
                IVPlay vPlay = new VPlayHelper(1);
                VPlayParam vPlayParam = ChannelChecks.buildVPlayParam(info, "", PlayerPassportUtils.getPassportAdapter());
                vPlay.requestVPlay(PlayerModes.PLAYER_MODE, vPlayParam, new IVPlay.IVPlayCallback() {
                    @Override
                    public void onSuccess(VPlayResponse vPlayResponse) {
                        onTrialWatchingEnd();
                        mQYVideoView.stopPlayback(true);
                    }

                    @Override
                    public void onFail(int i, Object o) {
                        onTrialWatchingEnd();
                        mQYVideoView.stopPlayback(true);
                    }
                }, mQYVideoView.getVPlayInterceptor());
            } else {
                // onTrialWatchingEnd shows cached buy info or requests it, and playback is stopped
                // right after without waiting for that request.
                onTrialWatchingEnd();
                mQYVideoView.stopPlayback(true);
            }
        }

    }

    @Override
    public boolean onErrorV2Callback(final PlayerErrorV2 error, boolean v2) {
        // Mirrors onErrorCallback but reads the code from PlayerErrorV2's error code, with the
        // same jump type rules.
        PlayerInfo info = mQYVideoView.getNullablePlayerInfo();
        if (info == null) {
            return false;
        }
        String errCode = error.getErrorCode();
        int jumpType = VipJumpUtils.getJumpType(errCode);
        PlayerLog.log(TAG, "onErrorV2Callback. error: ", error, " jumpType is ", (jumpType), "");
        boolean shouldShowOperatorTipView = (jumpType == 1
                || jumpType == 2
                && StringUtils.equals((CharSequence) errCode, (CharSequence) "")
        );
        if (shouldShowOperatorTipView || (jumpType == 6 && !v2)) {
            onVipLayerShow(info, errCode);
            return true;
        }

        return false;
    }
}
