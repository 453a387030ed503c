package com.huawei.hms.wireless;

import android.content.Intent;

/** Stand-in for the HMS wireless kit's result (HMS, not served): the service intent to bind. */
public class WirelessResult {

    private final Intent intent;

    public WirelessResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
