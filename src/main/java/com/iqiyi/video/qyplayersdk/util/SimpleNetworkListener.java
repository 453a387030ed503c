package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.MarchRouter;
import com.velreren.baselib.net.NetworkChangeListener;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;

public class SimpleNetworkListener
{
    private NetworkChangeReceiver receiver;
    private MarchRouter callback;

    /**
     * Registers only once; later calls are ignored until unregister, even with a different id.
     * The listener hears the app's network change receiver through its callback.
     */
    public void register(Context context, int id, final NetworkChangeListener listener) {
        if (receiver == null) {
            receiver = NetworkChangeReceiver.getInstance(context);
            callback = new MarchRouter() {
                @Override
                public void onNetworkChange(NetworkStatus status) {
                    listener.onNetworkChange(status);
                }
            };
            receiver.registerCallback(callback);
        }
    }

    /**
     * Drops the callback registered by register (one per listener object, so the id is not needed
     * to find it).
     */
    public void unregister(int id) {
        if (receiver != null) {
            receiver.unregisterCallback(callback);
        }
        receiver = null;
        callback = null;
    }
}
