package com.huawei.hms.wireless;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/**
 * Stand-in for the HMS wireless kit's network QoE client (HMS, not served). There is no HMS core
 * on this device, so the QoE service's intent is never handed out: the task fails with an
 * ApiException.
 */
public class NetworkQoeClient {

    /** The status an HMS call answers when the device has no HMS core. */
    public static final int STATUS_HMS_CORE_MISSING = 1;

    private final Context context;

    NetworkQoeClient(Context context) {
        this.context = context;
    }

    public Task<WirelessResult> getNetworkQoeServiceIntent() {
        return Task.forException(new ApiException(STATUS_HMS_CORE_MISSING, "no HMS core on this device"));
    }
}
