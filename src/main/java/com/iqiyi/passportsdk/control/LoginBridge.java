/*
 * Operations a host uses to drive login: logging out, listening for multiple accounts, logging in
 * with a token, switching account and showing a login page with a callback.
 */
package com.iqiyi.passportsdk.control;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.request.ResponseCallback;

public interface LoginBridge {
    void logout();
    void registerListener();
    void loginWithToken(String uid, String token, String areaCode, String cookie, ResponseCallback callback);
    void switchAccount(String account);
    void showPage(String page,SimpleCallback callback);
}
