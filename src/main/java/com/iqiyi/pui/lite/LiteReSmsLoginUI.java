/*
 * Pre-fills the SMS login page with a remembered phone number and submits the raw number if the
 * user leaves it unchanged. initPhoneView caches the number and shows a formatted copy.
 * getPhoneNumber compares the field with that copy to choose which value to return. The pingback
 * overrides report this page's events.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.login.UserSession;

import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/*
 * SMS login page pre-filled with the last used phone number.
 */
public class LiteReSmsLoginUI extends LiteSmsLoginUI {

    private String cachedPhone;
    private String formattedPhone;

    /**
     * Returns cachedPhone only while the field still holds exactly the formatted text set in
     * initPhoneView. Any edit falls through to the superclass, which reads the field.
     */
    @Override
    public String getPhoneNumber() {
        String phone = phoneInput.getText().toString();
        if (!PBUtils.isBlank(phone) && phone.contains("") && phone.equals(formattedPhone)) {
            return cachedPhone;
        }
        return super.getPhoneNumber();
    }

    @Override
    protected void initPhoneView() {
        // Prefers UserVipHelper.getDeviceToken() and falls back to the current user's phone number
        // when that is blank. The chosen value is also stored in UserSession, with the phone
        // marked as bound.
        cachedPhone = UserVipHelper.getDeviceToken();
        UserInfo info = PassportManager.getCurrentUserInfo();
        if (PBUtils.isBlank(cachedPhone)) {
            cachedPhone = info.getUserPhoneNum();
        }
        UserSession.getInstance().setSmsToken(cachedPhone);
        UserSession.getInstance().setPhoneBound(true);
        formattedPhone = AccountUiHelper.getFormatNumber("", cachedPhone);
        phoneInput.setText(formattedPhone);
        // Puts the cursor after the pre-filled number.
        phoneInput.setSelection(formattedPhone.length());
    }

    @Override
    public void pingbackPageShow() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    @Override
    public void pingbackSubmitClick() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    @Override
    public void pingbackBackClick() {
        AltPingbackSender.sendActEmbedFull("", "Passport", getRpage());
    }

    @Override
    public void pingbackSendSuccess() {
        AltPingbackSender.sendActEmbed("");
    }

    public static void launch(LiteAccountActivity activity) {
        new LiteReSmsLoginUI().showFragment(activity, "LiteSmsLoginUI");
    }

    public static void launch(LiteAccountActivity activity, Bundle arguments) {
        LiteReSmsLoginUI fragment = new LiteReSmsLoginUI();
        fragment.setArguments(arguments);
        fragment.showFragment(activity, "LiteSmsLoginUI");
    }

    @Override
    public String getRpage() {
        return "";
    }
}
