/*
 * Offers several ways to continue a login from one page: an upstream SMS page, a main-device scan
 * page, WeChat or QQ login, or a switch to another login method. onViewCreated wires the click
 * listeners and sends a page pingback. onClick then dispatches by view id, and each branch sends a
 * click pingback tagged with rpage "viplgctrl" before acting. The SMS and scan branches build the
 * same bundle (page number 61, action 4, session phone number) and differ only in target page id.
 * onDestroy releases OWV and clears the session info shared through LoginSessionHolder.
 */
package com.iqiyi.pui.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.utils.PassportPingback
import com.iqiyi.psdk.base.session.LoginSessionHolder
import com.iqiyi.psdk.base.utils.PBPingback
import com.iqiyi.pui.base.AccountBaseUIPage
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.OWV

/**
 * 登录二次校验页面
 */
class LoginBySecondVerifyPage : AccountBaseUIPage(), View.OnClickListener {

    /**
     * 处理微信、QQ登录（第三方登录）
     */
    private val owvView by lazy {
        // Built on first access, which is the availability check in initView, and it reads
        // mActivity at that moment.
        OWV(mActivity)
    }

    private fun changeOtherLogin() {
        PassportPingback.sendClick("viplgctrl_lg", rpage)
        // Opens LiteAccountActivity with argument 1, then finishes the host activity, so going
        // back does not return to this page.
        LiteAccountActivity.show(mActivity, 1)
        mActivity?.finish()
    }

    private fun getTransBundle() {
        val data = mActivity?.getTransformData()
        val bundle = if (data is Bundle) data else null
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.psdk_tv_send_up_sms).setOnClickListener(this)
        view.findViewById<TextView>(R.id.psdk_tv_main_device_scan).setOnClickListener(this)
        val wechatImg = view.findViewById<ImageView>(R.id.psdk_iv_login_wechat)
        // Each third-party icon is shown and made clickable only when OWV reports that login type
        // as available. Otherwise it is GONE and gets no listener.
        if (owvView.canLoginByWechat()) {
            wechatImg.visibility = View.VISIBLE
            wechatImg.setOnClickListener(this)
        } else {
            wechatImg.visibility = View.GONE
        }
        val qqImg = view.findViewById<ImageView>(R.id.psdk_iv_login_qq)
        if (owvView.canLoginByQQ()) {
            qqImg.visibility = View.VISIBLE
            qqImg.setOnClickListener(this)
        } else {
            qqImg.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.psdk_tv_change_other_login).setOnClickListener(this)
    }

    private fun jumpToMainDeviceScanPage() {
        PassportPingback.sendClick("viplgctrl_qrclick", rpage)
        val bundle = Bundle()
        bundle.putInt("psdk_key_page_from", getPageNum())
        bundle.putInt("page_action_vcode", 4)
        // The phone number is null when LoginSessionHolder has no session info, and the bundle
        // then stores null.
        bundle.putString("phoneNumber", LoginSessionHolder.getSessionInfo()?.phoneNumber)
        // Targets page 6100, while jumpToUpSmsPage passes the same bundle to page 6103.
        mActivity?.jumpToPageId(6100, false, false, bundle)
    }

    private fun jumpToUpSmsPage() {
        PassportPingback.sendClick("viplgctrl_upsmsclick", rpage)
        val bundle = Bundle()
        bundle.putInt("psdk_key_page_from", getPageNum())
        bundle.putInt("page_action_vcode", 4)
        bundle.putString("phoneNumber", LoginSessionHolder.getSessionInfo()?.phoneNumber)
        mActivity?.jumpToPageId(6103, false, false, bundle)
    }

    private fun onClickQQ() {
        PassportPingback.sendClick("viplgctrl_qqclick", rpage)
        // The same flag is set on OWV before starting login on both the QQ and WeChat paths.
        owvView.setFromConLoginVerify(true)
        owvView.doQQLogin(mActivity)
    }

    private fun onClickWechat() {
        PassportPingback.sendClick("viplgctrl_wxclick", rpage)
        owvView.setFromConLoginVerify(true)
        owvView.doWechatLogin(mActivity, false)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.psdk_layout_second_verify
    }

    override fun getPageTag(): String {
        return TAG
    }

    private fun getPageNum(): Int {
        return 61
    }

    override fun getRpage(): String {
        return "viplgctrl"
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and ids not listed below fall through with no action.
        v ?: return
        when (v.id) {
            R.id.psdk_tv_send_up_sms -> jumpToUpSmsPage()
            R.id.psdk_tv_main_device_scan -> jumpToMainDeviceScanPage()
            R.id.psdk_iv_login_wechat -> onClickWechat()
            R.id.psdk_iv_login_qq -> onClickQQ()
            R.id.psdk_tv_change_other_login -> changeOtherLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        owvView.release()
        // Clears the shared session that both jump methods read the phone number from.
        LoginSessionHolder.setSessionInfo(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        includeView = view
        getTransBundle()
        initView(view)
        PBPingback.sendActPingback(rpage)
    }

    companion object {
        private const val TAG = "LoginBySecondVerifyPage: "

        /**
         * Exposes the page's class object, so callers can refer to this page type without an
         * instance.
         */
        fun getPageClass(): Class<LoginBySecondVerifyPage> {
            return LoginBySecondVerifyPage::class.java
        }
    }
}
