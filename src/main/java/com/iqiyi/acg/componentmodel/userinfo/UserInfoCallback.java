/*
 * Receives a success flag along with the user info from before and after one operation.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public interface UserInfoCallback {
    void onResult(boolean result, AcgUserInfo oldInfo, AcgUserInfo newInfo);
}
