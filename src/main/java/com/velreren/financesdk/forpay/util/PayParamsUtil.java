package com.velreren.financesdk.forpay.util;

import com.velreren.financesdk.forpay.base.config.PayContextManager;
import com.velreren.financesdk.forpay.base.config.provider.CryptoParamProvider;

import java.util.Locale;

/**
 * Common pingback parameters: platform (p1) and user type (hu) from the host's CryptoParamProvider,
 * device id (de), app key (mkey), region (mod) and user's id (biqid).
 */
public class PayParamsUtil {

    private static CryptoParamProvider crypto() {
        return PayContextManager.getInstance().getCryptoProvider();
    }

    public static String getP1() {
        CryptoParamProvider p = crypto();
        return p == null || p.getP1() == null ? "" : p.getP1();
    }

    public static String getHu() {
        CryptoParamProvider p = crypto();
        return p == null || p.getHu() == null ? "" : p.getHu();
    }

    public static String getDe() {
        return DeviceInfoUtils.getDeviceId();
    }

    public static String getMkey() {
        return DeviceInfoUtils.getClientCode();
    }

    public static String getMod() {
        return Locale.getDefault().toString().toLowerCase(Locale.ROOT);
    }

    public static String getBiqid() {
        return DeviceInfoUtils.getQiyiId();
    }
}
