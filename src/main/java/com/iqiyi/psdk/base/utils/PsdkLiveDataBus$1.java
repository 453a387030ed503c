package com.iqiyi.psdk.base.utils;

import androidx.lifecycle.Observer;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Observer bound to the enclosing bus; user-info changes are received and ignored.
 */
class PsdkLiveDataBus$1 implements Observer<UserInfo> {
    final PsdkLiveDataBus this$0;

    PsdkLiveDataBus$1(PsdkLiveDataBus bus) {
        this.this$0 = bus;
    }

    /**
     * Intentionally does nothing with the update.
     */
    @Override
    public void onChanged(UserInfo userInfo) {
    }
}
