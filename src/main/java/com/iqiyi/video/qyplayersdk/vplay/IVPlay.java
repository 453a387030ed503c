/*
 * Contract for a cancellable play-info request that reports either a VPlayResponse or a failure
 * code and message through IVPlayCallback; the four-argument form also passes an optional
 * LinkInfo.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;

public interface IVPlay {

    interface IVPlayCallback {

        void onFail(int code, Object msg);

        void onSuccess(VPlayResponse result);
    }

    void cancel();

    void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
            @NonNull IVPlayCallback callback);

    void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
            @NonNull IVPlayCallback callback, LinkInfo linkInfo);

}
