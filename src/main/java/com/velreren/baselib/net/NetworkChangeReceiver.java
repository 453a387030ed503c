/*
 * Keeps one process-wide receiver, from getInstance, with a list of MarchRouter callbacks. The
 * first registerCallback records the current status and registers for the connectivity broadcast,
 * and the unregisterCallback that empties the list unregisters it. onReceive reads the status
 * again and compares it with the last one under the lock. Only if it differs does it copy the
 * callbacks and call both onNetworkChange overloads on each, outside the lock.
 */
package com.velreren.baselib.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver of the system's connectivity broadcast for the whole app: it is registered while it
 * has callbacks, and on each change tells them the network status and whether it is connected,
 * once per actual change of status.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Created by the first getInstance; later calls ignore their context.
     */
    private static NetworkChangeReceiver sInstance;

    private final Context mContext;
    private final List<MarchRouter> mCallbacks = new ArrayList<MarchRouter>();
    private boolean mRegistered;
    private NetworkStatus mLastStatus;

    private NetworkChangeReceiver(Context context) {
        // The application context is kept, so the singleton does not hold on to a screen's
        // context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkChangeReceiver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkChangeReceiver(context);
        }
        return sInstance;
    }

    public synchronized void registerCallback(MarchRouter callback) {
        // Null and duplicate callbacks are ignored, so each callback is called once per change.
        if (callback == null || mCallbacks.contains(callback)) {
            return;
        }
        mCallbacks.add(callback);
        if (!mRegistered) {
            // The baseline is taken before registering, so a broadcast reporting the same status
            // is skipped.
            mLastStatus = NetworkUtils2.getNetworkStatus(mContext);
            mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void unregisterCallback(MarchRouter callback) {
        mCallbacks.remove(callback);
        if (mCallbacks.isEmpty() && mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkStatus status = NetworkUtils2.getNetworkStatus(context);
        List<MarchRouter> callbacks;
        synchronized (this) {
            // Enum values are single instances, so identity comparison is enough; an unchanged
            // status dispatches nothing.
            if (status == mLastStatus) {
                return;
            }
            mLastStatus = status;
            // Copied under the lock so the callbacks run outside it and may register or unregister
            // while being called.
            callbacks = new ArrayList<MarchRouter>(mCallbacks);
        }
        // Connected means any status but OFF; for example, WIFI gives true.
        boolean connected = status != NetworkStatus.OFF;
        for (MarchRouter callback : callbacks) {
            callback.onNetworkChange(connected);
            callback.onNetworkChange(status);
        }
    }
}
