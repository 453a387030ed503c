/*
 * Adapts a player-network callback to IVPlayCallback. On success it first hands the parsed
 * VPlayResponse to the wrapped callback. It then parses the raw JSON again to pass kernel info to
 * DLController. Finally it gives any error message info to PlayErrorMessageMgr. A failure is
 * logged and forwarded unchanged. The wrapped callback may be null, and then only the side effects
 * run.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.util.Pair;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.helper.PlayerContextHelper;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class VPlayCallbackWrapper implements IPlayerRequestCallBack<Pair<String, VPlayResponse>> {

    private IVPlay.IVPlayCallback callback;

    public VPlayCallbackWrapper(IVPlay.IVPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, Pair<String, VPlayResponse> pair) {
        DebugLog.i("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", " big core vplay request successful.");

        String json = pair.first;
        VPlayResponse result = pair.second;

        // The caller is told first, so it sees the result before the kernel update and the
        // error-message fetch below.
        if (callback != null)
            callback.onSuccess(result);

        JSONObject js = null;
        try {
            // A parse failure is only logged. It skips the kernel update, but the error-message
            // fetch further down still runs.
            js = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.w("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", e.getMessage());
        }
        if (js != null) {
            DebugLog.d("PLAY_SDK_LOADLIB", "VPlayCallbackWrapper", "updateKernelInfoFromServer");
            DLController
                    .getInstance()
                    .updateKernelInfoFromServer(
                            js, true,
                            PlayerContextHelper.buildKernelParam(PlayerSettings.appContext));
        }

        // Only responses that carry error message info trigger the fetch.
        if (result != null && result.getErrorMsgInfo() != null)
            PlayErrorMessageMgr.getInstance().fetchErrorMessages(result.getErrorMsgInfo());
    }

    @Override
    public void onFail(int code, Object error) {
        DebugLog.i("PLAY_SDK_V_PLAY", "VPlayCallbackWrapper", " big core vplay request failture.");

        if (callback != null)
            callback.onFail(code, error);
    }
}
