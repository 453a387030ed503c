// Stand-in for the Alipay pay SDK (not served by any registry): the pay task the Alipay pay steps
// call. No Alipay app or service is reachable here, so every payment comes back unpaid: status
// "6001" (the user left the pay flow without paying), with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers at once (the real call blocks until the user leaves the pay flow): not paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }
}
