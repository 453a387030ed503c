/*
 * Presents a lite login dialog where the user enters a phone number and region, with entries for
 * other login methods beneath. onCreateDialog builds it: it inflates the layout, reads an optional
 * title and the key_from extra from the host activity's intent, binds views into fields inherited
 * from LiteVerifyPhoneUI, keeps submit disabled until isPhoneValid passes, prunes the alternative
 * entries in startSecureVerify and then restores region and phone. Submitting goes through
 * onSubmit, which checks the number with PassportApi.checkPhone and continues into
 * sendLoginRequest, sometimes after a confirm dialog. Clicks on the remaining entries are
 * dispatched by view id in onClick, and several of them finish the host activity.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportConfig;
import com.iqiyi.passportsdk.request.callback.Callback2;
import com.iqiyi.passportsdk.bean.BeanUtils;
import com.iqiyi.passportsdk.interflow.InterflowUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.utils.ThirdPartyUtils;
import com.iqiyi.passportsdk.utils.DeviceUtils;
import com.iqiyi.passportsdk.utils.SystemUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.SessionUtils;
import com.iqiyi.psdk.base.utils.CheckUtils;
import com.iqiyi.psdk.base.utils.PingbackUtils;
import com.iqiyi.psdk.base.utils.UiUtils;
import com.iqiyi.pui.dialog.DialogUtils;
import com.iqiyi.pui.login.LoginUtils;
import com.iqiyi.pui.login.finger.FingerLoginUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;

import passport.lite.settings.SettingsManager;
import passport.lite.settings.statistics.PageStatistics;

public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements View.OnClickListener {
    private View dialogView;
    
    private LinearLayout bottomLayout;
    private RelativeLayout moreLoginLayout;
    private RelativeLayout mobileLoginLayout;
    private RelativeLayout fingerLoginLayout;
    private RelativeLayout weixinLoginLayout;
    private RelativeLayout qqLoginLayout;
    
    
    /**
     * Routes the submit layout's click through onSubmit rather than getPhoneText directly, so a
     * subclass overriding onSubmit changes what submit does.
     */
    private View.OnClickListener submitClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LiteSmsLoginUI.this.onSubmit();
        }
    };
    
    /**
     * Creates a fresh instance on every call and shows it under the tag "LiteSmsLoginUI" in the
     * activity's support fragment manager.
     */
    public static void showIn(FragmentActivity activity){
        LiteSmsLoginUI ui = new LiteSmsLoginUI();
        ui.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }
    
    @Override
    protected void onBackClick() {
        dismissDialog();
    }
    
    @Override
    protected View inflateContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sms, null);
    }
    
    @Override
    protected void restoreRegionAndPhone() {
        super.restoreRegionAndPhone();
    }
    
    @Override
    protected void onSubmit() {
        getPhoneText();
    }
    
    /**
     * Reads the phone from phoneInput into the inherited phoneNumber field and shows loading
     * before the asynchronous check; each callback branch either hands off to sendLoginRequest or
     * dismisses the loading itself.
     */
    private void getPhoneText() {
        phoneNumber =  phoneInput.getText().toString();
        showLoading();
        PassportApi.checkPhone(areaCode, phoneNumber, new Callback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A true result sends sendLoginRequest(false, false) with loading still showing;
                // false hides loading and the keyboard and only sends sendLoginRequest(true,
                // false) if the user confirms the dialog.
                if (data) {
                    sendLoginRequest(false, false);
                } else {
                    dismissLoading();
                    hideKeyboard(phoneInput);
                    DialogUtils.showConfirmDialog(activity, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            sendLoginRequest(true, false);
                        }
                    });
                }
            }
            
            @Override
            public void onFailed(Object obj) {
                if (obj instanceof String) {
                    // A failure carrying the string "P00159" is treated like a true check result
                    // and goes straight to sendLoginRequest(false, false); any other string is
                    // shown as an error dialog.
                    if ("P00159".equals(obj)) {
                        sendLoginRequest(false, false);
                    } else {
                        dismissLoading();
                        DialogUtils.showErrorDialog((Activity) activity, (String) obj, (DialogInterface.OnDismissListener) null);
                    }
                } else {
                    // A non-string failure is reported as a network failure toast.
                    dismissLoading();
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }


    /**
     * Returns true only when all three checks pass: device support,
     * ThirdPartyUtils.isFingerEnabled and CheckUtils.isFingerKeyReady; startSecureVerify uses it
     * to decide whether the finger entry stays visible.
     */
    private boolean verifyPhoneAndSend() {
        boolean isDeviceSupportFeature = CheckUtils.isFingerDeviceSupported();
        boolean isIqiyiPkgValid = ThirdPartyUtils.isFingerEnabled();
        boolean isVivoCloudMsgValid = CheckUtils.isFingerKeyReady();
        if (isDeviceSupportFeature && isIqiyiPkgValid && isVivoCloudMsgValid) {
            return true;
        }
        return false;
    }

    private void startOneKeyVerify() {
        String key = PassportConfig.getKey();
        String secret = PassportConfig.getSecret();
        // Passes the configured key and secret to FingerLoginUtils.startFingerLogin with both
        // boolean flags set to true.
        FingerLoginUtils.startFingerLogin(activity, true, key, secret, true);
    }
    
    /**
     * Each alternative entry is either hidden together with its divider or given this fragment as
     * click listener, so onClick only ever receives clicks from entries left visible. Needs
     * dialogView and the layout fields bound first, which onCreateDialog does before calling it.
     */
    private void startSecureVerify() {

        View interflowView = dialogView.findViewById(R.id.rl_interflow_login);

        if (SessionUtils.getInstance().getSdkConfig().isInterflowEnabled() && InterflowUtils.isInterflowAvailable(activity)) {
            interflowView.setOnClickListener(this);
        } else {
            interflowView.setVisibility(View.GONE);
            dialogView.findViewById(R.id.divider_interflow).setVisibility(View.GONE);
        }

        if (verifyPhoneAndSend()) {
            fingerLoginLayout.setOnClickListener(this);
        } else {
            fingerLoginLayout.setVisibility(View.GONE);
            dialogView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }
        
        
        // w, qq and m are true when the entry must be hidden; for example, if the QQ SDK is
        // available and enabled in the config but isQqInstalled is false, qq is true and that row
        // disappears.
        boolean w = !LoginUtils.isWeixinLoginEnabled(activity, true);
        boolean qq = !(BeanUtils.isQqSdkAvailable() && SessionUtils.getInstance().getSdkConfig().isQqEnabled() && SessionUtils.getInstance().getSdkConfig().isQqInstalled(activity));
        boolean m = !(SessionUtils.getInstance().getSdkConfig().isMobileLoginEnabled() && PassportHelper.isMobilePrefechSuccess() && PassportHelper.isMobileSdkEnable(activity));
    
        if (w) {
            weixinLoginLayout.setVisibility(View.GONE);
            dialogView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            // When SystemUtils.getLastLoginType() is 29 a corner icon is added next to
            // R.id.img_one inside weixinLoginLayout; onClick checks the same value to choose the
            // pingback name.
            if (SystemUtils.getLastLoginType() == 29) {
                //加一个角标
                addCornerIcon(weixinLoginLayout, R.id.img_one);
            }
            weixinLoginLayout.setOnClickListener(this);
        }
    
        if (qq) {
            qqLoginLayout.setVisibility(View.GONE);
            dialogView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            // Same pattern for qqLoginLayout, keyed on last login type 4 and anchored to
            // R.id.img_qq.
            if (SystemUtils.getLastLoginType() == 4) {
                //加一个角标
                addCornerIcon(qqLoginLayout, R.id.img_qq);
            }
            qqLoginLayout.setOnClickListener(this);
        }
    
        // The more-login entry is never hidden and is always clickable.
        moreLoginLayout.setOnClickListener(this);
    
        // 有移动 SDK 和 flag 都开，才展示移动
        if(m){
            mobileLoginLayout.setVisibility(View.GONE);
            dialogView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        }
        else{
            mobileLoginLayout.setOnClickListener(this);
        }
        
        // Made visible only after the pruning above, so the bottom area appears with its final set
        // of entries.
        bottomLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_one == id) {
            //微信登录
            if (SystemUtils.getLastLoginType() == 29) {
                PingbackUtils.sendLiteClick("ol_rego_wx", getRpage());
            } else {
                PingbackUtils.sendLiteClick("ol_go_wx", getRpage());
            }
            // Without network info the click stops after the pingback, before the login mode is
            // set or the activity is finished.
            if (DeviceUtils.getNetworkInfo(activity) == null) {
                ToastUtils.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
                return;
            }
            // Sets the login mode from value 1, then starts the weixin login and finishes the host
            // activity.
            LoginManager.getInstance().setLoginMode(LoginManager.LoginMode.fromValue(1));
            loginHelper.doWeixinLogin(activity);
            activity.finish();
        } else if (R.id.rl_qq == id) {
            //qq登录
            if (SystemUtils.getLastLoginType() == 4) {
                PingbackUtils.sendLiteClick("ol_rego_qq", getRpage());
            } else {
                PingbackUtils.sendLiteClick("ol_go_qq", getRpage());
            }
            // Unlike the weixin branch, the activity is not finished here and no network check is
            // made.
            loginHelper.doQQSdkLogin(activity);
        } else if (R.id.rl_two == id) {
            //更多登录
            PingbackUtils.sendLiteClick("ol_go_more", getRpage());
            // Chooses the request code passed to toAccountActivity by whether LoginManager already
            // holds a login response: 24 with none, 30 otherwise.
            if (LoginManager.getInstance().getLoginResponse() == null) {
                PassportHelper.toAccountActivity(activity, 24, false, -1);
            } else {
                PassportHelper.toAccountActivity(activity, 30, false, -1);
            }
            activity.finish();
        } else if (R.id.rl_mobile_login == id) {
            // Records login entry 2 and opens LiteMobileLoginUI, then dismisses only this dialog;
            // the activity stays alive to host the new one.
            LoginManager.getInstance().setLoginEntry(2);
            PingbackUtils.sendLiteClick("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginUI.showIn(activity);
            dismiss();
        } else if (R.id.rl_finger_login == id) {
            startOneKeyVerify();
        } else if (R.id.rl_interflow_login == id) {
            InterflowActivity.start(activity);
            // Interflow login hands off to InterflowActivity and finishes the current host
            // activity.
            activity.finish();
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        
        dialogView = inflateContentView();
    
        TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
        // The title and key_from extras come from the host activity's intent; a key_from of "pay"
        // disables SettingsManager, any other value or none enables it.
        String t = UiUtils.getStringExtra(activity.getIntent(), "title");
        String fromKey = UiUtils.getStringExtra(activity.getIntent(), "key_from");
    
    
        SettingsManager.getInstance().setEnabled(!"pay".equals(fromKey));
    
        // The layout's own title is kept when the extra is empty.
        if (!UiUtils.isEmpty(t)) {
            title.setText(t);
        }
    
        weixinLoginLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_one);
        bottomLayout = (LinearLayout) dialogView.findViewById(R.id.rl_lite_bottom);
        qqLoginLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_qq);
        moreLoginLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_two);
        mobileLoginLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_mobile_login);
        fingerLoginLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_finger_login);

        // Binds the inherited loading and submit views that showLoading, dismissLoading and the
        // TextWatcher below rely on.
        loadingView = (CircleLoadingView) dialogView.findViewById(R.id.loading_view);
        applyLoadingColor(loadingView);
        submitLayout = dialogView.findViewById(R.id.rl_btl);
        loadingSubmitText = (TextView) dialogView.findViewById(R.id.tv_submit2);
        submitText = (TextView) dialogView.findViewById(R.id.tv_submit);
    
        regionText = (TextView) dialogView.findViewById(R.id.phone_my_account_region_choice);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendLiteClick("psprt_region", getRpage());
                hideKeyboard(phoneInput);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_STYLE", 1);
                // Opens AreaCodeListActivity with KEY_STYLE 1 and request code 0; started from the
                // fragment, so the result is delivered to this fragment's onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        phoneInput = (EditText) dialogView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
    
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        
            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates isPhoneValid after every edit, so submit enables and disables as
                // the number becomes valid or invalid.
                submitText.setEnabled(isPhoneValid());
                submitLayout.setEnabled(isPhoneValid());
            }
        });
        submitLayout.setOnClickListener(submitClickListener2);
        // Starts disabled because an empty field has not been validated yet; the watcher is
        // attached first, so text written into phoneInput later, as by restoreRegionAndPhone, also
        // updates this state.
        submitText.setEnabled(false);
        submitLayout.setEnabled(false);
    
    
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendLiteClick("psprt_close", getRpage());
                hideKeyboard(phoneInput);
                // Closing finishes the host activity instead of only dismissing the dialog.
                activity.finish();
            }
        });
    
        PageStatistics.attach(dialogView);
    
        // Runs after every layout field it touches has been bound above.
        startSecureVerify();
        restoreRegionAndPhone();
        TextView protocolView = (TextView) dialogView.findViewById(R.id.psdk_tv_protocol);
        PassportHelper.buildDefaultProtocolText(activity, protocolView);
        PingbackUtils.sendLiteShow(getRpage());
        // createDialog wraps the fully prepared view; the show pingback is sent before the dialog
        // is returned.
        return createDialog(dialogView);
    }
    
    @Override
    public void showLoading() {
        super.showLoading();
    }
    
    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }
    
    
    /**
     * Adds an ImageView to the given RelativeLayout, left-aligned with the anchor view plus 10dp,
     * so the anchor id must belong to a child of that layout for the rule to apply; added last, it
     * draws above its siblings.
     */
    private void addCornerIcon(ViewGroup layout, int anchor){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT, anchor);
        params.leftMargin = UiUtils.dpToPx(10f);
        ImageView corner = new ImageView(activity);
        corner.setLayoutParams(params);
        corner.setImageResource(R.drawable.psdk_other_way_corner);
        layout.addView(corner);
    }

    @Override
    protected int getLoginType() {
        return 4;
    }

    @Override
    protected String getRpage() {
        // Page name used for this dialog's pingbacks, except the mobile-login click, which reports
        // under "insert_qkln".
        return "sms_login";
    }
    
    @Override
    protected Fragment getFragment() {
        return this;
    }

}
