/*
 * Entry page of the password reset. It first tries one-key verification of the device's phone
 * number and otherwise shows manual phone and email choices. Unless the modify-password call type
 * is 5, it prefetches a phone token and checks it with the server: level 3 shows a forbidden stub,
 * auth type 10 shows the one-key layout, and any failure or other result falls back to
 * showNormalVerify. One-key verify fetches an auth token and replaces the page with the apply
 * page, carrying the prefetched token as the hidden phone number. In the manual layout, the phone
 * button sends an SMS code or opens the binding or phone-entry page; the email button opens the
 * email page or warns that no email is activated.
 */
package com.iqiyi.pui.modifypwd;

import app.login.lite.impl.AccountListenerProxy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;
import com.iqiyi.pui.util.PageActionUtils;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;

import ui.dialog.DialogHelper;
import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * The page is its own click listener; onClick dispatches by view id across both layouts.
 */
public class ModifyPwdEntranceUI extends AbsGetSmsCodeUI implements View.OnClickListener{
    private View normalVerifyLayout;
    //modify password with email address
    private TextView emailEntry;
    //text to tips modify password
    private TextView modifyPwdText;

    private View mobileVerifyLayout;
    private TextView tipsText;
    private TextView securePhoneText;
    //one key verify button
    private TextView onKeyVerifyText;
    private TextView protocolText;
    //start normal verify
    private TextView changeAccountText;

    private PhoneVerifier verifyManager;
    /**
     * Set by the prefetch callback; later shown as the secure phone text and passed on as
     * psdk_hidden_phoneNum.
     */
    private String verifyToken;

