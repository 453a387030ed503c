/*
 * Keeps two order statuses for Unicom's collected-charge package in one shared instance.
 * csOrderStatus is loaded from the traffic prefs by init; statusFromH5 lives only in memory and is
 * set by setStatus. Both are -1 until set. clearRelation and clearFlowCache put both back to -1
 * and write -1 to the prefs key. This class writes no other value to that key.
 */
package com.velreren.qytraffic.order.status;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.TrafficBase;

/**
 * China Unicom's collected-charge package (cuccPackage_cs): its order status as last kept in the
 * traffic prefs, and the status the order page (H5) tells.
 */
public final class CsOrderStatusHelper extends TrafficBase {
    private static final String TAG = "SettingFlow_unicom";
    private static final String SP = "qy_traffic_plugin_sp";
    private static final String KEY_CS_STATUS = "key_cucc_cs_order_status";

    private static volatile CsOrderStatusHelper instance;

    /**
     * -1 means unknown; it stays so until init reads the prefs.
     */
    private volatile int csOrderStatus = -1;
    /**
     * Not persisted, so it is lost when the process ends.
     */
    private volatile int statusFromH5 = -1;

    private CsOrderStatusHelper() {
    }

    public static CsOrderStatusHelper getInstance() {
        if (instance == null) {
            synchronized (CsOrderStatusHelper.class) {
                if (instance == null) {
                    instance = new CsOrderStatusHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The -1 fallback keeps "unknown" when the key was never saved.
        csOrderStatus = SharedPrefs.getInt(context, KEY_CS_STATUS, -1, SP);
        TrafficLog.logInfo(TAG, "cs init# " + csOrderStatus);
    }

    public int getCsOrderStatus(Context context) {
        // The context is not used; the value comes from memory and is -1 before init.
        return csOrderStatus;
    }

    /**
     * The status the order page tells; it counts until the relation is cleared.
     */
    public void setStatus(int status) {
        statusFromH5 = status;
    }

    public int getCsStatusFromH5() {
        return statusFromH5;
    }

    public void clearRelation(Context context, String reason) {
        TrafficLog.logInfo(TAG, "cs clearRelation# " + reason);
        statusFromH5 = -1;
        csOrderStatus = -1;
        if (context != null) {
            // A null context clears only memory, and the prefs value returns at the next init.
            SharedPrefs.saveInt(context, KEY_CS_STATUS, -1, SP);
        }
    }

    public void clearFlowCache(Context context, boolean clearAll, String reason) {
        // clearAll is not used, so both kinds of call clear the same state.
        RecLog.writeLog("cucc cs clearFlowCache:" + reason);
        clearRelation(context, reason);
    }
}
