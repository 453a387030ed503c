/*
 * Lite password-login page for email accounts, built on AbsLiteSuperPwdLoginUI. It turns the
 * account field into an email entry and hides the region selector. Its own strings label this
 * page's statistics and its links. When it fills the alternative-login strip, it passes source 3,
 * so LiteOwvView drops the email option and the strip never offers the page the user is already
 * on.
 */
package com.iqiyi.pui.lite;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteEmailPwdLoginUI extends AbsLiteSuperPwdLoginUI {

    /**
     * Creates a new instance on each call and shows it under the same tag that getPageTag returns.
     */
    public static void show(LiteAccountActivity activity) {
        LiteEmailPwdLoginUI ui = new LiteEmailPwdLoginUI();
        ui.showFragment(activity, "LiteEmailPwdLoginUI");
    }

    @Override
    protected String getPageTag() {
        return "LiteEmailPwdLoginUI";
    }

    @Override
    protected String getSmsLoginText() {
        return getString(R.string.psdk_login_by_sms_phone);
    }

    @Override
    protected void initOtherLoginWays() {
        regionText.setVisibility(View.GONE);
        // The value 3 is the source code that makes LiteOwvView.initLoginTypes remove "PSDK_EMAIL"
        // from the icon list.
        otherLoginView.setInitDatas(this, thirdLoginPresenter, 3, getRpage());
    }

    @Override
    protected void onPhoneInputBound(EditText phoneEdit) {
        phoneEdit.setHint(activity.getString(R.string.psdk_phone_my_account_email_hint2));
        // Combining TYPE_CLASS_TEXT with the email-address variation gives a text keyboard laid
        // out for email entry.
        phoneEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public String getFingerRpage() {
        return "pssdkhf-pse-f";
    }
    @Override
    public String getOtherWayRpage() {
        return "pssdkhf-pse-oc";
    }

    @Override
    public String getSmsRpage() {
        return "pssdkhf-pse-ph";
    }

    @Override
    public String getLoginRpage() {
        return "pssdkhf-pselg";
    }

    @Override
    public String getSuccessRpage() {
        return "pssdkhf-psescs";
    }

    @Override
    protected boolean isPhoneFixed() {
        return true;
    }

    /**
     * The same identifier goes to the login-ways strip, which tags its icon-click pingbacks with
     * it.
     */
    @Override
    public String getRpage() {
        return "pssdkhf-pse";
    }
}
