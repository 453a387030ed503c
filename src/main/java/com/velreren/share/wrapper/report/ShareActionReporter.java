package com.velreren.share.wrapper.report;

import com.velreren.share.ShareConfig;
import com.velreren.share.config.ShareConfigManager;
import com.velreren.share.deliver.DeliverCallback;

/**
 * Under a configuration the app applied, the share panel's events go to the configuration's
 * pingback sender instead of the SDK's own pingbacks.
 */
public class ShareActionReporter {

    /**
     * eventType as ShareBizHelper.shareWithRseat numbers it (0 panel shown, 1 success, 2 cancel,
     * 3 failure, 4 other); rseat is the entry tapped, or null.
     */
    public static void report(int eventType, String rseat) {
        ShareConfig config = ShareConfigManager.getInstance().getConfig();
        DeliverCallback sender = config == null ? null : config.getPingbackSender();
        if (sender != null) {
            sender.onResult(eventType, rseat);
        }
    }
}