    /**
     * Inflated at most once, by showForbiddenPage.
     */
    private ViewStub forbiddenStub;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_submit) {
            AltPingbackSender.sendPassportAct("psprt_go2sms", getRpage());
            // Checks run in order: a logged-in user without a phone goes to binding, a known phone
            // with area code gets an SMS code at once, and everyone else, for example a logged-out
            // user, goes to phone entry.
            if (PassportManager.isLoggedIn() && TextUtils.isEmpty(UserInfoHelper.getPhone())) {
                mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal());
            } else if (!TextUtils.isEmpty(UserInfoHelper.getPhone()) && !TextUtils.isEmpty(UserInfoHelper.getAreaCode())) {

                sendSmsCodeWithLoading();
            } else {
                mActivity.openUIPage(UiId.MODIFY_PWD_PHONE.ordinal());
            }
        } else if (id == R.id.tv_submit2) {
            AltPingbackSender.sendPassportAct("psprt_go2mil", getRpage());
            // A logged-in user without an activated email only gets a dialog; all others open the
            // email page.
            if (PassportManager.isLoggedIn() && !UserVipHelper.isEmailActivated()) {
                ConfirmDialog.showMessage(mActivity, getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", true);
                bundle.putInt("page_action_vcode", 8);
                mActivity.openUIPage(UiId.MODIFY_PWD_EMAIL.ordinal());
            }
        } else if (id == R.id.psdk_tv_change_accout) {
            showNormalVerify();
        } else if (id == R.id.psdk_on_key_verify) {
            startOnKeyVerify();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Type 5 skips the one-key check in requestVerifyToken, so this is where that case ends up
        // showing the manual choices.
        if (AuthManager.getInstance().getModifyPwdCall().type == 5) {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (AccountListenerProxy.getInstance().isVisible()) {
                mActivity.dismissLoadingBar();
                mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                mActivity.dismissLoadingBar();
            }
            showNormalVerify();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        includeView = v;
        verifyManager = new PhoneVerifier();
        // getPageAction binds and hides both layouts, and it must run before requestVerifyToken,
        // whose callbacks toggle those views.
        getPageAction();
        onUICreated();

        requestVerifyToken();
    }

    private void requestVerifyToken() {
        if (AuthManager.getInstance().getModifyPwdCall().type != 5) {
            // One loading bar spans both the prefetch and the server check; whichever callback
            // ends the chain dismisses it.
            mActivity.showLoginLoadingBar(null);
            verifyManager.prefetchPhoneNumber(mActivity, new VerifyResultCallback(){

                @Override
                public void onSuccess(String token) {
                    // Kept for display and for the apply page; the server check starts right away
                    // with the same token.
                    verifyToken = token;
                    verifyPhoneToken(token);
                }

                @Override
                public void onFailed(String code, String msg) {
                    mActivity.dismissLoadingBar();
                    showNormalVerify();
                }
            });
        }
    }

    private void verifyPhoneToken(String token){
        verifyManager.loginByToken(mActivity, token, getBizType(), new ResponseCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult result) {
                mActivity.dismissLoadingBar();
                handleVerifyResult(result);
            }
            @Override
            public void onFailed(Object e) {
                mActivity.dismissLoadingBar();
                showNormalVerify();
            }
        });
    }

    private void handleVerifyResult(CheckEnvResult result) {
        // Level 3 stops the flow before the finger token is stored.
        if (result.getLevel() == 3) {
            showForbiddenPage();
            return;
        }

        // Stored before the layout choice, so both the one-key and the manual path see it.
        AuthManager.getInstance().setFingerToken(result.getToken());

        // Only auth type 10 offers one-key verify; any other type shows the manual choices.
        if (result.getAuthType() == 10) {
            showMobileVerify(verifyToken);
        } else {
            showNormalVerify();
        }
    }

    private void showMobileVerify(String token) {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.VISIBLE);

        tipsText.setText(R.string.psdk_modify_pwd_entrance_text);
        securePhoneText.setText(token);
        // The one-key buttons get their listeners only here, so they do nothing until this layout
        // is shown.
        onKeyVerifyText.setOnClickListener(this);
        changeAccountText.setOnClickListener(this);
        verifyManager.setProtocolText(mActivity, protocolText);
    }

    private void showVerifyError(String msg) {
        // A blank message becomes a default text, and closing the dialog always falls back to the
        // manual choices.
        if (PBUtils.isBlank(msg)) {
            msg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_change_way);
        }
        DialogHelper.showSignInFailedDialogAndTrack(mActivity, msg, new DialogInterface.OnDismissListener(){

            @Override
            public void onDismiss(DialogInterface dialog) {
                showNormalVerify();
            }
        });
    }

    private void startOnKeyVerify() {
        mActivity.showLoginLoadingBar(null);
        // Biz type 8 is turned into an auth action by PageActionUtils.
        verifyManager.fetchAuthToken(mActivity, PageActionUtils.toAuthAction(getBizType()), new VerifyResultCallback(){

            @Override
            public void onSuccess(String token) {
                mActivity.dismissLoadingBar();
                goToModifyPassword();
            }

            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showVerifyError(msg);
            }
        });
    }

    private void goToModifyPassword() {
        Bundle bundle = new Bundle();
        // The apply page receives the inspect flag, the mobile-verify marker, the prefetched token
        // as hidden number and the biz type.
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("is_from_mobile_verify", true);
        bundle.putString("psdk_hidden_phoneNum", verifyToken);
        bundle.putInt("page_action_vcode", getBizType());
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }

    private void showForbiddenPage() {
        normalVerifyLayout.setVisibility(View.GONE);
        mobileVerifyLayout.setVisibility(View.GONE);

        View view = null;
        // A ViewStub has no parent once it has been inflated, so a second call leaves view null
        // and returns without binding the button again.
        if(forbiddenStub.getParent() != null) {
            view = forbiddenStub.inflate();
        }
        if (view == null) return;
        view.findViewById(R.id.psdk_forbid_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }});

    }

    private void showNormalVerify() {
        mobileVerifyLayout.setVisibility(View.GONE);
        normalVerifyLayout.setVisibility(View.VISIBLE);
        // getVcodeType registers the manual buttons' listeners and fills their labels each time
        // this runs.
        getVcodeType();
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEntranceUI";
    }

    @Override
    protected String getRpage() {
        return "al_findpwd";
    }

    @Override
    protected String getPhoneInput() {
        return UserInfoHelper.getPhone();
    }

    private void getPageAction() {
        normalVerifyLayout = includeView.findViewById(R.id.psdk_normal_verify_layout);
        // submitButton is an inherited field that getVcodeType and onClick rely on.
        submitButton = includeView.findViewById(R.id.tv_submit);
        emailEntry = includeView.findViewById(R.id.tv_submit2);
        modifyPwdText = includeView.findViewById(R.id.tv_modifypwd_text);

        // Both layouts start hidden until the verify result picks one.
        normalVerifyLayout.setVisibility(View.GONE);

        mobileVerifyLayout = includeView.findViewById(R.id.psdk_mobile_verify_layout);
        tipsText = includeView.findViewById(R.id.psdk_tips);
        securePhoneText = includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        onKeyVerifyText = includeView.findViewById(R.id.psdk_on_key_verify);
        protocolText = includeView.findViewById(R.id.psdk_tv_protocol);
        changeAccountText = includeView.findViewById(R.id.psdk_tv_change_accout);

        mobileVerifyLayout.setVisibility(View.GONE);
        forbiddenStub = includeView.findViewById(R.id.psdk_forbidden_layout);
    }

    /**
     * shows the phone and email entries, so the user can choose
     * which way to reset the password.
     */
    private void getVcodeType() {
        modifyPwdText.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        emailEntry.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        emailEntry.setOnClickListener(this);
        // Stored in the inherited fields before the isAdded check, so they are updated even on a
        // detached page.
        phoneNumber = UserInfoHelper.getPhone();
        areaCode = UserInfoHelper.getAreaCode();
        // getString needs an attached fragment, so a detached page returns here and keeps the
        // default labels.
        if (!isAdded()) {
            return;
        }
        String email = UserInfoHelper.getEmail();
        // The phone label shows the formatted number only when both phone and area code are known.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            String formatNumber = AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
            submitButton.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), formatNumber));
        }

        if (!TextUtils.isEmpty(email) ) {
            // Only a masked form of the bound email is ever shown.
            email = EmailMasker.maskEmail(email);
            emailEntry.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), email));
        }
    }

    @Override
    protected int getBizType() {
        // The same biz type 8 is used by the email and phone pages of this flow.
        return 8;
    }
}
