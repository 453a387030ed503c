/*
 * Provides shared password validation and a three-bar strength indicator for password-change
 * pages. A subclass sets includeView, calls initStrengthViews, and then passes a strength level to
 * updateStrength or setStrengthLevel, which recolour the bars and can also set the tip text.
 * validatePassword applies the PasswordChecker rules in a fixed order and returns a localized
 * message for the first rule that fails, sending a matching pingback.
 */
package com.iqiyi.pui.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.PasswordChecker;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.psdk.base.logging.AltPingbackSender;

import org.velreren.android.video.ui.account.R;

public abstract class AbsModifyPwdUI extends AccountBaseUIPage {
    protected TextView strengthTips;
    protected View strengthBar1;
    protected View strengthBar2;
    protected View strengthBar3;

    /**
     * Returns null only when all three checks pass; otherwise it returns the message for the first
     * failing check, so a password with invalid characters is never also reported as too short.
     * Exactly one pingback is sent for each failure. mActivity must be attached to resolve the
     * strings.
     */
    protected String validatePassword(String password) {
        String toastText = null;
        if (!PasswordChecker.isValidChars(password)) {
            toastText = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
            AltPingbackSender.sendPassportAct("psprt_mimabaohanwuxiaozifu", getRpage());
        } else if (!PasswordChecker.isLengthValid(8, 20, password)) {
            toastText = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
            AltPingbackSender.sendPassportAct("psprt_mimachangduyingweibadaoershigezifu", getRpage());
        } else if (!PasswordChecker.hasRequiredTypes(password)) {
            toastText = this.mActivity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
            AltPingbackSender.sendPassportAct("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
        }
        return toastText;
    }

    /**
     * Must run before setStrengthLevel, which dereferences these four views for levels 0 to 3.
     */
    public void initStrengthViews() {
        this.strengthTips = (TextView) this.includeView.findViewById(R.id.tv_strength_tips);
        this.strengthBar1 = this.includeView.findViewById(R.id.view1);
        this.strengthBar2 = this.includeView.findViewById(R.id.view2);
        this.strengthBar3 = this.includeView.findViewById(R.id.view3);
    }

    /**
     * Level n paints the first n bars with the normal drawable and the rest with the base
     * drawable. For example, level 2 paints bars 1 and 2 normal and bar 3 base. The tip text
     * changes only when needShowTips is true. Levels outside 0..3 fall to default and leave every
     * view unchanged.
     */
    protected void setStrengthLevel(int strength, boolean needShowTips) {
        switch (strength) {
            case 0:
                this.strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                this.strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                this.strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needShowTips) {
                    this.strengthTips.setText(R.string.psdk_phone_my_account_strenth0);
                    return;
                }
                return;
            case 1:
                this.strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                this.strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                this.strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needShowTips) {
                    this.strengthTips.setText(R.string.psdk_phone_my_account_strenth1);
                    return;
                }
                return;
            case 2:
                this.strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                this.strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                this.strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needShowTips) {
                    this.strengthTips.setText(R.string.psdk_phone_my_account_strenth2);
                    return;
                }
                return;
            case 3:
                this.strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                this.strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                this.strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                if (needShowTips) {
                    this.strengthTips.setText(R.string.psdk_phone_my_account_strenth3);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Always updates the tip text as well as the bars.
     */
    protected void updateStrength(int strengthLevel) {
        setStrengthLevel(strengthLevel, true);
    }
}
