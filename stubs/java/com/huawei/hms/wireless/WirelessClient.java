package com.huawei.hms.wireless;

import android.content.Context;

/** Stand-in for the HMS wireless kit's entry (HMS, not served): hands out the network QoE client. */
public class WirelessClient {

    private WirelessClient() {
    }

    public static NetworkQoeClient getNetworkQoeClient(Context context) {
        return new NetworkQoeClient(context);
    }
}
