/*
 * Callback that reports either an error code or an integer result, each with a message.
 */
package com.velreren.share.deliver;

public interface DeliverCallback {

    void onError(int errorCode, String msg);

    void onResult(int result, String msg);
}
