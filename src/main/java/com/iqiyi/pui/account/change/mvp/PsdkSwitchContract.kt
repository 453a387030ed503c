/*
 * Declares the presenter operations for the account-switch screen, with PsdkSwitchView as the
 * attached view. The presenter relays edit-state and count changes, manages cached login records,
 * and switches or deletes accounts by opt key.
 */
package com.iqiyi.pui.account.change.mvp

import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.psdk.base.model.UserLoginRecord
import com.iqiyi.pui.account.change.base.IBasePresenter

interface PsdkSwitchContract {

    interface IPresenter : IBasePresenter<PsdkSwitchView> {

        fun requestOldUserOptKeyAndUpdate(oldUserInfo: UserInfo)

        fun onEnterEditState(isEnter: Boolean)

        fun onNumChange(num: Int, totalNum: Int)

        fun loadCacheUserInfo(): List<UserLoginRecord>

        fun openLoginPageForAdd()

        fun deleteOldOptKey(optKey: String)

        fun switchLogin(optKey: String)

        fun updateCacheLoginInfo(dataList: MutableList<UserLoginRecord>)
    }
}
