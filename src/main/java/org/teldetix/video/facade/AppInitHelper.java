/*
 * Clears the app session and starts the pingback manager; if either step throws, the message is
 * logged under the debug tag and a NoOpPingbackAdapter is set on PingbackController2 instead.
 */
package org.teldetix.video.facade;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;

import org.teldetix.video.statistics.NoOpPingbackAdapter;
import org.teldetix.video.statistics.PingbackController2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.PingbackManager;

public class AppInitHelper {

    public static void startPingback(@NonNull Context context) {
        try {
            AppInfoHelper.clearSession();
            PingbackManager.start();
        } catch (Exception e) {
            DebugLog.d("qiyippsplay", e.getMessage());
            PingbackController2.setAdapter(new NoOpPingbackAdapter());
        }
    }

}
