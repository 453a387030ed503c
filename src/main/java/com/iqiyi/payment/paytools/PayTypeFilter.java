package com.iqiyi.payment.paytools;

/**
 * Keeps the pay channels this build can hand an order to.
 */
public class PayTypeFilter {

    private PayTypeFilter() {
    }

    /** True when payType is one of the given channel codes. */
    public static boolean isSupported(String payType, String[] supported) {
        if (payType == null || payType.length() == 0 || supported == null) {
            return false;
        }
        for (String code : supported) {
            if (payType.equals(code)) {
                return true;
            }
        }
        return false;
    }
}
