/*
 * Collects the email address for a password reset and either asks the server to send a
 * verification email or hands off to a safety-check page. When a logged-in user has a bound email,
 * the input row is hidden and the bound address is shown with its local part masked; getEmailInput
 * falls back to that saved address while the field is empty. inspectFlag decides which path the
 * send button takes. It is read from the activity's transform data on first creation and from
 * saved state after recreation. On a successful send the address is stored in AuthManager and this
 * page is replaced by the sent page.
 */
package com.iqiyi.pui.modifypwd;

import app.login.lite.keyboard.AccountUiHelper;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.v.EAC;

/**
 * email input ui of modify password
 */
public class ModifyPwdEmailUI extends AccountBaseUIPage {
    //email input view
    private EAC emailInput;
    //clear the email text
    private ImageView clearButton;
    //go to safety verify page
    private boolean inspectFlag;
    //which layout to show, if have bind email, show another text tips
    private View emailLayout;
    //show if have bind email, show #### bind #### tips
    private TextView bindEmailText;
    //current logged in account's email
    private String savedEmail;
    //send email button
    private TextView sendButton;

    /**
     * if the option has bind email, use it.
     * @return target email
     */
    private String getEmailInput() {
        // Typed text wins; an empty field yields savedEmail, which stays null unless
        // loadSavedEmail found a logged-in user.
        String emailStr = emailInput.getText().toString();
        return TextUtils.isEmpty(emailStr) ? savedEmail : emailStr;
    }

    private void readInspectFlag() {
        // Only a Bundle carries the flag; null or any other transform data leaves inspectFlag
        // untouched, false on a fresh page, and a Bundle without the key also gives false.
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle){
            inspectFlag = ((Bundle) data).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    private void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", getEmailInput());
        // The same 8 that the phone and entrance pages return from getBizType.
        bundle.putInt("page_action_vcode", 8);
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    private void sendEmailCode() {
        AltPingbackSender.sendPassportAct("get_mil", getRpage());
        AccountUiHelper.hideSoftkeyboard(mActivity);
        // The loading bar stays up until one of the callbacks below dismisses it.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail2(getEmailInput(), new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The reply can arrive after the fragment has been detached, so both callbacks
                // return before touching the activity or the page.
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // The address the mail went to is kept in AuthManager before this page is swapped
                // for the sent page.
                AuthManager.getInstance().setPassword2(getEmailInput());
                mActivity.replaceUIPage(UiId.MODIFY_PWD_SENT.ordinal(), true, null);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // A String error is a server message shown in a dialog; anything else, including
                // null, counts as a network failure, is logged as a timeout pingback and is shown
                // as a toast.
                if (error != null && error instanceof String) {
                    // non system error
                    final String errMesaage = (String) error;
                    ConfirmDialog.showMessage(mActivity, errMesaage, null, "");
                } else {
                    AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * save the email that current login account has bind
     */
    private void loadSavedEmail() {
        // When no one is logged in savedEmail stays null, so initViews keeps the plain input
        // layout.
        if (PassportManager.isLoggedIn()) {
            //save the email that has login.
            savedEmail = UserInfoHelper.getEmail();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    /**
     * save the inspect flag.
     * @param outState bundle to save
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so onViewCreated can restore the flag after recreation instead of re-reading the
        // transform data.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        includeView = v;
        // loadSavedEmail must run before initViews, which reads savedEmail to choose between the
        // input row and the masked bound-email text.
        loadSavedEmail();
        initViews();

        // A fresh page takes the flag from the navigation Bundle; a recreated page takes it from
        // the key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            readInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        AccountUiHelper.showSoftKeyboard(emailInput, mActivity);
        onUICreated();
    }

    /**
     * set the email hint for every device like phone, pad, and so on
     */
    public void initViews() {
        emailLayout = includeView.findViewById(R.id.rl_modifypwd_emailaddress);
        bindEmailText = includeView.findViewById(R.id.tv_modifypwd_bindemail);
        emailInput = includeView.findViewById(R.id.phoneMyAccountEmail);
        sendButton = includeView.findViewById(R.id.tv_sendemail);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field holds text.
                if (s == null || s.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                if (s == null) {
                    return;
                }
                // Re-checked on every edit, so the button is enabled only while the text is
                // non-empty and CallerUtils.isEmail accepts it.
                sendButton.setEnabled(s.toString().length() != 0 && CallerUtils.isEmail(s.toString()));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, the address goes to the safety-check page and no email is
                // sent from here.
                if (inspectFlag) {
                    AccountUiHelper.hideSoftkeyboard(mActivity);
                    openInspectSafePage();
                } else {
                    sendEmailCode();
                }
            }
        });
        // A bound email swaps the input row for the tip text, and the button works without typing.
        if (!TextUtils.isEmpty(savedEmail)) {
            emailLayout.setVisibility(View.GONE);
            bindEmailText.setVisibility(View.VISIBLE);

            // keep the first and last char of the email prefix, mask the rest
            String prefix = savedEmail.split("@")[0];
            int prefixLen = prefix.length();
            char first = prefix.charAt(0);
            char last = prefix.charAt(prefixLen - 1);
            StringBuilder buider = new StringBuilder();
            buider.append(first);
            for (int i = 0; i < prefixLen - 2; i++) {
                buider.append("*");
            }
            buider.append(last);
            String maskedEmail = savedEmail.replace(prefix, buider.toString());
            String content = String.format(getString(R.string.psdk_modify_pwd_email_bind), maskedEmail);
            bindEmailText.setText(Html.fromHtml(content));

            // Enabled up front because getEmailInput returns savedEmail while the field is empty.
            sendButton.setEnabled(true);

            includeView.findViewById(R.id.phoneMyAccountDividerImage).setVisibility(View.GONE);
        }
        // Bound after the watcher is registered; the watcher only reads it when the text changes.
        clearButton = includeView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEmailUI";
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_mil";
    }
}
