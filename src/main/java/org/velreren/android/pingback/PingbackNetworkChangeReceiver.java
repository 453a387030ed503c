/*
 * Reacts to connectivity broadcasts. Once the library is initialised and the network is usable, it
 * asks the default manager to schedule its next database sweep.
 */
package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

/**
 * Registered by PingbackInitializer for connectivity changes: when the network comes back, the
 * default manager sweeps its database, sending the pingbacks stored while offline.
 */
class PingbackNetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "PingbackManager.NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any other broadcast that reaches this receiver, is ignored.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Initialisation is checked before the default manager is fetched, so nothing is swept
        // before the library is set up.
        if (!PingbackManager.isInitialized() || !PingbackNetworkUtils.isNetAvailable(context)) {
            return;
        }
        IPingbackManager manager = PingbackManager.getDefault();
        // Only a default manager that is a PingbackManagerInternal can sweep; any other
        // implementation gets no call.
        if (manager instanceof PingbackManagerInternal) {
            PingbackLog.d(TAG, "Network available, sending stored pingbacks.");
            ((PingbackManagerInternal) manager).scheduleNextDbSweeping();
        }
    }
}
