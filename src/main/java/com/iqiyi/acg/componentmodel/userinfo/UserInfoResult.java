/*
 * Bundles the three onResult arguments into one object, storing the boolean as success. All fields
 * stay public and mutable.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public class UserInfoResult {
    public boolean success;
    public AcgUserInfo oldInfo;
    public AcgUserInfo newInfo;

    public UserInfoResult(boolean result, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
        this.success = result;
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
    }
}
