/*
 * Host-side listener fed by LoginBridgeImpl.ListenerHolder with switch-login data or an account
 * list to present.
 */
package com.iqiyi.passportsdk.control;

public interface SwitchLoginListener {
    void onSwitchLogin(String uid, String token, String areaCode);

    void popSelectBox(AccountListResult result);
}
