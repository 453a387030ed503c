package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * Whether a web view's QoS record is dropped: true while the APM agent is not started or its switch
 * is off.
 */
public class WebviewFilter extends Filter {

    @Override
    public boolean filter() {
        return !QyApm.isStarted() || !QyApm.isQyapmSwitch();
    }
}
