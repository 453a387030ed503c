/*
 * Receives broadcasts, but its onReceive does nothing with the context or the intent.
 */
package org.velreren.android.corejar.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingbackReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
