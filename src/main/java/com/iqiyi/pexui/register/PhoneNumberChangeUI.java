/*
 * Runs the change-phone page on top of the shared SMS-code screen, switching between three views
 * in one layout: manual phone input, a one-tap verification panel for a masked number, and a
 * forbidden notice inflated from a stub. Page flags come from the activity's transform bundle on
 * first creation and from saved state after that. Unless the bound number is flagged as equal to
 * the device number, the page first submits a change with a known or prefetched number through
 * setOrChangePhone. The reply then leads to phone inspection, the one-tap panel, the forbidden
 * notice, or manual input after an error dialog.
 */
package com.iqiyi.pexui.register;

import ui.dialog.DialogHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.inspection.AccountInspector;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class PhoneNumberChangeUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    /**
     * When set, the change button passes the typed number to AccountInspector.bindPhone instead of
     * requesting an SMS code, and the button gets a different label.
     */
    private boolean inspectFlag2;

    // View 或者 文本信息
    private View normalVerifyLayout;
    private View mobileVerifyLayout; // （手机号码一键认证）
    private ViewStub forbiddenStub;

    private TextView tipsView;
    private TextView securePhoneView;
    private TextView onKeyVerifyView;
    private TextView protocolView;
    private TextView changeAccountView;

    private boolean isMdeviceChange;

    private PhoneVerifier verifyHelper;

    /**
     * Number submitted without asking the user. It is filled from the transform bundle or by a
     * successful prefetch, and one-tap verification submits it again.
     */
    private String hiddenPhone;

    private int vcodeAction;

    /**
     * True skips every automatic attempt and opens manual input at once.
     */
    private boolean phoneEqualsMobile;

    /**
     * A blank server message is replaced by a default text. Manual input appears only when the
     * dialog is dismissed, so the error is read first.
     */
    private void showVerifyFailure(String tips) {
        if (PBUtils.isBlank(tips)) {
            tips = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_change_phone);
        }
        DialogHelper.showSignInFailedDialog(mActivity, tips, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showChangeInput();
            }
        });
    }

    /**
     * Switches to the one-tap panel and routes its two actions to onClick; the number is shown
     * exactly as passed in.
     */
    private void showSecurePhone(String maskPhoneNumber) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        securePhoneView.setText(maskPhoneNumber);
        onKeyVerifyView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        verifyHelper.setProtocolText(mActivity, protocolView);
    }

    private void getPageAction() {
        Object transformObject = mActivity.getTransformData();
        // Anything other than a Bundle leaves every flag at its default of false, zero or null.
        if (transformObject instanceof Bundle) {
            Bundle bundle = (Bundle) transformObject;
            isMdeviceChange = bundle.getBoolean("isMdeviceChangePhone");
            inspectFlag2 = bundle.getBoolean("KEY_INSPECT_FLAG");
            vcodeAction = bundle.getInt("page_action_vcode");
            hiddenPhone = bundle.getString("psdk_hidden_phoneNum");
            phoneEqualsMobile = bundle.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }
    }

    /**
     * A known number is submitted directly; otherwise one is prefetched first.
     */
    private void getVcodeType() {
        if (!TextUtils.isEmpty(hiddenPhone)) {
            submitPhoneChange(mActivity, hiddenPhone);
            return;
        }
        requestSecureVerify();

    }

    private void requestSecureVerify() {
        mActivity.showLoginLoadingBar(null);
        // The loading bar stays up on success because submitPhoneChange shows it again and
        // dismisses it in its own callbacks.
        verifyHelper.prefetchPhoneNumber(mActivity, new VerifyResultCallback() {
            @Override
            public void onSuccess(String phoneNumber) {
                // 预取号成功
                hiddenPhone = phoneNumber;
                submitPhoneChange(mActivity, phoneNumber);
            }

            @Override
            public void onFailed(String s, String s1) {
                // 预取号失败
                mActivity.dismissLoadingBar();
                showChangeInput();
            }
        });
    }

    private void requestOnKeyVerify() {
        mActivity.showLoginLoadingBar(null);
        // The returned token is not used here. Success resubmits hiddenPhone, stored earlier by
        // the bundle or the prefetch.
        verifyHelper.fetchAuthToken(mActivity, 4, new VerifyResultCallback() {
            @Override
            public void onSuccess(String token) {
                // 一键认证成功
                submitPhoneChange(mActivity, hiddenPhone);
            }

            @Override
            public void onFailed(String code, String msg) {
                // 一键认证失败
                mActivity.dismissLoadingBar();
                showVerifyFailure(msg);
            }
        });
    }

    private void showForbidden() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View contentView = null;
        // A ViewStub inflates only once and then has no parent. A later call therefore returns
        // here and leaves the inflated notice as it is.
        if (forbiddenStub.getParent() != null) {
            contentView = forbiddenStub.inflate();
        }
        if (contentView == null) {
            return;
        }
        contentView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    private void showChangeInput() {
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        // ViewStub forwards visibility to its inflated view, so this also hides a forbidden notice
        // shown earlier.
        forbiddenStub.setVisibility(View.GONE);

        // The listener is replaced on each call, so showing manual input again does not stack
        // handlers.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  点击更换手机按钮
                AltPingbackSender.sendPassportAct("btn_change_phone", getRpage());

                if (inspectFlag2) {
                    AccountInspector.bindPhone(mActivity, "", getPhoneInput(), areaCode,
                            getBizType(), true, getRpage());
                } else {
                    sendSmsCodeWithLoading();
                }
            }
        });
        initDefaultRegion();
        AccountUiHelper.showSoftKeyboard(phoneInput, mActivity);

        if (inspectFlag2) {
            submitButton.setText(R.string.psdk_inspect_change_phone);
        }
    }

    @Override
    protected boolean isDeviceChangePhone() {
        return isMdeviceChange;
    }

    @Override
    protected int getBizType() {
        return 7;
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    @Override
    protected String getPageTag() {
        return "PhoneNumberChangeUI";
    }

    @Override
    public void initViews() {
        super.initViews();
        normalVerifyLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        mobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        forbiddenStub = (ViewStub) includeView.findViewById(R.id.psdk_forbidden_layout);

        // 默认不显示
        mobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsView = (TextView) includeView.findViewById(R.id.psdk_tips);
        securePhoneView = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyView = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        protocolView = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        changeAccountView = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);

        // Both panels start hidden; onViewCreated then picks what to show once the flags are
        // known.
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initDefaultRegion() {
        // An area code already held by the base screen keeps its name on the region view; only an
        // empty code falls back to the base default.
        if (!TextUtils.isEmpty(areaCode)) {
            regionChoiceView.setText(areaName);
        } else {
            super.initDefaultRegion();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected int getAreaCodeType() {
        return 3;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==R.id.psdk_tv_change_accout) {
            showChangeInput();
        } else if (id == R.id.psdk_on_key_verify) {
            requestOnKeyVerify();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys getPageAction reads, so onViewCreated can restore the four flags from
        // here without the transform bundle.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag2);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChange);
        outState.putInt("page_action_vcode", vcodeAction);
        outState.putBoolean("is_bind_phoneNum_equals_mobile_num", phoneEqualsMobile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks up its views through includeView, so it is assigned before initViews
        // runs.
        includeView = view;

        if (savedInstanceState == null) {
            getPageAction();
        } else {
            isMdeviceChange = savedInstanceState.getBoolean("isMdeviceChangePhone");
            inspectFlag2 = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            vcodeAction = savedInstanceState.getInt("page_action_vcode");
            phoneEqualsMobile = savedInstanceState.getBoolean("is_bind_phoneNum_equals_mobile_num");
        }

        // Must exist before getVcodeType, which may prefetch through it.
        verifyHelper = new PhoneVerifier();

        initViews();
        onUICreated();
        if (phoneEqualsMobile) {
            showChangeInput();
        } else {
            getVcodeType();
        }
    }

    //  更改手机号
    private void submitPhoneChange(final AccountBaseActivity activity, final String phone) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        String authCookie = LoginState.getInstance().getAuthCookie();
        String fToken = AuthManager.getInstance().getFingerToken();
        AuthManager.getInstance().setOrChangePhone(fToken, phone, "", "", authCookie,
                com.iqiyi.pui.util.PageActionUtils.toRequestAction(getBizType()), new SimpleCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                AccountInspector.inspectPhone(activity, "", false);
            }

            @Override
            public void onFailed(String s, String s1) {
                activity.dismissLoadingBar();
                // The failure code is reported for this page before any UI change.
                PassportStatUtils.sendPsprtStat(getRpage(), s);
                AccountUiHelper.hideSoftkeyboard(activity);
                // P00223 with a stored profile picks the view by auth type: 10 shows the one-tap
                // panel, 3 the forbidden notice, and any other value returns without changing the
                // page. Every other failure goes through showVerifyFailure with the server
                // message.
                if ("P00223".equals(s)) {
                    CheckEnvResult result = LoginState.getInstance().getUserProfile();
                    if (result != null) {
                        if (result.getAuthType() == 10) {
                            showSecurePhone(phone);
                        } else if (result.getAuthType() == 3) {
                            showForbidden();
                        }
                        return;
                    }
                }
                showVerifyFailure(s1);
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                // An empty message makes showVerifyFailure use its default failure text.
                showVerifyFailure("");
            }

        });
    }
}
