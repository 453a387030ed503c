package com.iqiyi.basepay.pay.util;

import com.iqiyi.basepay.pay.PayManager;

/**
 * Where the cashier takes the user's VIP state from.
 */
public class PayInfoUtils {

    private PayInfoUtils() {
    }

    /**
     * True when the host app registered a VIP-info provider: the user's VIP state and deadline are
     * then read from it rather than from the cashier's server data.
     */
    public static boolean useLocalVipInfo() {
        return PayManager.getInstance().getVipInfoProvider() != null;
    }
}
