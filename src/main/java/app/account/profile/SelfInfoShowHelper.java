/*
 * Decides whether to show a profile-completion dialog over a LiteAccountActivity, and which one.
 * The choice depends on the user-info guide switch and the missing-field flags in UserPrefs. Each
 * entry point opens at most one dialog, checked in a fixed precedence, and finishes the activity
 * when nothing applies. The Paopao variant uses its own shorter order and reports success to the
 * stored login callback before finishing.
 */
package app.account.profile;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.pexui.info.dialog.LiteBirthUI;
import com.iqiyi.pexui.info.dialog.LiteEditInfoUINew;
import com.iqiyi.pexui.info.dialog.LiteGenderUI;
import com.iqiyi.pexui.info.dialog.LiteSingeAvatarUI;
import com.iqiyi.pexui.info.dialog.LiteSingleNicknameUI;
import com.iqiyi.psdk.base.logging.UserPrefs;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 展示完善个人信息dialog的帮助类
 */
public class SelfInfoShowHelper {
    /**
     * 是否需要完成信息
     */
    public static boolean needSelfInfoCompletion() {
        boolean needSelfinfoSwitch = PassportSpUtils.isUserInfoGuideOpen();
        boolean isNickMissing = UserPrefs.isNickMissing();
        boolean isIconMissing = UserPrefs.isIconMissing();

        // Only the nickname and the icon count here. A missing gender or birthday does not make
        // this true, though showSelfInfoPage still prompts for them.
        return needSelfinfoSwitch && (isNickMissing || isIconMissing);
    }

    /**
     * 展示完善个人信息dialog
     */
    public static void showSelfInfoPage(LiteAccountActivity activity) {
        boolean needSelfinfoSwitch = PassportSpUtils.isUserInfoGuideOpen();
        if (needSelfinfoSwitch) {
            // Order matters. The combined editor wins when both nickname and icon are unset, then
            // nickname, icon, gender and birthday are checked in turn; with none missing, the
            // activity just finishes.
            if (UserPrefs.isNickAndIconUnset()) {
                LiteEditInfoUINew.open(activity, null);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew");
            } else if (UserPrefs.isNickMissing()) {
                LiteSingleNicknameUI.launch(activity);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteSingleNicknameUI");
            } else if (UserPrefs.isIconMissing()) {
                LiteSingeAvatarUI.show(activity, null);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteSingeAvatarUI");
            } else if (UserPrefs.needsGender()) {
                LiteGenderUI.show(activity);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteBirthUI");
            } else if (UserPrefs.needsBirthday()) {
                LiteBirthUI.show(activity);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteBirthUI");
            } else {
                activity.finish();
                PassportLogger.log("LiteSelfInfoShowHelper", "enter default, so finish");
            }
        } else {
            activity.finish();
            PassportLogger.log("LiteSelfInfoShowHelper", "switch is  off, so finish");
        }
    }

    /**
     * 展示完善个人信息dialog,此函数只针对泡泡
     */
    public static void showSelfInfoPageForPaopao(LiteAccountActivity activity) {
        // Marks SMS verification as done before any dialog opens, in every branch including the
        // ones that only finish.
        LoginState.getInstance().setSmsVerified(true);
        boolean needSelfinfoSwitch = PassportSpUtils.isUserInfoGuideOpen();
        if (needSelfinfoSwitch) {
            if (UserPrefs.isNickAndIconUnset()) {
                LiteEditInfoUINew.open(activity, null);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteEditInfoUINew for paopao");
            } else if (UserPrefs.isIconMissing()) {
                LiteSingeAvatarUI.show(activity, null);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteSingeAvatarUI for paopao");
            } else if (UserPrefs.isNickMissing()) {
                LiteSingleNicknameUI.launch(activity);
                PassportLogger.log("LiteSelfInfoShowHelper", "enter LiteSingleNicknameUI for paopao");
            } else {
                // Both the nothing-missing case and the switch-off case end through
                // finishSelfIntroForPaopao, so the stored success callback still fires.
                finishSelfIntroForPaopao(activity);
            }
        } else {
            finishSelfIntroForPaopao(activity);
        }
    }

    /**
     * 完成信息
     */
    public static void finishSelfIntroForPaopao(LiteAccountActivity actvity) {
        //手动点击上一个流程的成功回调
        ResultCallback callback = LoginState.getInstance().getSuccessCallback();
        // A null callback is skipped; the activity finishes in both cases.
        if (callback != null) {
            callback.onSuccess(null);
        }
        actvity.finish();
        PassportLogger.log("LiteSelfInfoShowHelper", "enter showSelfIntroDialogForPaopao default, so finish");
    }


}
