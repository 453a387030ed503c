package org.velreren.context.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile carrier of the SIM, from its MCC+MNC code (China Mobile, Unicom or Telecom; any other
 * or none is UNKNOWN).
 */
public class OperatorUtil {

    public enum OPERATOR {
        UNKNOWN,
        China_Mobile,
        China_Telecom,
        China_Unicom
    }

    public static OPERATOR getOperatorType(Context context) {
        String code = "";
        if (context != null) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null && manager.getSimOperator() != null) {
                    code = manager.getSimOperator();
                }
            } catch (SecurityException e) {
                code = "";
            }
        }
        return fromCode(code);
    }

    /** The carrier as getOperatorType finds it (the name the download DNS helper calls). */
    public static OPERATOR getOperatorTypeV2(Context context) {
        return getOperatorType(context);
    }

    /** The carrier's name for the core's MPTCP connection info ("UNKNOWN" without a known SIM). */
    public static String getOperatorForMptcp(Context context) {
        return getOperatorType(context).name();
    }

    static OPERATOR fromCode(String code) {
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR.China_Mobile;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR.China_Unicom;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR.China_Telecom;
            default:
                return OPERATOR.UNKNOWN;
        }
    }
}
