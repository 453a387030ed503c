/*
 * Hosts the lite phone entry page, whose layout logic lives in a ViewHost created by
 * LiteAccountDelegate and attached to the inflated view. requestLogin asks for an SMS code for the
 * typed number and area code, and requestCallback resets the loading state and re-enables submit
 * on every outcome. On success it opens LiteSmsVerifyUI with the number, area code and title key,
 * unless a subclass returning true from shouldShowSmsPage handles success in onLoginSuccess. A
 * P00223 failure opens slide inspection with request code 1501, and the token it returns drives a
 * second request through sendSmsCodeWithVcode.
 */
package com.iqiyi.pbui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.lite.LiteAccountDelegate;
import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardKeyMapper;
import app.login.lite.view.ViewHost;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.baseui.R;

import org.velreren.basecore.widget.CircleLoadingView;

public class LiteVerifyPhoneUI extends PBLiteBaseFragment{

    protected View contentView;
    public EditText phoneInput;
    public TextView regionText;
    public CircleLoadingView loadingView;
    public TextView loadingText;
    public TextView submitButton;
    public View nextButton;

    /**
     * areaCode and phoneNumber start null; initRegionAndPhone fills in defaults, and a picked
     * region replaces areaCode in onActivityResult.
     */
    public String areaCode, phoneNumber, token;
    public boolean sendingFlag;
    private ViewHost presenter;
    /**
     * Token from slide inspection (request 1501), sent with the next sendSmsCodeWithVcode.
     */
    private String slideToken;

    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onNextClick();
        }
    };

    protected View createContentView() {
        View rootView = View.inflate(activity, R.layout.psdk_lite_verify_phone, null);
        return rootView;
    }

    /**
     * When the masked-number test below fails, the raw field text is returned as typed, including
     * an empty string.
     */
    public String getPhoneNumber() {
        String number = this.phoneInput.getText().toString();
        String prevNumber = UserSession.getInstance().getSmsToken();

        // A masked number matching the stored one stands for the stored number
        if (!PBUtils.isBlank(number) && number.contains("*") && AccountUiHelper.getFormatNumber("", prevNumber).equals(number)) {
            return prevNumber;
        }
        return number;
    }

    /**
     * Area code priority is an already set areaCode, then the saved region code, then 886 in
     * Taiwan mode or 86 otherwise. A non-blank phoneNumber is put into the field with the cursor
     * at its end; a blank one becomes an empty string.
     */
    public void initRegionAndPhone() {
        String code = LoginPrefs.getRegionCode();
        String name = LoginPrefs.getRegionName();
        String showName;

        if (!TextUtils.isEmpty(areaCode)) {
            this.regionText.setText("+" + areaCode);
        } else if (!TextUtils.isEmpty(code)) {
            areaCode = code;
            this.regionText.setText("+" + areaCode);
        } else {
            boolean taiwanMode = PassportManager.getConfig().isTaiwan();
            areaCode = taiwanMode ? "886" : "86";
            showName = activity.getString(taiwanMode ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            this.regionText.setText("+" + areaCode);
        }

        if (!PBUtils.isBlank(phoneNumber)) {
            this.phoneInput.setText(phoneNumber);
            this.phoneInput.setSelection(phoneNumber.length());
        } else {
            phoneNumber = "";
        }
    }

    /**
     * The length rule follows the area code: 86 needs exactly 11 characters, 886 exactly 10, and
     * any other code at least one. Example: +86 with 10 digits is invalid, while +1 with 3 digits
     * passes.
     */
    public boolean isPhoneValid() {
        boolean isMainland = "86".equals(areaCode);
        if (isMainland) {
            return this.phoneInput.length() == 11;
        } else {
            return "886".equals(areaCode) ? this.phoneInput.length() == 10 : this.phoneInput.length() != 0;
        }
    }

    /**
     * Default next action just dismisses the presenter; subclasses can override it.
     */
    protected void onNextClick() {
        presenter.dismiss();
    }

    @Override
    protected int getTitleKey() {
        // The presenter's layout id serves as the title key: it becomes page_action_vcode for
        // LiteSmsVerifyUI and is passed to KeyboardKeyMapper.getHeightForKeyCode for slide
        // inspection.
        return presenter.getLayoutResId();
    }

    @Override
    protected void handleBackKey() {
        finishHostActivity();
    }

    public String getRpage() {
        return "ol_verification_phone";
    }

    protected void reportPageShow() {
        AltPingbackSender.sendActEmbed(getRpage());
    }

    /**
     * The presenter is created once the content view exists and is attached to it after the page
     * pingback.
     */
    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState) {
        contentView = createContentView();
        presenter = LiteAccountDelegate.getInstance().createVerifyPhoneView(activity, this);
        reportPageShow();
        presenter.attachView(contentView);
        return wrapView(contentView);
    }

    /**
     * Reverses showLoading: setting the listener again makes the next view clickable, the loading
     * views are hidden and submit is shown. The optional views are null-checked; submitButton is
     * used directly.
     */
    protected void resetLoadingState() {
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(nextClickListener);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        if (this.loadingText != null) {
            this.loadingText.setVisibility(View.GONE);
        }
        this.submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                String regionName = region.regionName;
                regionText.setText("+" + areaCode);

                this.submitButton.setEnabled(isPhoneValid());
                if (nextButton != null) {
                    this.nextButton.setEnabled(isPhoneValid());
                }
                LoginPrefs.setRegionCode(areaCode);
                LoginPrefs.setRegionName(region.regionName);
                AccountUiHelper.showSoftKeyboard(phoneInput, activity);
            }
        } else if (requestCode == 1501 && resultCode == Activity.RESULT_OK) {
            slideToken = data != null ? data.getStringExtra("token") : null;
            requestLogin(true, true);
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            this.presenter.startForResult(data, requestCode);
        }
    }

    /**
     * The next view is made unclickable rather than disabled; resetLoadingState undoes this by
     * setting its click listener again.
     */
    protected void showLoading() {
        if (this.nextButton != null) {
            this.nextButton.setClickable(false);
        }
        if (this.loadingText != null) {
            this.loadingText.setVisibility(View.VISIBLE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        this.submitButton.setVisibility(View.GONE);
    }

    /**
     * Applies the theme's loading color only when the theme defines one.
     */
    public void applyLoadingColor(CircleLoadingView pbui) {
        String color = ThemeHolder.getInstance().getTheme().loadingColor;
        if (!TextUtils.isEmpty(color)) {
            pbui.setLoadingColor(PBUtils.parseColor(color));
        }
    }

    /**
     * With this class's getRpage the page-name test is false, so "sl_login" is sent unless a
     * subclass returns "sms_login_embed". phoneNumber is refreshed before the request so that the
     * success bundle carries the number actually sent.
     */
    public void requestLogin(boolean showLoading, boolean fromSlide) {
        if (showLoading) {
            showLoading();
        }
        if ("LoginBySMSUI".equals(LoginPrefs.getLastLoginWay()) && getRpage().equals("sms_login_embed")) {
            AltPingbackSender.sendPassportActEmbed("sl_relogin", getRpage());
        } else {
            AltPingbackSender.sendPassportActEmbed("sl_login", getRpage());
        }

        phoneNumber = getPhoneNumber();
        if (fromSlide) {
            LoginManager.getInstance().sendSmsCodeWithVcode(getTitleResId(), phoneNumber, areaCode, slideToken, requestCallback);
        } else {
            LoginManager.getInstance().sendSmsCode(getTitleResId(), phoneNumber, areaCode, requestCallback);
        }
    }

    /**
     * Every branch resets the loading state and re-enables submit; the failure branches also hide
     * the keyboard and send a failure pingback.
     */
    private ActionCallback requestCallback = new ActionCallback() {
        @Override
        public void onProgress(Object failure) {
            resetLoadingState();
            submitButton.setEnabled(true);
            AltPingbackSender.sendPassportActEmbed("psprt_timeout", getRpage());
            ToastHelper.showToast(activity, R.string.psdk_net_err);
        }

        @Override
        public void onFailed(String code, String msg) {
            AltPingbackSender.sendPsprtPingback(getRpage(), new String[]{code});
            resetLoadingState();
            submitButton.setEnabled(true);
            AccountUiHelper.hideSoftkeyboard(activity);
            CheckEnvResult checkEnvResult = UserSession.getInstance().getLoginInfo();
            // P00223 with a login-info level other than 3 opens slide inspection under request
            // code 1501; other codes show msg.
            if ("P00223".equals(code) && checkEnvResult.getLevel() != 3) {
                AccountUiHelper.toSlideInspection(activity, getSelfFragment(), 1501, checkEnvResult.getToken(),
                        KeyboardKeyMapper.getHeightForKeyCode(getTitleKey()));
            } else {
                ToastHelper.showToast(activity, msg);
                Pingback2.sendFailed(getRpage());
            }
        }

        @Override
        public void onSuccess() {
            resetLoadingState();
            ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            submitButton.setEnabled(true);
            // The keys match those LiteSmsVerifyUI.readArguments reads; auto login is turned off
            // before either success path.
            Bundle args = new Bundle();
            args.putString("phoneNumber", phoneNumber);
            args.putString("areaCode", areaCode);
            args.putInt("page_action_vcode", getTitleKey());
            UserSession.getInstance().setAutoLogin(false);
            if (shouldShowSmsPage()) {
                onLoginSuccess();
                return;
            }
            LiteSmsVerifyUI.start(activity, "LiteSmsVerifyUI", args);
            dismiss();
        }

        @Override
        public void onCancel3() {
            resetLoadingState();
            submitButton.setEnabled(true);
            AccountUiHelper.hideSoftkeyboard(activity);
            AltPingbackSender.sendPassportActEmbed("psprt_P00174", getRpage());
            ToastHelper.showToast(activity, activity.getString(R.string.psdk_sms_over_limit_tips));
            Pingback2.sendFailed(getRpage());
        }
    };

    /**
     * Fragment passed to slide inspection; subclasses may return another.
     */
    protected Fragment getSelfFragment() {
        return this;
    }

    /**
     * Hook for subclasses: returning true makes a successful code request call onLoginSuccess
     * instead of opening LiteSmsVerifyUI; here it is always false.
     */
    protected boolean shouldShowSmsPage() {
        return false;
    }

    protected void onLoginSuccess() {
    }
}
