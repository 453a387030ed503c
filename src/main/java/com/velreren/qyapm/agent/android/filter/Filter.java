package com.velreren.qyapm.agent.android.filter;

import okhttp3.Request;

/**
 * A filter of the APM agent: true drops what it is given (not monitored, not kept), false lets it
 * through. Each filter answers the form it is asked in; the others let everything through.
 */
public abstract class Filter {

    boolean filter() {
        return false;
    }

    public boolean filter(Request request) {
        return false;
    }
}
