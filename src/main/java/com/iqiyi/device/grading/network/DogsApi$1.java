/*
 * Adapts a network callback to the grading Callback. An error is logged and passed on. A response
 * is logged and passed on as success, unless it is null or empty, in which case it is turned into
 * an error.
 */
package com.iqiyi.device.grading.network;

import android.text.TextUtils;

import com.iqiyi.device.grading.Callback;
import com.iqiyi.device.grading.log.GradingLogger;
import com.velreren.net.adapter.INetworkCallback;

final class DogsApi$1 implements INetworkCallback<String> {
    final /* synthetic */ Callback val$callback;

    DogsApi$1(final Callback val$callback) {
        this.val$callback = val$callback;
    }

    @Override
    public void onErrorResponse(final Exception ex) {
        GradingLogger.e("DeviceGrading", ">>> DOGS request failed, error = " + ex);
        if (this.val$callback != null) {
            this.val$callback.onError(ex);
        }
    }

    @Override
    public void onResponse(final String s) {
        GradingLogger.d("DeviceGrading", ">>> DOGS request ok, resp = " + s);
        if (this.val$callback != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so the callback never receives a
            // blank success payload.
            if (TextUtils.isEmpty(s)) {
                this.val$callback.onError(new RuntimeException("Invalid response data"));
            }
            else {
                this.val$callback.onSuccess(s);
            }
        }
    }
}
