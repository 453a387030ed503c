/*
 * A page that runs a third-party account login inside an embedded web view and sends the user to
 * the next page for each outcome. onViewCreated takes the SNSType passed through the activity's
 * transform data and finishes the activity if there is none. It then sets up the top bar, sends a
 * start pingback and starts the login in the web view, which reports back through a single
 * listener. The listener and the top bar both read snsType, so it must be set before either of
 * them runs.
 */
package com.iqiyi.pui.sns;

import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginListener;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneSNSLogin extends AbsMultiAccountUI {

    private SNSType snsType;
    private ThirdpartyWebView webView;
    /**
     * Every outcome callback dismisses the loading bar that beforeLogin shows, so a new outcome
     * callback must do the same. onMustVerifyPhone dismisses it only while the page is still
     * added.
     */
    private ThirdPartyLoginListener thirdpartyCallback = new ThirdPartyLoginListener() {

        @Override
        public void beforeLogin() {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onSuccess() {
            mActivity.dismissLoadingBar();
            UserInfoHelper.setDeviceState(snsType.login_type);
            LoginPrefs.setLastLoginWay(String.valueOf(snsType.login_type));
            // Maps the login type to a success pingback action, so login_type 4 sends
            // "mba3rdlgnok_QQ". Types without a case send no action pingback, but they still get
            // the device state, last login way and toast.
            switch (snsType.login_type) {
                case 2:
                    AltPingbackSender.sendAct("mba3rdlgnok_wb");
                    break;
                case 4:
                    AltPingbackSender.sendAct("mba3rdlgnok_QQ");
                    break;
                case 38:
                    AltPingbackSender.sendAct("pssdkhf-otappbtn rpage");
                    break;
                case 5:
                    AltPingbackSender.sendAct("mba3rdlgnok_zfb");
                    break;
                case 28:
                    AltPingbackSender.sendAct("mba3rdlgnok_fb");
                    break;
                case 32:
                    AltPingbackSender.sendAct("mba3rdlgnok_gg");
                    break;
            }
            // Puts the platform's display name, looked up from the login type, into the success
            // message format.
            ToastHelper.showToast(mActivity, mActivity.getString(R.string.psdk_sns_login_success, mActivity.getString(PassportHelper.getNameByLoginType(snsType.login_type))));
            // Opens phone binding only when the SDK login type is not 1 and the helper reports
            // that binding is needed. In every other case the multi-account check runs instead.
            if (UserVipHelper.getLoginType() != 1 && PassportHelper.isNeedToBindPhoneAfterLogin()) {
                //绑定手机号
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                isSatisfyMultiAccount();
            }
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onFailed(String code, String msg) {
            mActivity.dismissLoadingBar();
            // A blank server message is replaced by the generic failure text with the platform
            // name. The user is then sent back to the phone login page.
            String message = PBUtils.isBlank(msg) ? mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(PassportHelper.getNameByLoginType(snsType.login_type))) : msg;
            ToastHelper.showToast(mActivity, message);
            mActivity.openUIPage(UiId.LOGIN_PHONE.ordinal());
        }

        @Override
        public void onNewDevice() {
            mActivity.dismissLoadingBar();
            PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
        }

        @Override
        public void onNewDeviceH5() {
            mActivity.dismissLoadingBar();
            mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
        }

        @Override
        public void onProtect(String msg) {
            mActivity.dismissLoadingBar();
            PassportHelper.showLoginProtectPage(mActivity, msg, getRpage());
        }

        @Override
        public void onRemoteSwitchOff(String code, String msg) {
            mActivity.dismissLoadingBar();
            DialogHelper.showSignInFailedDialog(mActivity, msg, null);
        }

        @Override
        public void onShowRegisterDialog(String code, String msg) {
            mActivity.dismissLoadingBar();
            ConfirmDialog.showRegisterDialog(mActivity);
        }

        @Override
        public void onMustVerifyPhone() {
            // Returns at once when the page is no longer added, which leaves the loading bar and
            // the login state untouched.
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();

            // Before the phone verification entrance opens, the shared login state is put into
            // offline mode and biometric login is turned off.
            LoginState.getInstance().setOfflineMode(true);
            LoginState.getInstance().setBiometricLogin(false);

            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    };

    @Override
    protected String getPageTag() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sns_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;

        // Transform data of any type other than SNSType leaves snsType null. The activity is then
        // finished, because every later step reads snsType.login_type.
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof SNSType) {
            snsType = (SNSType) transformData;
        }
        if (null == snsType) {
            mActivity.finish();
            return;
        }

        initTopBar();

        int loginType = snsType.login_type;
        String loginWayForPb = CallerUtils.getLoginTypeName(loginType);
        // The start pingback pairs the empty rpage with the caller-facing name of the login type.
        Pingback2.startLoginPingback(getRpage(), loginWayForPb);
        webView = (ThirdpartyWebView) includeView.findViewById(R.id.thirdpartyWebView);
        // The listener is registered before startLogin so that no login result is delivered before
        // it is in place.
        webView.setThirdpartyLoginCallback(thirdpartyCallback);
        webView.startLogin(snsType.login_type);

        ViewThemer.applyToActivity(mActivity);
    }

    public void initTopBar() {
        TextView backView = (TextView) includeView.findViewById(R.id.phoneTopMyAccountBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the activity's transform data to false and then sends a back key, so the
                // back button behaves like the system back.
                mActivity.setTransformData(false);
                mActivity.sendBackKey();
            }
        });

        TextView titleView = (TextView)includeView.findViewById(R.id.phoneTitle);
        // Sets the title to the same platform name that the toasts use, so it also depends on
        // snsType already being set.
        titleView.setText(mActivity.getString(PassportHelper.getNameByLoginType(snsType.login_type)));
    }

    @Override
    protected void endLogin() {
        // When login ends, FingerLoginHelper.guideFingerAndFinish runs with the activity.
        FingerLoginHelper.guideFingerAndFinish(mActivity);
    }
}
