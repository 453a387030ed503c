/*
 * Shows a re-login prompt after a logout. show picks the message, then either builds the dialog
 * directly on an Activity context or starts this activity with "msg" and "code" extras so that a
 * non-Activity context can still host it. showInter sends a logout pingback and builds a
 * two-button CustomDialog2, with extra button pingbacks for the codes "A00001" and "unknow". When
 * this activity is the host, dismissing the dialog finishes it.
 */
package org.velreren.android.video.ui.account.dialog;

import ui.dialog.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;

import app.ui.dialog.CustomDialog2;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class GuideReLoginActivity extends Activity {

    /**
     * 展示Dialog, 内部调用, 请使用show方法
     */
    private static Dialog showInter(final Activity activity, String msg, final String code) {

        // The pingback action is "login_out_" plus the given code, or plus LoginState's stored
        // logout code when the given one is blank; e.g. code "A00001" gives "login_out_A00001".
        StringBuilder s1 = new StringBuilder();
        if (PBUtils.isBlank(code)) {
            s1.append("login_out_");
            s1.append(LoginState.getInstance().getLogoutCode());
        } else {
            s1.append("login_out_");
            s1.append(code);
        }
        AltPingbackSender.sendPassportAct(s1.toString(), "");

        CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if ("A00001".equals(code)) {
                    AltPingbackSender.sendPassportAct( "auth_expire_cancel", "auth_expire");
                } else if ("unknow".equals(code)) {
                    AltPingbackSender.sendPassportAct( "accguard_loggedout_cancel", "accguard_loggedout");
                }
            }
        });
        builder.setPositiveButton(activity.getString(R.string.psdk_logout_relogin), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if ("A00001".equals(code)) {
                    AltPingbackSender.sendPassportAct( "auth_expire_relogin", "auth_expire");
                } else if ("unknow".equals(code)) {
                    AltPingbackSender.sendPassportAct( "accguard_loggedout_relogin", "accguard_loggedout");
                }

                // Only "unknow" opens PhoneAccountActivity with actionid 13; any other code, null
                // included, opens LiteAccountActivity with actionid 1.
                if ("unknow".equals(code)) {
                    Intent i = new Intent(activity, PhoneAccountActivity.class);
                    i.putExtra("actionid", 13);
                    activity.startActivity(i);
                } else {
                    Intent i = new Intent(activity, LiteAccountActivity.class);
                    i.putExtra("actionid", 1);
                    activity.startActivity(i);
                }
            }
        });
        builder.setPositiveBold(true);
        DialogHelper.applyDialogColors(builder);
        Dialog dialog = builder.show();
        // Touching outside the dialog does not close it, so it is normally closed through one of
        // the two buttons.
        dialog.setCanceledOnTouchOutside(false);

        if ("A00001".equals(code)) {
            AltPingbackSender.sendAct("auth_expire");
        } else if ("unknow".equals(code)) {
            AltPingbackSender.sendAct("accguard_loggedout");
        }
        return dialog;
    }

    /**
     * show dialog
     */
    public static void show(Context context, String msg, String code) {
        // A blank message is filled in only for code "BBB001", from a string resource; for any
        // other code nothing is shown and no activity is started.
        if (PBUtils.isBlank(msg)) {
            if ("BBB001".equals(code)) {
                msg = PassportManager.getAppContext().getString(R.string.psdk_user_lose_efficacy);
            } else {
                return;
            }
        }

        // The application context used as the fallback is not an Activity, so a null context
        // always takes the launch-activity path.
        if (context == null) {
            context = PassportManager.getAppContext();
        }

        if (context instanceof Activity) {
            showInter((Activity) context, msg, code);
        } else {
            //start opreate activity
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations means closing this host activity is not animated.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String msg = PBUtils.getStringExtra(getIntent(), "msg");
        String code = PBUtils.getStringExtra(getIntent(), "code");
        // Matches the guard in show: with no message there is nothing to display, so the host
        // closes at once.
        if (TextUtils.isEmpty(msg)) {
            finish();
            return;
        }

        Dialog dialog = showInter(this, msg, code);
        // Both buttons dismiss the dialog, so this listener finishes the host after either choice.
        // After the positive button, the login activity has already been started by then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

}
