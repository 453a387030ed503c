package com.velreren.qyreact.baseline;

import android.content.Context;

/** What the host app tells the framework about the device and the app. */
public interface IDeviceInfoBridge {
    String getDeviceId(Context context);

    String getQiyiId(Context context);

    String getDFP();

    String getEncryptedDeviceId(Context context);

    String getDeviceType();

    String getChannel();

    boolean isTestServer();

    String getAppType(Context context);

    String getAppVersion(Context context);

    String getProvider(Context context);

    String getNetWorkType(Context context);
}
