/*
 * Shows the account and security settings of a logged-in user and lets them change the password,
 * the bound phone or email, device management, the fingerprint login switch and the wx/qq
 * bindings. onViewCreated first checks the login state and then finds the views. It sets
 * restrictedMode from UserInfoHelper.isPtidValid(), wires the fixed click targets and calls
 * refreshAccountInfo, which fills every row and starts the asynchronous loads. When the page is
 * shown again, onHiddenChanged repeats the refresh. Results from the fingerprint registration flow
 * and the wx authorization flow arrive as LocalBroadcastManager broadcasts to receivers held in
 * fields, which onDestroyView unregisters. The sns rows read the static SelectableItem.items list,
 * which loadSnsBindInfo fills.
 */
package com.iqiyi.pexui.mdevice;

import app.account.profile.SnsBindHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.SelectableItem;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginHelper;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.LoginWayChecker;

import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;

import psdk.email.PB;
import psdk.email.PDV;
import psdk.email.PLL;
import psdk.v.PTV;

/*
 * 登录状态下的帐号与安全设置页
 */

public class PhoneUnderLoginUI extends PUIPage implements View.OnClickListener {

    /**
     * View fields filled once by initViews from rootView; refreshAccountInfo, updateSettingsItems
     * and the callbacks use them without null checks, so initViews must run first.
     */
    private TextView usernameText;
    private PDV avatarImage;
    private TextView bindPhoneText;
    private LinearLayout bindPhoneLayout;
    private View userPwdLayout;
    private View bindPhoneArrow;
    private PLL deviceManageLayout;
    private View emailLayout;
    private TextView emailText;
    private PLL fingerSwitchLayout;
    private TextView fingerText;
    /**
     * Non-null only between startUserTracking and stopUserTracking.
     */
    private UserTracker userTracker;
    /**
     * Created lazily by startWechatAuth and registered on the application context before each wx
     * authorization; it unregisters itself on the first broadcast it gets.
     */
    private BroadcastReceiver wxCodeReceiver;
    /**
     * Listens for the fingerprint registration result; created once and reused on every
     * registration.
     */
    private FingerSetResultReceiver fingerRegisterReceiver;

    private View infoBindLayout;
    private View wxLayout;
    private View qqLayout;
    private PB wxBindButton;
    private PB qqBindButton;
    private PTV wxNameText;
    private PTV qqNameText;
    private View wxLineView;

