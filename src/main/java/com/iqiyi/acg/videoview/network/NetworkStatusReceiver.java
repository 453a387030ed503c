/*
 * Turns connectivity broadcasts into status codes (0 none, 1 mobile, 2 Wi-Fi) and reports them to
 * one listener together with the previous code. The receiver keeps the last reported code, which
 * starts at 2, so the first broadcast is compared against Wi-Fi. Every recognised broadcast is
 * reported, even when the code has not changed, so the listener must compare the two values
 * itself.
 */
package com.iqiyi.acg.videoview.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * package :  com.iqiyi.acg.videoview.network
 * description : 接收网络状态变化的广播
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private StatusListener listener;

    // 0：无网络，1：移动网络，2：WiFi
    private int lastStatus = 2;

    public NetworkStatusReceiver(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener nothing is reported, and lastStatus is not updated either.
        if (listener == null) {
            return ;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A missing or unavailable active network counts as 0. For example, turning Wi-Fi
                // off with no mobile data gives onStatusChanged(2, 0).
                if (networkInfo != null && networkInfo.isAvailable()) {
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            listener.onStatusChanged(lastStatus, 1);
                            lastStatus = 1;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            listener.onStatusChanged(lastStatus, 2);
                            lastStatus = 2;
                            break;
                        // Other network types are only logged. The listener is not called and
                        // lastStatus keeps its old value.
                        default:
                            DebugLog.i("NetworkStatusReceiver", "receive undefined type : "
                                    + networkInfo.getType());
                    }
                } else {
                    listener.onStatusChanged(lastStatus, 0);
                    lastStatus = 0;
                }
            } else {
                DebugLog.i("NetworkStatusReceiver", "receive broadcast but null manager.");
            }
        }
    }

    /**
     * Receives the previous and the new status code, each 0, 1 or 2.
     */
    public interface StatusListener {

        /**
         * 网络状态发生变化
         *
         * @param lastStatus
         * @param nowStatus
         */
        void onStatusChanged(int lastStatus, int nowStatus);

    }
}
