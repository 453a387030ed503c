package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for the HMS instance id (HMS, not served): asking for a push token needs the HMS core,
 * which this machine does not have, so every request fails with ApiException (code 907135000,
 * "HMS core not available") and no token is ever handed out.
 */
public class HmsInstanceId {

    public static final int HMS_CORE_NOT_AVAILABLE = 907135000;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(HMS_CORE_NOT_AVAILABLE, "HMS core not available");
    }
}
