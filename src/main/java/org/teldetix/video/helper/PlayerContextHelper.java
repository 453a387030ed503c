package org.teldetix.video.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.teldetix.video.mode.PlayerSettings;

/**
 * What the player's requests read of the device: the SIM operator sent with content-buy requests,
 * and the conditions of the playback kernel's library updates (only over Wi-Fi).
 */
public class PlayerContextHelper {

    /** The SIM operator code (MCC+MNC), "" without a SIM or telephony service. */
    public static String getPhoneOperator() {
        Context context = PlayerSettings.appContext;
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager != null ? manager.getSimOperator() : null;
            return operator != null ? operator : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Kernel info taken from a play response: its library download is allowed over Wi-Fi only. */
    public static boolean getKernelUpdateParam(Context context) {
        return true;
    }

    /** Kernel info given with play data: the same Wi-Fi-only rule. */
    public static boolean buildKernelParam(Context context) {
        return getKernelUpdateParam(context);
    }

    /**
     * A pending library update (DLController.tryToDownloadDLUpdate): the same Wi-Fi-only rule; the
     * update checks the network it is on when it starts.
     */
    public static boolean getUpdateParam(Context context) {
        return getKernelUpdateParam(context);
    }
}
