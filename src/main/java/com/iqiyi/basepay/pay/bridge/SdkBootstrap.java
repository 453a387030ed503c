/*
 * Registers fresh PayApiImpl and PingbackInfoImpl adapters in a new finance SDK config and hands
 * that config, with the context, to the SDK's AppContextHolder; PayManager.init calls this last.
 */
package com.iqiyi.basepay.pay.bridge;

import android.content.Context;
import com.velreren.financesdk.forpay.base.init.AppContextHolder;
import com.velreren.financesdk.forpay.base.init.FinanceSdkConfig;

public class SdkBootstrap {

    public static void initSdk(Context context) {
        FinanceSdkConfig config = new FinanceSdkConfig();
        config.setBaseInfoProvider(new PayApiImpl());
        config.setPingbackProvider(new PingbackInfoImpl());
        AppContextHolder.getInstance().init(context, config);
    }
}
