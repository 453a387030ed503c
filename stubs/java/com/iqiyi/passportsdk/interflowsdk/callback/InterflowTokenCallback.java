package com.iqiyi.passportsdk.interflowsdk.callback;

/** Stand-in for the interflow SDK's answer with a hand-over token (not served). */
public interface InterflowTokenCallback {
    void onGetInterflowToken(String interflowToken);

    void onFail();
}
