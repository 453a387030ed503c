/*
 * Static entry points that post analytics tasks to JobManagerUtils.postSerial under one fixed tag.
 */
package org.velreren.android.analytics.transmitter;

import android.support.annotation.NonNull;

import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class Transmitters {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private Transmitters() {
    }

    /**
     * 对已完成收集的Provider列表进行发送
     */
    public static void deliverProviders(@NonNull final List<? extends IStatisticsProvider> providers) {
        // The providers are sent as given, with no further collection step.
        executeSerial(new PrecollectedDeliverRunnable(providers));
    }

    static void executeSerial(Runnable r) {
        JobManagerUtils.postSerial(r, "QYAnalytics.Tag");
    }
}
