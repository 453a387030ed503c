package com.iqiyi.finance.bankcardscan.analytics;

/**
 * The business the scanner's page reports belong to, set by the scan screen when it opens.
 */
public final class ScanAnalytics {

    private static String bizId = "";

    private ScanAnalytics() {
    }

    public static void init(String id) {
        bizId = id == null ? "" : id;
    }

    public static String getBizId() {
        return bizId;
    }
}
