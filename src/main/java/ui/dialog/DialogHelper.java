/*
 * Shows the passport dialogs in one shared style, all built on CustomDialog2.Builder. One is a
 * protocol consent dialog with a web view of the user agreement. The other is a sign-in failure
 * message with a single OK button, with an optional pingback. Each builder reads the current theme
 * for button and link colors when it runs. The dialog-building methods return early if the
 * activity is null or finishing, and every dialog shown turns off dismissal by touching outside.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.CustomDialog2;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.thirdparty.EzWebView;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * 统一风格的弹框
 */

public class DialogHelper {
    /**
     * 构造一个统一风格的协议弹窗
     *
     * @param notAgree      点击不同意
     * @param agree         点击同意
     */
    public static void showProtocolDialog(final PBActivity activity, final View.OnClickListener notAgree, final View.OnClickListener agree) {
        // The session cookie is cleared before the dialog is built, whatever the user later
        // chooses.
        LoginManager.getInstance().setSessionCookie(null);
        String usePrivacyUrl = activity.getString(R.string.psdk_rigister_protocol_and_private);//用户协议和隐私
        String userProtocol = activity.getString(R.string.psdk_register_protocol);//用户协议
        String protocolTips = activity.getString(R.string.psdk_register_protocol_tips);//协议底部提示
        buildProtocolDialog(activity, usePrivacyUrl, userProtocol, protocolTips, notAgree, agree);
    }


    /**
     * 设置对话框按钮相关配置
     */
    private static void applyDialogTextColors(CustomDialog2.Builder builder) {
        // Negative button in the theme's primary text color, positive in its green. Only the
        // protocol dialog uses this, while applyDialogColors gives all buttons one color.
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        builder.setNegativeTextColor(PBUtils.parseColor(theme.colorTextPrimary));
        builder.setPositiveTextColor(PBUtils.parseColor(theme.colorGreen));
    }


    /**
     * 统一风格的协议弹窗构建
     *
     * @param usePrivacyUrl 用户协议和隐私标题
     * @param userProtocol  用户协议url
     * @param protocolTips  协议底部提示
     * @param notAgree      点击不同意
     * @param agree         点击同意
     */
    private static void buildProtocolDialog(final PBActivity activity, final String usePrivacyUrl, final String userProtocol,
                                            final String protocolTips, final View.OnClickListener notAgree,
                                            final View.OnClickListener agree) {
        // Nothing is shown and neither listener is called when the activity is missing or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View editDialogLayout = LayoutInflater.from(activity).inflate(R.layout.psdk_protocol_common_layout, null);
        String negativeBtnStr = activity.getString(R.string.psdk_not_agree);
        String positiveBtnStr = activity.getString(R.string.psdk_agree);
        final TextView reminderView = (TextView) editDialogLayout.findViewById(R.id.psdk_protocl_title);
        // The first string is shown as plain title text; the second, userProtocol, is the address
        // loaded into the web view.
        reminderView.setText(usePrivacyUrl);

        EzWebView webView = (EzWebView) editDialogLayout.findViewById(R.id.psdk_protocl_webview);
        NetworkInfo ni = PBUtils.getActiveNetworkInfo(activity);
        // The agreement is loaded only when an active network is reported. Offline, the web view
        // stays empty but the dialog still shows.
        if (ni != null) {
            webView.loadUrl(userProtocol);
        }
        TextView bottomTextView = (TextView) editDialogLayout.findViewById(R.id.psdk_tv_bottom_tips);

        ColorTheme theme = ThemeHolder.getInstance().getTheme();

        String color = theme.colorConfirm;

        // A non-empty SDK protocol color overrides the theme's confirm color, the same rule as
        // AccountUiHelper.buildDefaultProtocolText.
        if (!TextUtils.isEmpty(PassportManager.getSdkSettings().getProtocolColor())) {
            color = PassportManager.getSdkSettings().getProtocolColor();
        }

        PBUtils.setHtmlText(bottomTextView, protocolTips, PBUtils.parseColor(color));


        final CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
        builder.setCustomView(editDialogLayout);

        builder.setNegativeButton(negativeBtnStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each button dismisses first and then calls its listener with a null view, so the
                // listeners must not use their view argument.
                dialog.dismiss();

                if (notAgree != null) {
                    notAgree.onClick(null);
                }
            }
        });
        builder.setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (agree != null) {
                    agree.onClick(null);
                }
            }
        });
        builder.setPositiveBold(true);

        builder.setCustomViewNoMargin(true);
        applyDialogTextColors(builder);

        Dialog custdailog = builder.show();
        custdailog.setCanceledOnTouchOutside(false);
        // Back is consumed and touching outside is off, so only the two buttons close the dialog.
        custdailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示统一风格的弹框
     *
     * @param message  文案
     * @param listener 关闭监听
     */
    public static void showSignInFailedDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        // A blank message falls back to the default sign-in failure text.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String failedMsg = message;
        if (PBUtils.isBlank(failedMsg)) {
            failedMsg = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        final CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);

        Dialog dialog;
        builder.setMessage(failedMsg);

        builder.setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        applyDialogColors(builder);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // The dismiss listener is set after show and fires on any dismissal, including the OK
        // button.
        dialog.setOnDismissListener(listener);
    }

    /**
     * 设置对话框按钮颜色
     */
    public static void applyDialogColors(CustomDialog2.Builder builder) {
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        //弹框三个按钮颜色
        int btnTxtColor = PBUtils.parseColor(theme.colorTextPrimary);
        builder.setNegativeTextColor(btnTxtColor);
        builder.setNeutralTextColor(btnTxtColor);
        builder.setPositiveTextColor(btnTxtColor);
    }

    /**
     * 显示统一风格的弹框，显示自动打点
     */
    public static void showSignInFailedDialogAndTrack(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        // Same dialog as showSignInFailedDialog. The pingback at the end is sent only when this
        // early return is not taken.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String failedMsg = message;
        if (PBUtils.isBlank(failedMsg)) {
            failedMsg = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        final CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);

        Dialog dialog;
        builder.setMessage(failedMsg);

        builder.setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        applyDialogColors(builder);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        // Sent right after the dialog is shown, not when it is dismissed.
        AltPingbackSender.sendAct("psprt_pop");
    }
}
