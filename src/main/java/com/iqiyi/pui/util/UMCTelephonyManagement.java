/*
 * Classifies the device for the operator one-tap sign-in. getOperatorType maps the SIM's MCC+MNC
 * string to an operator code from 0 to 3, and getNetworkType folds every network the system knows
 * into a transport code from 0 to 3. Both methods are stateless, return 0 for a null context, and
 * need no call order.
 */
package com.iqiyi.pui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Network;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator and the network in use, for the operators' one-tap sign-in.
 */
public class UMCTelephonyManagement {
    /** Operator types: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 another or no SIM. */
    public static int getOperatorType(Context context) {
        if (context == null) {
            return 0;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        // Only null is checked here; an empty operator string falls through to the default branch
        // and also gives 0, unlike StringUtils2.getSimOperator, which uses -1 for these cases.
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /** Network types: 1 mobile data only, 2 Wi-Fi only, 3 both, 0 none. */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return 0;
        }
        boolean cellular = false;
        boolean wifi = false;
        // Every known network is examined, not just the active one, so a phone on Wi-Fi with
        // mobile data also up reports 3.
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities caps = connectivity.getNetworkCapabilities(network);
            // A network that disappeared between the two calls has no capabilities and is skipped.
            if (caps == null) {
                continue;
            }
            cellular |= caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            wifi |= caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        if (cellular && wifi) {
            return 3;
        }
        // With cellular only the result is 1, with Wi-Fi only it is 2, and with neither, including
        // an empty network list, it is 0.
        return cellular ? 1 : wifi ? 2 : 0;
    }

    private UMCTelephonyManagement() {
    }
}
