package com.velreren.qyreact.baseline;

/** What the host app tells the framework about the signed-in user. */
public interface IUserInfoBridge {
    String getUserCookie();

    String getUserId();

    String getUserName();

    String getUserIcon();

    boolean isVip();

    boolean isLogin();

    String getAccountName();

    String getBalance();
}
