package com.iqiyi.psdk.base.utils;

import androidx.lifecycle.Observer;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The passport's user-info bus. Only its first anonymous class stands in this source (the piece
 * PsdkLiveDataBus$1): the observer bound to the bus, which receives user-info changes and ignores
 * them.
 */
class PsdkLiveDataBus {

    /**
     * Intentionally does nothing with the update.
     */
    final Observer<UserInfo> userInfoObserver = new Observer<UserInfo>() {
        @Override
        public void onChanged(UserInfo userInfo) {
        }
    };
}
