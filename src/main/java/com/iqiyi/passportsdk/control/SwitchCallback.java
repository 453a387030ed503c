/*
 * Receives either the account chosen for a switch login or the account list to offer in a
 * selection box.
 */
package com.iqiyi.passportsdk.control;

public interface SwitchCallback {
    void onSwitchLogin(String switchUid, String token,String areaCode);

    void onSelectBox(AccountListResult result);
}
