package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatusListener;

public class SimpleNetworkListener
{
    private NetworkChangeReceiver receiver;

    /**
     * Registers only once; later calls are ignored until unregister, even with a different id.
     */
    public void register(Context context, int id, NetworkStatusListener listener) {
        if (receiver == null) {
            receiver = NetworkChangeReceiver.getInstance(context);
            receiver.registerListener("SimpleNetWorkListener" + id, listener, true);
        }
    }

    /**
     * The id must match the one used in register, or the listener stays registered while the
     * receiver is still dropped.
     */
    public void unregister(int id) {
        if (receiver != null) {
            receiver.unregisterListener("SimpleNetWorkListener" + id);
        }
        receiver = null;
    }
}
