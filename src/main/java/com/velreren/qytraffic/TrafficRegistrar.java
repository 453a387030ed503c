/*
 * Stores the context in TrafficState, then registers modules for the app's package. It writes one
 * log line holding a fixed build tag plus the success or failure outcome.
 */
package com.velreren.qytraffic;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.state.TrafficState;

import org.velreren.video.module.ModuleRegistertraffic;

public class TrafficRegistrar {
    public static void register(Context context) {
        // Must run first because the registration call below reads the context back from
        // TrafficState.
        TrafficState.setContext(context);
        StringBuilder sb = new StringBuilder();
        sb.append("3.12");
        sb.append("_");
        sb.append("2019.12.25-1731");
        try {
            ModuleRegistertraffic.registerModules(TrafficState.getContext(), TrafficState.getContext().getPackageName());
            sb.append(" registerModule_success");
            RecLog.writeLog(sb.toString());
        } catch (Throwable t) {
            sb.append(" registerModule_fail ");
            sb.append(t.getMessage());
            RecLog.writeLog(sb.toString());
            ExceptionUtils2.logThrowable(t);
            TrafficReporter.reportModuleError(t);
        } 
    }
}
