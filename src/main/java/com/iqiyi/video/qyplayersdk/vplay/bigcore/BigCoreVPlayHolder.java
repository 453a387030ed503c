/*
 * Starts a play-info request and lets the caller cancel the latest one. requestVPlay builds a
 * BigCoreVPlayRequest, chooses its retry count by network type, sets a fixed connection timeout
 * and hands it to PlayerRequestManager. It also passes a callback wrapper, a response parser keyed
 * by content type, and the params the request builds its URL from. Only the newest request is
 * kept, so cancel reaches that one alone.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.velreren.android.corejar.debug.DebugLog;

public final class BigCoreVPlayHolder implements IVPlay {
    /**
     * Newest request: null before the first requestVPlay call, and replaced on every later call.
     */
    private BigCoreVPlayRequest currentRequest;

    @Override
    public void cancel() {
        // Does nothing before any request is made; because the field is never cleared, a request
        // that already finished is still passed to the manager.
        if (currentRequest != null) {
            PlayerRequestManager.cancelRequest(currentRequest);
        }
    }

    @Override
    public void requestVPlay(
            @NonNull Context context,
            @NonNull VPlayParam params,
            @NonNull IVPlayCallback callback) {
        // Passes no link config, so the URL keeps the default scheme, host and path.
        requestVPlay(context, params, callback, null);
    }

    @Override
    public void requestVPlay(
            @NonNull Context context,
            @NonNull VPlayParam params,
            @NonNull IVPlayCallback callback,
            LinkInfo linkInfo) {
        DebugLog.d(
                "PLAY_SDK_V_PLAY",
                "BigCoreVPlayHolder",
                "; step: requestVPlay, Thread=",
                Thread.currentThread().getName()
        );

        boolean isFlowNetwork = FlowDataChecker.isMobileNetwork(context);

        currentRequest = new BigCoreVPlayRequest(
                context,
                linkInfo
        );
        // On a mobile data network the request gets one retry, on any other network three.
        if (isFlowNetwork) {
            currentRequest.setMaxRetries(1);
        } else {
            currentRequest.setMaxRetries(3);
        }
        currentRequest.setConnectionTimeout(10000);

        // params goes on as the trailing argument; buildRequestUrl needs a VPlayParam as its first
        // extra argument and returns an empty URL otherwise.
        PlayerRequestManager.sendRequest(context,
                currentRequest,
                new VPlayCallbackWrapper(callback),
                new VPlayResponseParser(params.getContentType()),
                params);
    }
}
