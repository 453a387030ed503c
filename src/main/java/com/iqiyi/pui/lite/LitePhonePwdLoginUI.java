package com.iqiyi.pui.lite;

import android.text.InputType;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Password login page whose account field takes a phone number.
 */
public class LitePhonePwdLoginUI extends AbsLiteSuperPwdLoginUI {

    public static void show(LiteAccountActivity activity) {
        LitePhonePwdLoginUI ui = new LitePhonePwdLoginUI();
        ui.showFragment(activity, "LitePhonePwdLoginUI");
    }

    @Override
    protected void onPhoneInputBound(EditText phoneEdit) {
        phoneEdit.setHint(activity.getString(R.string.psdk_please_enter_phone_hint));
        // Numeric keyboard only; the text watcher that tracks the entry as a phone number is the
        // one the base page attaches right after this call.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected String getPageTag() {
        return "LitePhonePwdLoginUI";
    }
}
