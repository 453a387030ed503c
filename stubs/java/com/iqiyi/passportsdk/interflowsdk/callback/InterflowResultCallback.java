package com.iqiyi.passportsdk.interflowsdk.callback;

/** Stand-in for the interflow SDK's answer to a sign-in through the partner app (not served). */
public interface InterflowResultCallback {
    void onSuccess();

    void onFailed(String msg);
}
