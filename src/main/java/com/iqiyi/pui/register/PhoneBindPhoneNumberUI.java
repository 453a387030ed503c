/*
 * Drives the phone-binding page, which first tries to bind a number obtained automatically before
 * falling back to manual entry. On creation it binds the views, restores its two flags and, unless
 * the modify-password call type is 5, prefetches a value through PhoneVerifier and submits it to
 * setOrChangePhone. The failure outcome chooses a layout: status P00223 with profile auth type 10
 * shows the one-key layout with that value, auth type 3 shows the forbidden stub, and other errors
 * show the normal SMS layout. From the normal layout, submit either goes through AccountInspector
 * or sends an SMS code through the base class. The one-key button fetches a token and then starts
 * inspection with the prefetched authCode; a failure shows a dialog whose dismissal returns to the
 * normal layout.
 */
package com.iqiyi.pui.register;

import ui.dialog.DialogHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.iqiyi.pui.inspection.InspectionCallback;
import com.iqiyi.pui.util.PageActionUtils;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/***
 * 绑定手机号
 */
public class PhoneBindPhoneNumberUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    /**
     * Read from the transform bundle or saved state under "KEY_INSPECT_FLAG". When true, submit
     * runs startInspection instead of sending an SMS code, and the normal layout relabels the
     * submit button.
     */
    private boolean inspectFlag3;
    /**
     * Kept across recreation under "page_action_vcode" by onSaveInstanceState and onViewCreated.
     */
    private int actionVcode;
    private View normalVerifyLayout;
    /**
     * Inflated at most once, by showForbiddenLayout; until then it holds no views.
     */
    private ViewStub forbiddenLayout;
    private View mobileVerifyLayout;
    private TextView tipsText;
    private TextView securePhoneText;
    private TextView onKeyVerifyButton;
    private TextView protocolText;
    private TextView changeAccountText;
    /**
     * Set by a successful prefetchPhoneNumber, then passed to bindPhone and, on the one-key path,
     * to startInspection. showNormalVerifyLayout resets it to "".
     */
    private String authCode;
    private PhoneVerifier verificationHelper;

    /**
     * Passed to PageActionUtils.toRequestAction when bindPhone builds its request.
     */
    @Override
    protected int getBizType() {
        return 2;
    }

    @Override
    protected int getAreaCodeType() {
        return 3;
    }

    private void onVerifyFailed(String fallbackMsg) {
        showBindPhoneDialog(fallbackMsg);
    }

    /**
     * Click listeners for the one-key and change-account buttons are attached only here, so those
     * buttons do nothing until this layout has been shown once.
     */
    private void showBindPhoneLayout(String phoneNumber) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.psdk_bind_phone_number_reason_bindphone);
        securePhoneText.setText(phoneNumber);
        onKeyVerifyButton.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);
        verificationHelper.setProtocolText(mActivity, protocolText);
    }

    private void showBindPhoneDialog(String fallbackMsg) {
        // A blank or null server message falls back to the generic "verify failed, bind phone"
        // string.
        String message = PBUtils.isBlank(fallbackMsg) ? mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone) : fallbackMsg;
        // Whatever the message, dismissing the dialog always lands the user on the manual-entry
        // layout.
        DialogHelper.showSignInFailedDialogAndTrack(mActivity, message,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNormalVerifyLayout();
                    }
                });
    }

    /**
     * Depends on includeView, which onViewCreated assigns just before calling this. Both layouts
     * start hidden, and the outcome of requestVerification decides which one appears.
     */
    private void getPageAction() {
        super.initViews();
        submitButton.setOnClickListener(this);
        normalVerifyLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        forbiddenLayout = (ViewStub) includeView.findViewById(R.id.psdk_forbidden_layout);
        mobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = (TextView) includeView.findViewById(R.id.psdk_tips);
        securePhoneText = (TextView) includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyButton = (TextView) includeView.findViewById(R.id.psdk_on_key_verify);
        protocolText = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = (TextView) includeView.findViewById(R.id.psdk_tv_change_accout);
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only on a first creation. Missing keys leave the flag false and the vcode 0.
     */
    private void getVcodeType() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            inspectFlag3 = bundle.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = bundle.getInt("page_action_vcode");
        }
    }

    private void startOnKeyVerify() {
        mActivity.showLoginLoadingBar(null);
        // The token delivered to onSuccess is not used; inspection reuses the authCode stored by
        // the earlier prefetch.
        verificationHelper.fetchAuthToken(mActivity, 4, new VerifyResultCallback() {
            @Override
            public void onSuccess(String task) {
                startInspection(authCode, 2, null);
            }

            @Override
            public void onFailed(String task, String errorMsg) {
                mActivity.dismissLoadingBar();
                onVerifyFailed(errorMsg);
            }
        });
    }

    private void clearAuthCode() {
        authCode = "";
    }

    private void showForbiddenLayout() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);
        View forbiddenView = null;
        // After its first inflate a ViewStub is removed from its parent, so getParent() is null on
        // later calls. The method then returns with both layouts hidden and attaches no new
        // listener.
        if (forbiddenLayout.getParent() != null) {
            forbiddenView = forbiddenLayout.inflate();
        }
        if (forbiddenView == null) return;
        forbiddenView.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void showNormalVerifyLayout() {
        // Clears the prefetched value so that a later one-key inspection does not carry a stale
        // code.
        clearAuthCode();
        normalVerifyLayout.setVisibility(View.VISIBLE);
        mobileVerifyLayout.setVisibility(View.GONE);
        AccountUiHelper.showSoftKeyboard(phoneInput, mActivity);
        if (inspectFlag3) {
            submitButton.setText(R.string.psdk_inspect_bind_phone);
        }
    }

    private void requestVerification() {
        // With type 5 no prefetch runs. On success the loading bar stays up, because bindPhone
        // shows its own bar and dismisses it in every callback.
        if (AuthManager.getInstance().getModifyPwdCall().type != 5) {
            mActivity.showLoginLoadingBar(null);
            verificationHelper.prefetchPhoneNumber(mActivity, new VerifyResultCallback() {
                @Override
                public void onSuccess(final String authCodeParam) {
                    authCode = authCodeParam;
                    bindPhone(mActivity, authCode);
                }

                @Override
                public void onFailed(String task, String errorMsg) {
                    mActivity.dismissLoadingBar();
                    showNormalVerifyLayout();
                }
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit sends an ar_register pingback, then branches on inspectFlag3. An empty ticket is
        // used because the manual path has no prefetched code.
        if (id == R.id.tv_submit) {
            AltPingbackSender.sendPassportAct("ar_register", getRpage());
            if (inspectFlag3) {
                startInspection("",
                        2, null);
            } else {
                sendSmsCodeWithLoading();
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showNormalVerifyLayout();
        } else if (id == R.id.psdk_on_key_verify) {
            startOnKeyVerify();
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            AltPingbackSender.sendPassportAct("psprt_back",
                    getRpage());
            // An error count of -2 redirects to the UNDERLOGIN page and consumes the back key.
            // Otherwise false is returned so default back handling runs.
            if (LoginState.getInstance().getErrorCount() == -2) {
                mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getPageTag() {
        return "PhoneBindPhoneNumberUI";
    }

    @Override
    protected String getRpage() {
        return "bind_number";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag3);
        outState.putInt("page_action_vcode", actionVcode);
    }

    /**
     * The order matters: includeView must be set before view lookup, and verificationHelper must
     * exist before requestVerification and before any layout whose listeners use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        getPageAction();
        initDefaultRegion();
        if (savedInstanceState == null) {
            getVcodeType();
        } else {
            inspectFlag3 = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            actionVcode = savedInstanceState.getInt("page_action_vcode");
        }
        onUICreated();
        verificationHelper = new PhoneVerifier();
        requestVerification();
    }

    /**
     * The parameter shadows the mActivity field. mobile receives the prefetched authCode, which is
     * also what the one-key layout displays.
     */
    private void bindPhone(final AccountBaseActivity mActivity, final String mobile) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        String authCookie = LoginState.getInstance().getAuthCookie();
        AuthManager.getInstance().setOrChangePhone(AuthManager.getInstance().getFingerToken(),
                mobile, "", "", authCookie, PageActionUtils.toRequestAction(getBizType()),
                new SimpleCallback() {
                    @Override
                    public void onFailed(String status, String msg) {
                        mActivity.dismissLoadingBar();
                        PassportStatUtils.sendPsprtStat(getRpage(), status);
                        AccountUiHelper.hideSoftkeyboard(mActivity);
                        // With P00223 and a non-null profile the method returns without showing
                        // the normal layout. An auth type other than 10 or 3 therefore leaves the
                        // screen unchanged. A null profile or any other status falls through to
                        // the normal layout.
                        if ("P00223".equals(status)) {
                            CheckEnvResult profile = LoginState.getInstance().getUserProfile();
                            if (profile != null) {
                                if (profile.getAuthType() == 10) {
                                    showBindPhoneLayout(mobile);
                                } else if (profile.getAuthType() == 3) {
                                    showForbiddenLayout();
                                }
                                return;
                            }
                        }
                        showNormalVerifyLayout();
                    }

                    @Override
                    public void onNetworkError() {
                        mActivity.dismissLoadingBar();
                        showNormalVerifyLayout();
                    }

                    @Override
                    public void onSuccess() {
                        mActivity.dismissLoadingBar();
                        // Success hands the result to AccountInspector.inspectPhone with an empty
                        // ticket.
                        AccountInspector.inspectPhone(PhoneBindPhoneNumberUI.this.mActivity, "",
                                true);
                    }
                });
    }

    /**
     * Sends the typed phone number and the base class's areaCode along with the ticket. Both
     * callers pass null for the callback.
     */
    private void startInspection(String ticket, int actionVcode,
                                 InspectionCallback inspectionCallback) {
        AccountInspector.bindPhoneWithCallback(mActivity, ticket,
                getPhoneInput(), areaCode, actionVcode, true, getRpage(),
                inspectionCallback);
    }
}
