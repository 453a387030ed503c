package com.iqiyi.webcontainer.utils;

/**
 * Told the outcome of an action a web page asked for, to answer the page: a code (the phone
 * subscription's: 10 put in the calendar, 11 subscribed by text message, 12 failed) and the
 * server's code where there is one.
 */
public interface WebActionCallback {
    void onAction(int action, String data);
}
