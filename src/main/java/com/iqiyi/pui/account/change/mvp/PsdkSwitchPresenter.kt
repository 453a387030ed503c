/*
 * Drives the account-switch screen by forwarding UI events to the attached view and by reading and
 * writing saved login records through PsdkSwitchCache. Account switching takes two asynchronous
 * steps: switchLogin exchanges an opt key through PassportApi.loginBySwitchToken2, then a
 * non-empty returned key goes to UserManager.switchAccount, and SwitchLoginCallback reports that
 * result. The asynchronous callbacks hold the view only through WeakReference. Every view call is
 * null-safe, so nothing reaches the UI before attachView or after detachView.
 */
package com.iqiyi.pui.account.change.mvp

import com.iqiyi.passportsdk.PassportApi
import com.iqiyi.passportsdk.external.http.ICallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.register.INetReqCallback
import com.iqiyi.passportsdk.register.RegisterCallback
import com.iqiyi.psdk.base.UserManager
import com.iqiyi.psdk.base.model.UserLoginRecord
import com.iqiyi.psdk.base.thread.pool.PsdkThreadPool
import com.iqiyi.psdk.base.utils.PBPingback
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper
import com.iqiyi.psdk.base.utils.StringUtils2
import java.lang.ref.WeakReference
import org.velreren.android.video.ui.account.R

class PsdkSwitchPresenter : PsdkSwitchContract.IPresenter {

    private val cache: PsdkSwitchCache = PsdkSwitchCache()

    private var view: PsdkSwitchView? = null

    override fun requestOldUserOptKeyAndUpdate(oldUserInfo: UserInfo) {
        // Failure is routed to onSuccess(null), so the record list is re-read from
        // PsdkSwitchLoginHelper and refreshed whether or not the key request succeeded. The
        // returned key itself is not used here.
        cache.requestOptKey(oldUserInfo, object : ICallback<String> {
            override fun onSuccess(t: String?) {
                val userInfoList = PsdkSwitchLoginHelper.getAllRecordUserInfo()
                view?.refreshList(userInfoList)
            }

            override fun onFailed(e: Any?) {
                onSuccess(null)
            }
        })
    }

    override fun onEnterEditState(isEnter: Boolean) {
        view?.onEnterEditState(isEnter)
    }

    override fun onNumChange(num: Int, totalNum: Int) {
        view?.onNumChange(num, totalNum)
    }

    override fun openLoginPageForAdd() {
        view?.openLoginPageForAdd()
    }

    override fun loadCacheUserInfo(): List<UserLoginRecord> {
        return cache.loadRecords()
    }

    override fun deleteOldOptKey(optKey: String) {
        // Deletion runs on PsdkThreadPool, and nothing about its outcome is reported back to the
        // view.
        PsdkThreadPool.execute(DeleteOptKeyTask(optKey))
    }

    override fun switchLogin(optKey: String) {
        PBPingback.sendPagePingback("switchclick", "switchclick", "switchlg")
        // Without an active network the method shows a toast and returns before showing loading,
        // so no request is sent.
        if (StringUtils2.getActiveNetworkInfo(UserManager.getContext()) == null) {
            view?.showToast(R.string.psdk_net_err)
            return
        }

        view?.showLoading()
        val weakView = WeakReference(view)
        PassportApi.loginBySwitchToken2(optKey, object : INetReqCallback<String> {

            override fun onSuccess(data: String?) {
                // switchToAccount reads the presenter's current view field rather than weakView,
                // so its result reaches whichever view is attached at that moment.
                val lastUserInfo = UserManager.getLastUserInfo()
                switchToAccount(data, lastUserInfo)
            }

            // A server failure sends the user to the add-account login page, while a network error
            // only shows a toast. Both dismiss loading first.
            override fun onFailed(code: String?, failMsg: String?) {
                weakView.get()?.dismissLoading()
                weakView.get()?.openLoginPageForAdd()
            }

            override fun onNetworkError(error: Throwable?) {
                weakView.get()?.dismissLoading()
                weakView.get()?.showToast(R.string.psdk_net_err)
            }
        })
    }

    override fun updateCacheLoginInfo(dataList: MutableList<UserLoginRecord>) {
        cache.saveRecords(dataList)
    }

    override fun detachView() {
        view = null
    }

    override fun isAttach(): Boolean {
        return view != null
    }

    /**
     * An empty or null key ends here without switching and dismisses the loading indicator.
     */
    private fun switchToAccount(optKey: String?, lastUserInfo: UserInfo) {
        if (StringUtils2.isEmpty(optKey)) {
            view?.dismissLoading()
            return
        }

        // Set before switchAccount is called, so the flag is already true while the switch runs.
        PsdkSwitchLoginHelper.setFromSwitchStuff(true)

        val weakView = WeakReference(view)

        UserManager.switchAccount(optKey, SwitchLoginCallback(weakView))
    }

    override fun attachView(view: PsdkSwitchView) {
        this.view = view
    }

    /**
     * Holds only the key, and the result of deleteSwitchToken2 is discarded.
     */
    private class DeleteOptKeyTask(private val optKey: String) : Runnable {

        override fun run() {
            PassportApi.deleteSwitchToken2(optKey)
        }
    }

    /**
     * Maps each switch outcome to the view. Success sends a pingback and a success toast, failure
     * opens the add-account login page, and a network error shows a toast. All three dismiss
     * loading.
     */
    class SwitchLoginCallback(private val viewRef: WeakReference<PsdkSwitchView?>) : RegisterCallback {

        override fun onSuccess() {
            PBPingback.sendActPingback("switchlgsc")
            viewRef.get()?.dismissLoading()
            viewRef.get()?.showToast(R.string.psdk_change_account_success)
        }

        override fun onFailed(failCode: String?, failReason: String?) {
            viewRef.get()?.dismissLoading()
            viewRef.get()?.openLoginPageForAdd()
        }

        override fun onNetworkError() {
            viewRef.get()?.dismissLoading()
            viewRef.get()?.showToast(R.string.psdk_net_err)
        }
    }
}
