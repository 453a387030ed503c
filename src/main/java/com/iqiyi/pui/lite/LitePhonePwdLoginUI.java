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
        // Numeric keyboard only; the text watcher is attached so the entry is tracked as a phone
        // number.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addPhoneTextWatcher(phoneEdit);
    }

    @Override
    protected String getPageTag() {
        return "LitePhonePwdLoginUI";
    }
}
