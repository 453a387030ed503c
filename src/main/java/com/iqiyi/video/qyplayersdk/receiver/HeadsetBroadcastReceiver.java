/*
 * Turns headset broadcasts into one onHeadsetPlugged callback, fired when a Bluetooth headset
 * reaches the connected state or a wired headset reports being plugged in. Unplug and disconnect
 * events only log or do nothing. Wired plug broadcasts are sticky, so the first one arrives on
 * registration and reflects the existing state rather than a new plug.
 */
package com.iqiyi.video.qyplayersdk.receiver;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.listener.IHeadsetStatusListener;

public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    // The first wired headset broadcast received after registering is skipped.
    private boolean ignoreFirstWiredPlug = true;

    /**
     * May be null; each callback site checks it, so a null listener means broadcasts are only
     * logged.
     */
    @Nullable
    private IHeadsetStatusListener headsetListener;

    public HeadsetBroadcastReceiver(@Nullable IHeadsetStatusListener listener) {
        this.headsetListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra defaults to 0, which is STATE_DISCONNECTED, so no callback fires.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            PlayerLog.debug(TAG, " current BluetoothHeadset state is " + state);
            if (state == BluetoothProfile.STATE_CONNECTED && this.headsetListener != null) {
                headsetListener.onHeadsetPlugged();
            }
        }

        // An intent carries one action, so at most one of the two branches runs.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The flag is cleared on the first wired broadcast whatever its state, and only once
            // per receiver instance.
            if (ignoreFirstWiredPlug) {
                PlayerLog.info(TAG, "ignore the first wired headset action.");
                ignoreFirstWiredPlug = false;
                return;
            }

            // The state extra is 1 for plugged and 0 for unplugged; a missing extra gives -1, and
            // neither 0 nor -1 fires a callback.
            int pluggedStatus = intent.getIntExtra("state", -1);
            if (pluggedStatus == 1) {
                PlayerLog.debug(TAG, "receive wired headset plugged.");
                if (this.headsetListener != null) {
                    headsetListener.onHeadsetPlugged();
                }
            }
        }
    }

    private static final String TAG = "HeadsetBroadcastReceiver";

    @Override
    public String toString() {
        return "HeadsetBroadcastReceiver{}@" + Integer.toHexString(hashCode());
    }
}
