/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum CupidClickThroughType {
    CLICK_THROUGH_TYPE_DEFAULT(0), CLICK_THROUGH_TYPE_WEBVIEW(1), CLICK_THROUGH_TYPE_BROWSER(2), CLICK_THROUGH_TYPE_VIP(3), CLICK_THROUGH_TYPE_DOWNLOAD(4), CLICK_THROUGH_TYPE_VIDEO(5), CLICK_THROUGH_TYPE_PREDOWNLOAD(6), CLICK_THROUGH_TYPE_APP_CENTER(7), CLICK_THROUGH_TYPE_QIXIU(9), CLICK_THROUGH_TYPE_INNER_START(10), CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD(11), CLICK_THROUGH_TYPE_DEEPLINK(14), CLICK_THROUGH_TYPE_REGISTRATION(67);

    private final int value;

    CupidClickThroughType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
