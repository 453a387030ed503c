package com.iqiyi.passportsdk.login;

/** Told once the self-info guide after sign-in (nickname, avatar) is done. */
public interface IOnSelfInfoGuideListener {
    void onSuccess(Object result);
}
