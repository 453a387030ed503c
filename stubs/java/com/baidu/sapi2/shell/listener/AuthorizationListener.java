package com.baidu.sapi2.shell.listener;

/** Stand-in for the Baidu sign-in SDK's sign-in listener (not served). */
public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);
}
