/*
 * Shared base for pingback senders. It builds a User-Agent header once per process, gives
 * subclasses a request builder that carries it, and turns a network response into success or
 * failure callbacks. Subclasses implement send and pass each finished response to handleResponse,
 * together with the pingbacks it covered.
 */
package org.velreren.android.pingback.internal.sender;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.Response2;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLog;

abstract class AbstractSender {

    protected static final String TAG = "PingbackManager.Sender";

    /**
     * Built by the first constructor call. It is volatile so that the double-checked locking there
     * publishes the string to other threads.
     */
    private static volatile String sUserAgent;

    AbstractSender() {
        if (sUserAgent == null) {
            synchronized (AbstractSender.class) {
                if (sUserAgent == null) {
                    sUserAgent = "pingback sdk v" + PingbackProperties.getSdkVersionName();
                }
            }
        }
    }

    void handleResponse(List<Pingback> list, @Nullable Response2<Object> response,
                        @Nullable SenderCallback callback) {
        // A null response returns before the callback is reached, so the callback hears neither
        // success nor failure for these pingbacks.
        if (response == null) {
            PingbackLog.e(TAG, "Null response, Dropping pingback. "
                + "Have you initialized Network library?");
            return;
        }

        if (callback == null) {
            return;
        }

        if (response.isSuccess()) {
            callback.onSuccess(list);
        } else {
            Exception e = response.getError();
            callback.onFailure(list, e);
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.w(TAG, "Failed: ", list.size(), " ", list);
            }
            if (e != null) {
                PingbackLog.w(TAG, e);
            }
        }
    }

    @NonNull
    <T> HttpRequest.RequestBuilder<T> requestBuilder() {
        HttpRequest.RequestBuilder<T> builder = new HttpRequest.RequestBuilder<>();
        // sUserAgent is non-null here because any instance has already run the constructor.
        builder.addHeader("User-Agent", sUserAgent);
        return builder;
    }

    abstract void send(SenderCallback callback);
}
