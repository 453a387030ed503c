package com.velreren.financesdk.forpay.service.tracking;

import com.velreren.financesdk.forpay.analytics.Analytics;

/**
 * Pingbacks of the small change cashier, over the pay SDK's analytics: a page shown (type 22),
 * and a payment's result on a page (type 20, the result as its seat).
 */
public final class EventTracker {

    private EventTracker() {
    }

    /** A page of the cashier shown; block is its block, if any. */
    public static void trackPage(String rpage, String block) {
        Analytics.track("22", rpage, block, null);
    }

    /** A payment made on page rpage ended in result ("success", "fail"). */
    public static void track(String rpage, String result, String block) {
        Analytics.track("20", rpage, block, result);
    }
}
