package com.unicom.xiaowo.login.request;

/**
 * Stand-in for the Unicom one-click sign-in SDK (not served by any registry): a gateway request's
 * answer (number 1: answered, with the response text; else not sent, with the reason).
 */
public interface RequestCallback {
    void onResponse(int number, String result);
}
