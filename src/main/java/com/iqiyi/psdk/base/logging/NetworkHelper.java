package com.iqiyi.psdk.base.logging;

import com.iqiyi.psdk.base.PassportManager;

/** Whether the device has a network now (an active connection). */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static boolean hasNetwork2() {
        return PBUtils.getActiveNetworkInfo(PassportManager.getAppContext()) != null;
    }
}
