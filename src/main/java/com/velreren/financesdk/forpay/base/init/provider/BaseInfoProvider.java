/*
 * Implemented by the host and handed over through FinanceSdkConfig;
 * AppContextHolder.getBaseInfoProvider returns it, or null when no config or provider was given.
 */
package com.velreren.financesdk.forpay.base.init.provider;

import android.app.Activity;
import android.content.Context;
import com.velreren.financesdk.forpay.base.init.model.WebviewParams;

/**
 * Base information the finance SDK asks of its host app.
 */
public interface BaseInfoProvider {
    void toWebview(Context context, WebviewParams param);

    String getAppKey();

    String getPartnerId();

    String getSignature();

    String getDeviceId();

    int getVipType();

    String getClientVersion();

    String getDfp();

    String getPtid();

    String getQiyiId();

    String getUserName();

    String getUserPhone();

    String getUserId();

    void bindPhone(Activity activity);

    String getExtraInfo();
}
