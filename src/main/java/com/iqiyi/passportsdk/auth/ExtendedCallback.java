package com.iqiyi.passportsdk.auth;

/**
 * A SimpleCallback for requests that can also end in a further step: onComplete is called when
 * the server accepted the request but the flow goes on (e.g. a verification still to do).
 */
public interface ExtendedCallback extends SimpleCallback {

    void onComplete();
}
