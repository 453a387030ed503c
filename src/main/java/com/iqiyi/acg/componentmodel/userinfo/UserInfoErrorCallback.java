/*
 * Extends UserInfoCallback with an error path that passes the failure's Throwable to onError.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public interface UserInfoErrorCallback extends UserInfoCallback {
    void onError(Throwable e);
}
