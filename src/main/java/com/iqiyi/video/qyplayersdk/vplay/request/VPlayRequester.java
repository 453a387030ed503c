/*
 * Sends one v_play request per call. It builds a VPlayUrlBuilder with the optional LinkInfo
 * override and picks its retry count by whether data flow is limited. It then hands the builder, a
 * wrapped callback and a VPlayResponseParser to PlayerRequestManager. cancel acts on the most
 * recently built request.
 */
package com.iqiyi.video.qyplayersdk.vplay.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayCallbackWrapper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.request.manager.PlayerRequestManager;

public final class VPlayRequester implements IVPlay {

    /**
     * Holds only the latest request: each requestVPlay call replaces it, so cancel reaches that
     * one and no earlier request.
     */
    private VPlayUrlBuilder pendingRequest;

    @Override
    public void cancel() {
        if (pendingRequest != null) {
            PlayerRequestManager.cancelRequest(pendingRequest);
        }
    }

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam param, @NonNull IVPlayCallback callback) {
        // Delegates with a null LinkInfo, so the URL builder keeps its default scheme, host and
        // path.
        requestVPlay(context, param, callback, null);

    }

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam param, @NonNull IVPlayCallback callback, LinkInfo requestConfig) {
        boolean tooLimitedFlow = FlowDataChecker.isFlowLimited(context);
        pendingRequest = new VPlayUrlBuilder(context, requestConfig);
        // Limited flow allows 1 try instead of 3, while the 10 000 ms timeout is the same in both
        // branches.
        if (tooLimitedFlow) {
            pendingRequest.setMaxRetriesAndTimeout(1, 10 * 1000);
        } else {
            pendingRequest.setMaxRetriesAndTimeout(3, 10 * 1000);
        }
        PlayerRequestManager.sendRequest(context, pendingRequest, new VPlayCallbackWrapper(callback), new VPlayResponseParser(), param);
    }
}
