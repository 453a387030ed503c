package com.velreren.share.wrapper.stat;

import com.velreren.share.ShareBizHelper;

/**
 * Pingbacks of the share's result toasts: a toast shown is an exposure (t 21) on the page of the
 * last share, its block the toast's kind, its rseat the entry that was shared through.
 */
public class ShareStatSender {

    public static void sendShareToastShow(int toastType, String rseat) {
        ShareBizHelper.sendPingback("21", ShareBizHelper.lastRpage, "share_toast_" + toastType, rseat);
    }
}
