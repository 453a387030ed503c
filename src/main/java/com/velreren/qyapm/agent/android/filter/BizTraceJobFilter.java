/*
 * Lets every biz-trace job through: filter() always returns false, and only logs via Logger.d4
 * when the agent is unstarted or its switch is off.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;

/**
 * BizTrace过滤，总开关没开启时只打印日志，不过滤
 */

public class BizTraceJobFilter extends Filter {
    @Override
    boolean filter() {
        if (!QyApm.isStarted() || !QyApm.isQyapmSwitch() ) {
            Logger.d4("apm switch not open");
        }
        return false;
    }
}
