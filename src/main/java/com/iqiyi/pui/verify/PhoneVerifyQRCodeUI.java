/*
 * QR-code verification screen built on LoginByQRCodeUI, reporting QR type 2. onViewCreated takes
 * phoneNumber, phoneEncrypt, isSecurity and alternateToken from saved state, or on first creation
 * from the activity's transform data. It then sets pendingToken from LoginState, and initViews
 * picks the tip text and the page name. Tapping the SMS link stores the phone values in
 * UserSession, opens LiteAccountActivity with 10 and sends a cancel pingback; other clicks go to
 * the parent. Resuming while logged in finishes the activity, and destroying the view clears
 * LoginState's fingerprint flag.
 */
package com.iqiyi.pui.verify;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.pui.login.LoginByQRCodeUI;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 新设备二维码页面
 */
public class PhoneVerifyQRCodeUI extends LoginByQRCodeUI implements View.OnClickListener {

    /**
     * Default page name. initViews replaces it with devlock-verify or newdev-verify, so it stays
     * only in the isSecurity case.
     */
    private String rpage = "psprt_xsbqr";
    private String phoneNumber;
    private boolean phoneEncrypt;
    /**
     * From the "security" key. When fingerprint is off, it selects the security title and tip and
     * suppresses the SMS-switch pingback.
     */
    private boolean isSecurity;

    /**
     * 从页面传入的数据中读取参数
     */
    private void hideRefreshAnimation() {
        // Null or non-Bundle data leaves every field at its default.
        Object inDate = mActivity.getTransformData();
        if (inDate != null && inDate instanceof Bundle) {
            Bundle args = (Bundle) inDate;
            args.getString("areaCode");
            args.getString("areaName");
            phoneNumber = args.getString("phoneNumber");
            phoneEncrypt = args.getBoolean("phoneEncrypt");
            isSecurity = args.getBoolean("security");
            alternateToken = args.getString("to_verify_account");
            args.getBoolean("PSDK_FROM_THIRD_VERIFY");
        }
    }

    private void refreshQrCode() {
        // Only sends a cancel pingback under the current page name; onClick calls it after
        // switching to SMS.
        Pingback2.sendCancel(getRpage());
    }

    @Override
    public void initViews() {
        // The unchecked cast for the back button later in this method requires mActivity to be a
        // PhoneAccountActivity, or it throws ClassCastException.
        super.initViews();

        showTip = false;

        TextView tv_qrverify_text = includeView.findViewById(R.id.tv_qrverify_text);
        // Exact match on the model. Only that single device gets the fixed 90 px top
        // margin.
        if ("H60-L03".equals(Build.MODEL)){
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) tv_qrverify_text.getLayoutParams();
            layoutParams.topMargin = 90;
            tv_qrverify_text.setLayoutParams(layoutParams);
        }
        // Fingerprint takes precedence over isSecurity. Both non-security branches show
        // LoginState's request id as the tip text.
        if (LoginState.getInstance().isFingerprintEnabled()) {//设备锁验证
            rpage = "devlock-verify";
            tv_qrverify_text.setText(LoginState.getInstance().getRequestId());
        } else if (isSecurity) {
            //判断是否是用高安全方式 显示文案
            if (mActivity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) mActivity).setTopTitle(R.string.psdk_verify_security_title);
            }
            //高安全设备
            tv_qrverify_text.setText(R.string.psdk_verify_security_tip_qr);
        } else {
            //新设备二维码
            rpage = "newdev-verify";
            tv_qrverify_text.setText(LoginState.getInstance().getRequestId());
        }

        // sms verify
        TextView tv_qrverify_smslogin =
                includeView.findViewById(R.id.tv_qrverify_smslogin);
        tv_qrverify_smslogin.setOnClickListener(this);

        ((PhoneAccountActivity) mActivity).getTopLeftBackBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-left back button is rebound to send a back key through the activity.
                mActivity.sendBackKey();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_qr;
    }

    @Override
    public String getRpage() {
        return rpage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_qrverify_smslogin) {
            //切换到短信验证
            if (LoginState.getInstance().isFingerprintEnabled()) {
                // The switch pingback is devlock-verify-ph with fingerprint on, newdev-verify-ph
                // on the plain path, and nothing in the security case.
                AltPingbackSender.sendActWithFields("devlock-verify-ph", "Passport", getRpage());
            } else if (!isSecurity) {
                AltPingbackSender.sendActWithFields("newdev-verify-ph", "Passport", getRpage());

            }
            // UserSession and remember-password are set before LiteAccountActivity.show is called
            // with 10.
            UserSession.getInstance().setPhoneBound(phoneEncrypt);
            UserSession.getInstance().setSmsToken(phoneNumber);
            LoginState.getInstance().setRememberPwd(true);
            LiteAccountActivity.show(mActivity, 10);
            StatisticsState.getInstance().addErrInfo("change_to_click_sms_at_qr");
            refreshQrCode();
        } else {
            super.onClick(v);
        }
    }


    @Override
    protected int getQrType() {
        return 2;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyQRCodeUI";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the LoginState singleton so the fingerprint checks in initViews and onClick start
        // from false for a later instance.
        LoginState.getInstance().setFingerprintEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 已登录则结束页面
        if (PassportManager.isLoggedIn()) {
            // Finishes the whole activity, not just this page, whenever PassportManager reports a
            // login on resume.
            PassportLog.logDebug("PhoneVerifyQRCodeUI", "finsh");
            mActivity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated is not called; this method assigns includeView itself and calls
        // initViews and onUICreated directly.
        includeView = view;

        // Saved state takes priority; otherwise the fields are read from the transform data
        // through hideRefreshAnimation.
        if (savedInstanceState != null) {
            savedInstanceState.getString("areaCode");
            savedInstanceState.getString("areaName");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            phoneEncrypt = savedInstanceState.getBoolean("phoneEncrypt");
            isSecurity = savedInstanceState.getBoolean("security");
            alternateToken = savedInstanceState.getString("to_verify_account");
        } else {
            hideRefreshAnimation();
        }

        LoginState.getInstance().getVerifyCode();
        // pendingToken comes from LoginState's phone, not from the phoneNumber read above, and is
        // set before initViews runs.
        pendingToken = LoginState.getInstance().getPhone();

        initViews();

        onUICreated();
    }
}