    /**
     * Set once in onViewCreated from UserInfoHelper.isPtidValid(). When true, the user-info and
     * phone arrows are hidden, edit_info_layout gets no listener and an unbound phone row is not
     * clickable.
     */
    private boolean restrictedMode;
    /**
     * Stays null until onViewCreated, which is why setClickListenerById checks it.
     */
    private View rootView = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onViewCreated runs only once, so a page shown again rebuilds the back button, the rows
        // and the tracker here. Hiding it stops tracking, and the refresh on the next show checks
        // the login state again and finishes if needed.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initBackButton();
            refreshAccountInfo();
            startUserTracking();
        } else {
            stopUserTracking();
        }
    }

    /**
     * Page name sent with most pingbacks here; logout is the one that sends "settings" instead.
     */
    private String getRpage() {
        return "safety";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Without a logged-in user the activity closes before any view is looked up, so the fields
        // stay null.
        if (!PassportManager.isLoggedIn()) {
            mActivity.finish();
            return;
        }
        initViews();
        // Must be set before updateSettingsItems and refreshAccountInfo, because both branch on
        // it.
        restrictedMode = UserInfoHelper.isPtidValid();
        updateSettingsItems();
        initBackButton();
        refreshAccountInfo();
        startUserTracking();
        AltPingbackSender.sendAct(getRpage());
        ViewThemer.applyToActivity(mActivity);
        // Registered after initViews so fingerText exists when a registration result arrives.
        registerFingerReceiver();
    }

    public void initViews() {
        usernameText = (TextView) rootView.findViewById(R.id.tv_username);
        avatarImage = (PDV) rootView.findViewById(R.id.iv_phone_avatar);
        bindPhoneText = (TextView) rootView.findViewById(R.id.tv_bind_phone);
        bindPhoneLayout = (LinearLayout) rootView.findViewById(R.id.bind_phone_layout);
        userPwdLayout = rootView.findViewById(R.id.ll_user_pwd);
        bindPhoneArrow = rootView.findViewById(R.id.tv_bind_phone_arrow);
        deviceManageLayout = (PLL) rootView.findViewById(R.id.ll_device_manage);
        emailLayout = rootView.findViewById(R.id.ll_user_email);
        emailText = (TextView) rootView.findViewById(R.id.tv_emailset);
        fingerSwitchLayout = (PLL) rootView.findViewById(R.id.ll_login_finger_switch);
        fingerText = (TextView) rootView.findViewById(R.id.ll_login_finger_text);

        infoBindLayout = rootView.findViewById(R.id.info_bind_layout);
        wxLayout = rootView.findViewById(R.id.ll_wx);
        qqLayout = rootView.findViewById(R.id.ll_qq);
        wxBindButton = (PB) rootView.findViewById(R.id.tv_wx_bind);
        qqBindButton = (PB) rootView.findViewById(R.id.tv_qq_bind);
        wxNameText = (PTV) rootView.findViewById(R.id.tv_wx_name);
        qqNameText = (PTV) rootView.findViewById(R.id.tv_qq_name);
        wxLineView = rootView.findViewById(R.id.line_wx);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole hosting activity instead of popping this page, and returns true
        // to consume the key; other keys return false so they reach default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AltPingbackSender.sendPassportAct("settings_account_back", getRpage());
                if (mActivity != null) {
                    mActivity.finish();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopUserTracking();
        unregisterFingerReceiver();
        // Unregistered on the application context because startWechatAuth registered it there.
        if (wxCodeReceiver != null) {
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(wxCodeReceiver);
        }
    }

    private void initBackButton() {
        // Assumes the host is a PhoneAccountActivity; any other host fails this cast. The top-left
        // button only forwards to the activity's sendBackKey.
        final PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
        ImageView imgReturn = activity.getTopLeftBackBtn();
        imgReturn.setVisibility(View.VISIBLE);
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.sendBackKey();
            }
        });
    }

    /*
     * 更新用户的基础信息(用户名、头像等)
     */
    private void updateUserInfo() {
        // Display name falls back from the user name to the account; if both are blank the text
        // view keeps whatever it held.
        String name = UserInfoHelper.getUname();
        if (!PBUtils.isBlank(name)) {
            usernameText.setText(name);
        } else if (!PBUtils.isBlank(PassportManager.getCurrentUserInfo().getUserAccount())) {
            usernameText.setText(PassportManager.getCurrentUserInfo().getUserAccount());
        }
        // A blank icon URL shows the bundled default avatar instead of parsing an empty Uri.
        String imgUrl = UserInfoHelper.getIcon();
        if (!PBUtils.isBlank(imgUrl)) {
            avatarImage.setImageURI(Uri.parse(imgUrl));
        } else {
            avatarImage.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        // With an email the row shows a masked address and opens the web page with f=CHANGEMAIL;
        // without one it shows the "set" text and uses f=BINDMAIL. Each refresh replaces the
        // listener, so the mode matches the current email.
        String email = UserInfoHelper.getEmail();
        if (!PBUtils.isBlank(email)) {
            emailText.setText(EmailMasker.maskEmail(email));
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportAct("setting_account_mail", getRpage());
                    PWebViewActivity.start(mActivity, "https://m.iqiyi.com/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");
                }
            });
        } else {
            emailText.setText(R.string.psdk_phone_my_account_user_set);
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendPassportAct("setting_account_mail", getRpage());
                    PWebViewActivity.start(mActivity, "https://m.iqiyi.com/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
                }
            });
        }
    }

    private void startUserTracking() {
        // The tracker only reacts when the new user state is logged out, by closing the activity;
        // other account switches are ignored here.
        userTracker = new UserTracker() {

            @Override
            protected void onCurrentUserChanged(UserInfo oldUser, UserInfo newUser) {
                if (!PassportManager.isLoggedIn()) {
                    mActivity.finish();
                }
            }
        };
    }

    private void stopUserTracking() {
        // Safe to call more than once: the field is cleared after stopping, so a second call does
        // nothing.
        if (userTracker != null) {
            userTracker.stopTracking();
            userTracker = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the fingerprint result is handled by FingerSetResultReceiver, not here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Shared handler for views wired with this listener. edit_info_layout is wired only
        // outside restrictedMode, the logout button only when logout is enabled, and the finger
        // row only when fingerprint login is possible.
        int id = v.getId();
        if (id == R.id.edit_info_layout) {
            AltPingbackSender.sendPassportAct("setting_account_info", getRpage());
            mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), 0);
        } else if (id == R.id.phone_my_setting_exit_login) {
            AltPingbackSender.sendPassportAct("settings_logout", "settings");
            logout();
        } else if (id == R.id.ll_login_finger_switch) {
            onFingerSwitchClick();
        }
    }

    private void registerFingerReceiver() {
        // Reuses an existing receiver so repeated calls do not create a second instance.
        if (fingerRegisterReceiver == null) {
            fingerRegisterReceiver = new FingerSetResultReceiver();
        }
        LocalBroadcastManager localInstance = LocalBroadcastManager.getInstance(mActivity);
        localInstance.registerReceiver(fingerRegisterReceiver, new IntentFilter("IPassport.BroadCast.Finger.Register"));
    }

    private void unregisterFingerReceiver() {
        // Nothing to unregister if registerFingerReceiver never ran.
        if (fingerRegisterReceiver == null) {
            return;
        }
        LocalBroadcastManager localInstance = LocalBroadcastManager.getInstance(mActivity);
        localInstance.unregisterReceiver(fingerRegisterReceiver);
    }

    /**
     * Turns the finger switch on when the registration flow reports success.
     */
    private class FingerSetResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast may come after the page is detached; returning here keeps view updates
            // off a detached page.
            if (!isAdded()) {
                return;
            }

            if (mActivity == null || intent == null) {
                return;
            }

            String fingerResult = intent.getStringExtra("KEY_FINGER_RESULT");
            // Only the success value changes the switch; any other or missing result leaves its
            // current state.
            if ("FINGER_SET_RESULT_SUCCESS".equals(fingerResult)) {
                fingerText.setSelected(true);
            }

        }
    }

    private void logout() {
        // Asks the passport module to log out with a bean obtained with 214 and this activity as
        // context. Only onSuccess is overridden here, so nothing on this page reacts to a failed
        // logout.
        final ICommunication<PassportExBean> communication = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(214);
        bean.context = mActivity;
        communication.sendDataToModule(bean, new Callback<Object>() {
            @Override
            public void onSuccess(Object var) {
                // After success the activity closes, the login ticket and logout source are
                // recorded on LoginState, and a second bean obtained with 201 is sent without a
                // callback.
                mActivity.finish();
                LoginState.getInstance().setLoginTicket("wd_settings");
                LoginState.getInstance().setLogoutFrom("settings_logout");
                communication.sendDataToModule(PassportExBean.obtain(201));
            }
        });
    }

    /**
     * Wires the fixed items once per view; the return value is always false.
     */
    public boolean updateSettingsItems() {
        if (restrictedMode) {
            rootView.findViewById(R.id.arrow_userinfo).setVisibility(View.GONE);
            bindPhoneArrow.setVisibility(View.GONE);
        } else {
            // The non-restricted branch enables the phone row; its click listener comes later from
            // refreshAccountInfo or updateBindPhoneInfo.
            bindPhoneLayout.setEnabled(true);
            setClickListenerById(R.id.edit_info_layout);
        }
        // The logout button is wired only when the SDK settings allow logout; otherwise it is
        // hidden, so it can never be clicked.
        if (PassportManager.getSdkSettings().isLogoutEnabled()) {
            setClickListenerById(R.id.phone_my_setting_exit_login);
        } else {
            rootView.findViewById(R.id.phone_my_setting_exit_login).setVisibility(View.GONE);
        }
        return false;
    }

    private void setClickListenerById(int id) {
        // Silently skips ids missing from the inflated layout, so a layout without one of these
        // views does not crash.
        if(rootView != null && rootView.findViewById(id) != null){
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void loadUserBindInfo() {
        // Only writes the returned bindType into the current user's login response; no view
        // changes here, and failures are ignored.
        PassportApi.requestBindInfo(new ResponseCallback<UserBindInfo>() {
            @Override
            public void onFailed(Object object) {
            }

            @Override
            public void onSuccess(UserBindInfo userBindInfo) {
                PassportManager.getCurrentUserInfo().getLoginResponse().bind_type = userBindInfo.bindType;
            }
        });
    }

    private void loadFingerLoginStatus() {
        // The selected state of fingerText is the switch state that onFingerSwitchClick reads. A
        // network error hides the whole row, success turns it on and a failed check turns it off.
        AuthManager.getInstance().checkFingerSet(new SimpleCallback() {
            @Override
            public void onNetworkError() {
                fingerSwitchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                fingerText.setSelected(true);
            }

            @Override
            public void onFailed(String fcode, String msg) {
                fingerText.setSelected(false);
            }
        });
    }

    private void openModifyPwdPage() {
        // Installs the modify-password call on AuthManager before the safety check page opens, so
        // that page finds it when it starts.
        AuthManager.getInstance().setModifyPwdCall(ModifyPwdCall.create(4));
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserInfoHelper.getPhone());
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putString("areaCode", UserInfoHelper.getAreaCode());
        // Opens the safety check page with phone, email, area code and page_action_vcode 11.
        bundle.putInt("page_action_vcode", 11);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * 刷新帐号设置信息的显示
     */
    public void refreshAccountInfo() {
        // Called from onViewCreated and whenever the page is shown again. The login check comes
        // first because everything below reads the current user.
        AccountUiHelper.hideSoftkeyboard(mActivity);
        if (!PassportManager.isLoggedIn()) {
            mActivity.finish();
            return;
        }
        updateUserInfo();
        loadUserBindInfo();
        // When isSimSupported is true, device management is shown and updateBindPhoneInfo sets the
        // phone row. Otherwise the row is set inline below with a simpler rule: a bound phone is
        // never clickable there. Both branches open the password page from the password row.
        if (UserVipHelper.isSimSupported()) {
            userPwdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openModifyPwdPage();
                }
            });
            deviceManageLayout.setVisibility(View.VISIBLE);
            deviceManageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AltPingbackSender.sendActWithFields("safe-devmng", "Passport", getRpage());
                    mActivity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
                }
            });
            updateBindPhoneInfo();
        } else {
            deviceManageLayout.setVisibility(View.GONE);
            userPwdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openModifyPwdPage();
                }
            });
            if (PBUtils.isBlank(UserInfoHelper.getPhone())) {
                bindPhoneText.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                // The arrow is shown first and then hidden again when restrictedMode is on, so it
                // stays visible only when the row can be tapped.
                bindPhoneArrow.setVisibility(View.VISIBLE);
                if (restrictedMode) {
                    bindPhoneLayout.setClickable(false);
                    bindPhoneArrow.setVisibility(View.GONE);
                } else {
                    bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AltPingbackSender.sendPassportAct("setting_account_phone", getRpage());
                            openEmailVerifyPage();
                        }
                    });
                }
            } else {
                // With a bound phone this branch shows the formatted number and makes the row not
                // clickable. Touches then stop reaching any listener set on an earlier refresh.
                bindPhoneText.setText(formatPhoneNumber(PassportManager.getCurrentUserInfo().getAreaCode(), UserInfoHelper.getPhone()));
                bindPhoneLayout.setClickable(false);
                bindPhoneArrow.setVisibility(View.GONE);
            }
        }

        // The email row and its divider appear only when the SDK email setting is on and the
        // config is Taiwan; in any other case both are hidden.
        if (PassportManager.getSdkSettings().isEmailSettingEnabled() && PassportManager.getConfig().isTaiwan()) {
            rootView.findViewById(R.id.ll_user_email).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_email).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_email).setVisibility(View.GONE);
        }

        // When the row is visible, its switch state comes from loadFingerLoginStatus, and clicks
        // go to onClick, which calls onFingerSwitchClick.
        if (FingerLoginHelper.isFingerLoginPossible()) {
            fingerSwitchLayout.setVisibility(View.VISIBLE);
            loadFingerLoginStatus();
            fingerSwitchLayout.setOnClickListener(this);
        } else {
            fingerSwitchLayout.setVisibility(View.GONE);
        }
        // Runs last, after the phone row is set, because loadSnsBindInfo also returns early
        // without a bound phone.
        loadSnsBindInfo();
    }

    /**
     * Four outcomes. No phone and not restricted: arrow, and a tap opens the email verify page. No
     * phone and restricted: not clickable. Phone and canUseOneKeyLogin: arrow, and a tap opens the
     * phone verify page. Phone otherwise: not clickable and no arrow.
     */
    private void updateBindPhoneInfo() {
        // Visibility is set here each time, so the phone text shows even if the layout started
        // with it hidden.
        bindPhoneText.setVisibility(View.VISIBLE);
        String phoneNum = UserInfoHelper.getPhone();
        String phoneAreaCode = UserInfoHelper.getAreaCode();
        if (PBUtils.isBlank(phoneNum)) {
            bindPhoneText.setText(mActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
            if (!restrictedMode) {
                bindPhoneArrow.setVisibility(View.VISIBLE);
                bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("setting_account_phone", getRpage());
                        openEmailVerifyPage();
                    }
                });
            } else {
                bindPhoneLayout.setClickable(false);
                bindPhoneArrow.setVisibility(View.GONE);
            }
        } else {
            bindPhoneText.setText(formatPhoneNumber(phoneAreaCode, phoneNum));
            bindPhoneArrow.setVisibility(View.VISIBLE);
            if (UserVipHelper.canUseOneKeyLogin()) {
                bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("setting_account_phone", getRpage());
                        openPhoneVerifyPage();
                    }
                });
            } else {
                bindPhoneLayout.setClickable(false);
                bindPhoneArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when no phone is bound, so only the email and page_action_vcode 2 are passed.
     */
    private void openEmailVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putInt("page_action_vcode", 2);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    /**
     * Used when a phone is bound; passes phone, area code, email and page_action_vcode 12.
     */
    private void openPhoneVerifyPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", UserInfoHelper.getPhone());
        bundle.putString("areaCode", UserInfoHelper.getAreaCode());
        bundle.putString("email", UserInfoHelper.getEmail());
        bundle.putInt("page_action_vcode", 12);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private String formatPhoneNumber(String areaCode, String phoneNum) {
        // Delegates to AccountUiHelper.getFormatNumber with the area code first and the number
        // second.
        return AccountUiHelper.getFormatNumber(areaCode, phoneNum);
    }

    private void onFingerSwitchClick() {
        // A click can arrive while the page is detaching; mActivity and the dialog are not touched
        // then.
        if (isAdded() == false) {
            return;
        }
        // Selected means fingerprint login is on, so a tap asks to turn it off; otherwise it
        // starts registration.
        if (fingerText.isSelected()) {
            confirmCancelFingerLogin();
        } else {
            startFingerLogin();
        }
    }

    private void startFingerLogin() {
        // Passes request code 1003. This page updates the switch from the registration broadcast,
        // not from onActivityResult.
        PassportFingerLoginActivity.start(mActivity, 1003, true);
    }

    private void confirmCancelFingerLogin() {
        if (isAdded() == false) {
            return;
        }
        // Cancel does nothing. OK shows the loading bar and calls logoutFinger2 with 1 when the
        // device reports fingerprint support and 2 otherwise.
        ConfirmDialog.showChoice(mActivity,
                mActivity.getString(R.string.psdk_confirm_logout_finger),
                mActivity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                mActivity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(null);
                        AuthManager.getInstance().logoutFinger2(AuthManager.getInstance().isFingerprintSupported() ? 1 : 2, new SimpleCallback() {

                            @Override
                            public void onNetworkError() {
                                // Each of the three outcomes below calls onFingerLogoutResult, so
                                // the switch turns off and the success toast shows even on a
                                // network error or a failed call. The isAdded checks skip this for
                                // a detached page.
                                if (isAdded() == false) {
                                    return;
                                }
                                mActivity.dismissLoadingBar();
                                onFingerLogoutResult(mActivity, fingerText);
                            }

                            @Override
                            public void onSuccess() {
                                if (isAdded() == false) {
                                    return;
                                }
                                onFingerLogoutResult(mActivity, fingerText);
                            }

                            @Override
                            public void onFailed(String fcode, String error) {
                                if (isAdded() == false) {
                                    return;
                                }
                                onFingerLogoutResult(mActivity, fingerText);
                            }
                        });
                    }
                });
    }

    /**
     * Hides the loading bar and then posts the switch reset, toast and saveFingerRegistered(false)
     * to the text view's message queue. The view changes therefore run on the UI thread, even if
     * the callback did not.
     */
    private void onFingerLogoutResult(final AccountBaseActivity activity, final TextView text) {
        activity.dismissLoadingBar();
        text.post(new Runnable() {
            @Override
            public void run() {
                text.setSelected(false);
                String toast = activity.getString(R.string.psdk_logout_finger_success);
                ToastHelper.showToast(PassportManager.getAppContext(), toast);
                FingerLoginHelper.saveFingerRegistered(false);
            }
        });
    }

    /**
     * Returns early without a network call in three cases: Taiwan config, no bound phone, or both
     * LoginWayChecker checks false. The flags are final so the callback can pass them on.
     */
    private void loadSnsBindInfo() {
        if (PassportManager.getConfig().isTaiwan()) {
            PassportLog.logDebug("PhoneUnderLoginUI: ", "getSnsBindInfo isTaiwanMode");
            return;
        }
        if (PBUtils.isBlank(UserInfoHelper.getPhone())) {
            PassportLog.logDebug("PhoneUnderLoginUI: ", "getSnsBindInfo phone null");
            return;
        }
        // The wx row follows isSmsLoginAvailable and the qq row follows isPhoneLoginAvailable; one
        // of them true is enough to request the bind info.
        final boolean wxInstalled = LoginWayChecker.isSmsLoginAvailable(mActivity);
        final boolean qqInstalled = LoginWayChecker.isPhoneLoginAvailable(mActivity);
        if (!wxInstalled && !qqInstalled) {
            PassportLog.logDebug("PhoneUnderLoginUI: ", "getSnsBindInfo all uninst");
            return;
        }

        PassportExtraApi.getSnsBindInfo(new ResponseCallback<List<SelectableItem>>() {
            @Override
            public void onSuccess(List<SelectableItem> items) {
                // The response may come after the page is detached; the views are not touched
                // then.
                if (isAdded() == false) {
                    return;
                }
                // A null or empty list, or a failure, leaves the bind section as the layout
                // inflated it. A non-empty list replaces the static SelectableItem.items that
                // updateSnsBindViews reads.
                if (items != null && !items.isEmpty()) {
                    SelectableItem.items = items;
                    updateSnsVisibility(wxInstalled, qqInstalled);
                    updateSnsBindViews();
                }
            }

            @Override
            public void onFailed(Object response) {

            }
        });
    }

    private void updateSnsVisibility(boolean wxInstalled, boolean qqInstalled) {
        // The wx divider follows the wx row. The section container is shown whenever a non-empty
        // list arrives, even if only one row is visible.
        wxLayout.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);
        wxLineView.setVisibility(wxInstalled ? View.VISIBLE : View.GONE);
        qqLayout.setVisibility(qqInstalled ? View.VISIBLE : View.GONE);
        infoBindLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据绑定信息刷新微信(29)和QQ(4)的绑定状态与按钮
     */
    public void updateSnsBindViews() {
        // Only items with id 29 (wx views) and 4 (qq views) are drawn; other ids are skipped, and
        // a repeated id overwrites the earlier one. A selected item shows its label, or the
        // "bound" text when the label is blank, plus an unbind button of type 5. An unselected
        // item shows "not bound" and a bind button of type 3. Example: id 4, selected, blank label
        // gives the qq bound text with an unbind button.
        for (final SelectableItem item : SelectableItem.items) {
            if (item.itemId == 29) {
                if (item.selected) {
                    if (!PBUtils.isBlank(item.label)) {
                        wxNameText.setText(item.label);
                    } else {
                        wxNameText.setText(R.string.psdk_phone_my_account_bind_wx);
                    }
                } else {
                    wxNameText.setText(R.string.psdk_phone_my_account_not_bind_wx);
                }
                wxBindButton.setText(item.selected ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
                wxBindButton.setButtonType(item.selected ? 5 : 3);
                // The listener captures this item, so a tap acts on the state at drawing time
                // until the list is drawn again. The loading bar is shown before either branch
                // starts.
                wxBindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                        if (item.selected) {
                            // Passes this page to SnsBindHelper for the unbind.
                            SnsBindHelper.unbindSnsAccount29(mActivity, PhoneUnderLoginUI.this);
                        } else {
                            startWechatAuth();
                        }
                    }
                });
            } else if (item.itemId == 4) {
                if (item.selected) {
                    if (!PBUtils.isBlank(item.label)) {
                        qqNameText.setText(item.label);
                    } else {
                        qqNameText.setText(R.string.psdk_phone_my_account_bind_qq);
                    }
                } else {
                    qqNameText.setText(R.string.psdk_phone_my_account_not_bind_qq);
                }
                qqBindButton.setText(item.selected ? R.string.psdk_phone_my_account_unbind : R.string.psdk_phone_my_account_bind);
                qqBindButton.setButtonType(item.selected ? 5 : 3);
                qqBindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
                        if (item.selected) {
                            SnsBindHelper.unbindSnsAccount4(mActivity, PhoneUnderLoginUI.this);
                        } else {
                            // Binding qq goes through the SDK login's loginWithQQ, with a
                            // SnsBindCallback tied to this page.
                            PassportManager.getConfig().getSdkLogin().loginWithQQ(mActivity, new SnsBindHelper.SnsBindCallback(mActivity, PhoneUnderLoginUI.this));
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the code receiver once and registers it before each authorization, so a broadcast
     * sent during authFromWechat is not missed.
     */
    private void startWechatAuth() {
        if (wxCodeReceiver == null) {
            wxCodeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //先解绑定的广播
                    LocalBroadcastManager.getInstance(PassportManager.getAppContext()).unregisterReceiver(this);
                    // A non-blank code is handed to bindSnsAccount29. A null intent or blank code
                    // instead dismisses the loading bar shown by the bind button and shows an
                    // authorization error toast.
                    if (null != intent) {
                        final String wxCode = intent.getStringExtra("code");
                        if (!PBUtils.isBlank(wxCode)) {
                            SnsBindHelper.bindSnsAccount29(wxCode, mActivity, PhoneUnderLoginUI.this);
                        } else {
                            PassportLogger.log("PhoneUnderLoginUI: ", "intent is null or wxCode is null");
                            if (mActivity != null) {
                                mActivity.dismissLoadingBar();
                                ToastHelper.showToast(mActivity, R.string.psdk_auth_err);
                            }
                        }
                    } else {
                        PassportLogger.log("PhoneUnderLoginUI: ", "intent is null or wxCode is null");
                        if (mActivity != null) {
                            mActivity.dismissLoadingBar();
                            ToastHelper.showToast(mActivity, R.string.psdk_auth_err);
                        }
                    }
                }
            };

        }
        // Registered on the application context; the receiver unregisters itself there, and so
        // does onDestroyView, so one authorization attempt handles at most one code.
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).registerReceiver(wxCodeReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        PassportHelper.authFromWechat();
    }

}
