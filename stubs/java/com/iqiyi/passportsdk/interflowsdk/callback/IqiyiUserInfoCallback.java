package com.iqiyi.passportsdk.interflowsdk.callback;

import android.os.Bundle;

/** Stand-in for the interflow SDK's answer with the partner app's signed-in user (not served). */
public interface IqiyiUserInfoCallback {
    void onGetIqiyiUserInfo(Bundle result);

    void onFail();
}
