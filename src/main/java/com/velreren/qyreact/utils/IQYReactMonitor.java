package com.velreren.qyreact.utils;

import android.content.Context;

/** Where the framework reports page start-ups, bundle downloads and timed traces. */
public interface IQYReactMonitor {
    void postStartUpInfo(Context context, boolean isSuc, String bizId, int reason, String extraInfo);

    void postBundleDownloadInfo(Context context, String info);

    void start(String traceName);

    void end(String traceName);
}
