/*
 * Static builders for the passport flow's modal dialogs, each shown at once on the given Activity.
 * Nearly every entry point swaps a blank message for the default sign-in-failed string. Each then
 * wraps the caller's View.OnClickListener in a handler that dismisses the dialog first and only
 * then forwards the click. Builder-based buttons forward a null View, and the hand-inflated
 * layouts forward the tapped view. The two-button path runs showConfirm to showWithoutLog to
 * showAndLog, which builds through createConfirmBuilder; most methods also block dismissal by
 * outside touch and send a display pingback after show().
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.AlertDialog3;

/**
 * Extending DialogHelper is what lets showRegisterDialog call showProtocolDialog directly.
 */
public class ConfirmDialog extends DialogHelper {

    /**
     * universal confirm dialog without title
     *
     * @param cancelListener cancel|left listener
     */
    public static Dialog showConfirm(Activity context, String message,
                                  String btnStr1, View.OnClickListener cancelListener,
                                  String btnStr2, View.OnClickListener okListener) {
        // A blank message shows the default sign-in-failed text. The title stays null, so
        // showWithoutLog produces an untitled two-button dialog that sends no pingback.
        message = PBUtils.isBlank(message) ? context.getString(R.string.psdk_member_sign_in_failed) : message;
        return showWithoutLog(context, null, message,
                btnStr1, cancelListener, btnStr2, okListener);
    }

    /**
     * 选择弹框, 不带注册项
     *
     * @param context  context
     * @param message  message title
     * @param btnStr1  按钮1
     * @param listener1 listener1
     * @param btnStr2  按钮2
     * @param listener2 listener2
     */
    public static void showChoice(Activity context, String message,
                                  String btnStr1, View.OnClickListener listener1,
                                  String btnStr2, View.OnClickListener listener2) {
        // Built by hand from a layout instead of an alert builder; d is final so the click
        // handlers below can close it.
        final Dialog d = new Dialog(context, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_choice, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_text);
        TextView tvBtn1 = (TextView)view.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = (TextView)view.findViewById(R.id.tv_btn2);
        TextView tvBtn3 = (TextView) view.findViewById(R.id.tv_btn3);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_btn4);

        View vDivider3 = view.findViewById(R.id.v_divider3);
        // The layout has a third option row, and hiding it with its divider leaves exactly two
        // choices plus cancel.
        tvBtn3.setVisibility(View.GONE);
        vDivider3.setVisibility(View.GONE);

        message = PBUtils.isBlank(message) ? context.getString(R.string.psdk_member_sign_in_failed) : message;
        tvMessage.setText(message);
        tvBtn1.setText(btnStr1);
        tvBtn2.setText(btnStr2);
        // The cancel label always comes from resources, whatever strings the caller passes, and
        // its handler only dismisses.
        tvCancel.setText(context.getString(R.string.psdk_btn_cancel));
        tvBtn1.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                // Dismissing before forwarding means the listener runs with this dialog already
                // closing; a null listener just closes it.
                d.dismiss();

                if (listener1 != null) {
                    listener1.onClick(v);
                }
            }
        });
        tvBtn2.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                d.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.setTitle(null);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(view);
        d.show();
        // The display pingback is sent once per call after show(), not per click.
        AltPingbackSender.sendAct("psprt_pop");
    }

    public static void showWarn(Activity context, String title, String message,
                                String btnStr1, final View.OnClickListener listener1,
                                String btnStr2, final View.OnClickListener listener2) {
        message = PBUtils.isBlank(message) ? context.getString(R.string.psdk_member_sign_in_failed) : message;
        // Warning icon with title and message. btnStr1 is the positive button and btnStr2 the
        // negative one, and each forwards a null View to its listener after dismissing.
        new AlertDialog3.Builder(context).setImage(R.drawable.psdk_icon_dialog_warn).setTitle(title).setMessage(message)
                .setPositiveButton(btnStr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener1 != null) listener1.onClick(null);
                    }
                })
                .setNegativeButton(btnStr2, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener2 != null) listener2.onClick(null);
                    }
                }).setCanceledOnTouchOutside(false).show();
        AltPingbackSender.sendAct("psprt_pop");
    }

    public static void showSimpleConfirm(Activity context, String msg, String middleBtn,
                                         View.OnClickListener listener) {
        // Left button text and listener are null, so only middleBtn carries an action. The message
        // is defaulted here and again, with no change, inside showConfirm.
        showConfirm(context, PBUtils.isBlank(msg) ? context.getString(R.string.psdk_member_sign_in_failed) : msg, null,
                null, middleBtn, listener);
    }

    public static void showMessage(Activity context, String msg, final String error, final String step) {
        // Same as showErrorWithCode with no dismiss listener.
        showErrorWithCode(context, msg, error, step, null);
    }

    public static void showErrorWithCode(Activity context, String msg, final String error, final String step, DialogInterface.OnDismissListener dismissListener) {
        msg = PBUtils.isBlank(msg) ? context.getString(R.string.psdk_member_sign_in_failed) : msg;
        // A non-null error code is appended in parentheses, so msg "Login failed" with error "E1"
        // displays "Login failed(E1)". A null error shows msg alone.
        AbstractAlertDialog.Builder builder = new AlertDialog1.Builder(context).setMessage(error != null ? msg + "(" + error + ")" : msg)
                .setPositiveButton(R.string.psdk_btn_OK, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Statistics are sent only from the OK click and only when error is
                        // non-null. Code "P00117" sends a passport act, and any other code sends
                        // the step stat with the code and "1/1".
                        if (error != null) {
                            if ("P00117".equals(error)) {
                                AltPingbackSender.sendPassportAct("psprt_ok", "al_ronpwd");
                            } else PassportStatUtils.sendPsprtStat(step, new String[]{error, "1/1"});
                        }
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(dismissListener)
                .setCanceledOnTouchOutside(false);
        // Unlike most sibling methods, no psprt_pop pingback is sent when this dialog is
        // displayed.
        builder.show();
    }

    public static void showMessageWithDismiss(Activity context, String msg, DialogInterface.OnDismissListener dismissListener) {
        msg = PBUtils.isBlank(msg) ? context.getString(R.string.psdk_member_sign_in_failed) : msg;
        // Single-button dialog whose button only dismisses. The caller's dismissListener is the
        // only hook, and it fires on any dismissal, not only the button.
        AbstractAlertDialog.Builder builder = new AlertDialog1.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.psdk_multieditinfo_exit_y, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(dismissListener)
                .setCanceledOnTouchOutside(false);
        builder.show();
        AltPingbackSender.sendAct("psprt_pop");
    }

    public static void showQuestion(Activity context, String msg,
                                    String btn1, final View.OnClickListener listener1, String btn2,
                                    final View.OnClickListener listener2, String btn3, final View.OnClickListener listener3) {
        msg = PBUtils.isBlank(msg) ? context.getString(R.string.psdk_member_sign_in_failed) : msg;
        // The message goes into the title slot under the question icon. btn1, btn2 and btn3 become
        // the positive, neutral and negative buttons, forwarding to listener1, listener2 and
        // listener3 in that order.
        new AlertDialog3.Builder(context).setImage(R.drawable.psdk_icon_dialog_question).setTitle(msg)
                .setPositiveButton(btn1, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener1 != null) listener1.onClick(null);
                    }
                })
                .setNeutralButton(btn2, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener2 != null) {
                            listener2.onClick(null);
                        }
                    }
                })
                .setNegativeButton(btn3, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener3 != null) {
                            listener3.onClick(null);
                        }
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
        AltPingbackSender.sendAct("psprt_pop");
    }

    public static void showTitled(Activity context, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        message = PBUtils.isBlank(message) ? context.getString(R.string.psdk_member_sign_in_failed) : message;
        AbstractAlertDialog.Builder builder = new AlertDialog1.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.psdk_btn_OK, new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(dismissListener)
                .setCanceledOnTouchOutside(false);
        builder.show();
        AltPingbackSender.sendAct("psprt_pop");
    }

    /**
     * 账号验证弹框: 绑定、登录、注册三个选项和一个取消按钮
     *
     * @param context  context
     * @param message  message title
     * @param isHideLogin 隐藏登录项
     * @param isHideRegister false 时隐藏注册项
     */
    public static void showVerification(Activity context, String message,
                                        String btnStr1, View.OnClickListener listener1,
                                        String btnStr2, View.OnClickListener listener2,
                                        boolean isHideLogin,
                                        String btnStr3, View.OnClickListener listener3,
                                        boolean isHideRegister,
                                        String btnStr4, View.OnClickListener listener4) {
        // Same hand-built pattern as showChoice, but all four rows get caller text, and listener4
        // runs on cancel.
        final Dialog d = new Dialog(context, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_verification, null);

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_text);
        TextView tvBtn1 = (TextView) view.findViewById(R.id.tv_btn1);
        TextView tvBtn2 = (TextView) view.findViewById(R.id.tv_btn2);
        TextView tvBtn3 = (TextView) view.findViewById(R.id.tv_btn3);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_btn4);

        View vDivider3 = view.findViewById(R.id.v_divider3);
        View vDivider2 = view.findViewById(R.id.v_divider2);

        message = PBUtils.isBlank(message) ? context.getString(R.string.psdk_member_sign_in_failed) : message;
        tvMessage.setText(message);
        tvBtn1.setText(btnStr1);
        tvBtn2.setText(btnStr2);
        tvBtn3.setText(btnStr3);
        tvCancel.setText(btnStr4);
        // Each option dismisses, sends a passport act with its own block name under the
        // "new_account" page, then forwards the tapped view.
        tvBtn1.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                d.dismiss();
                AltPingbackSender.sendPassportAct("bind_account", "new_account");
                if (listener1 != null) {
                    listener1.onClick(v);
                }
            }
        });
        tvBtn2.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                d.dismiss();
                AltPingbackSender.sendPassportAct("login_account", "new_account");
                if (listener2 != null) {
                    listener2.onClick(v);
                }
            }
        });
        tvBtn3.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v){
                d.dismiss();
                AltPingbackSender.sendPassportAct("register_account", "new_account");
                if (listener3 != null) {
                    listener3.onClick(v);
                }
            }
        });
        // Hiding the login row also hides its divider so no doubled line is left between rows.
        if (isHideLogin) {
            tvBtn2.setVisibility(View.GONE);
            vDivider2.setVisibility(View.GONE);
        }
        // The register row is hidden when isHideRegister is false and shown only when it is true,
        // as the parameter doc states; callers must pass it in that sense.
        if (!isHideRegister) {
            vDivider3.setVisibility(View.GONE);
            tvBtn3.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {
                d.dismiss();
                if (listener4 != null) {
                    listener4.onClick(v);
                }
            }
        });

        d.setTitle(null);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(view);
        d.show();
        // The display pingback here is "new_account", the same page the button acts use, rather
        // than "psprt_pop".
        AltPingbackSender.sendAct("new_account");
    }

    /**
     * Dialog with a cancel|negative button and an optional right button
     *
     * @param context        context
     * @param title         title
     * @param message       message content
     * @param leftBtnStr     left button, cancel button
     * @param middleBtnStr   right button text
     * @param listener       click listener of the right button
     * @param addRightButton whether to add the right button
     */
    public static Dialog showOptional(Activity context, String title, String message, String leftBtnStr,
                                   String middleBtnStr, final View.OnClickListener listener, boolean addRightButton) {
        // Neither title nor message is defaulted in this method, so a blank message stays blank.
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setNegativeButton(leftBtnStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false);
        // Without addRightButton only the dismissing left button exists, and listener is never
        // used.
        if (addRightButton) {
            builder.setPositiveButton(middleBtnStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(null);
                }
            });
        }
        return builder.show();
    }

    /**
     * universal confirm dialog, easy pingback
     *
     * @param cancelListener cancel|left listener
     */
    public static Dialog showAndLog(Activity context, String title, String message,
                                    String btnStr1, View.OnClickListener cancelListener,
                                    String btnStr2, View.OnClickListener okListener,
                                    String pingbackValue) {
        AbstractAlertDialog.Builder<AlertDialog2> builder = createConfirmBuilder(context, title, message,
                btnStr1, cancelListener,
                btnStr2, okListener);
        Dialog dialog = builder.show();
        // A null or blank pingbackValue skips the display pingback, which is how showWithoutLog
        // stays silent.
        if (!PBUtils.isBlank(pingbackValue)) {
            AltPingbackSender.sendAct(pingbackValue);
        }
        // Set on the shown Dialog, not on the builder, so it takes effect right after show()
        // returns.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns the builder unshown so callers can add settings before show(). btnStr1 becomes the
     * negative (left) button and btnStr2 the positive one; both dismiss before their listener gets
     * a null View.
     */
    public static AbstractAlertDialog.Builder<AlertDialog2> createConfirmBuilder(Activity context, String title, String message,
                                          String btnStr1, final View.OnClickListener cancelListener,
                                          String btnStr2, final View.OnClickListener okListener) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setTitle(title).setMessage(message)
                .setNegativeButton(btnStr1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cancelListener != null) cancelListener.onClick(null);
                    }
                });

        builder.setPositiveButton(btnStr2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (okListener != null) okListener.onClick(null);
            }
        });
        return builder;
    }

    public static Dialog showWithoutLog(Activity context, String title, String message,
                                     String btnStr1, View.OnClickListener cancelListener,
                                     String btnStr2, View.OnClickListener okListener) {
        // A null pingback value makes showAndLog skip its display pingback.
        return showAndLog(context, title, message,
                btnStr1, cancelListener, btnStr2, okListener, null);
    }

    public static Dialog showFingerGuide(final AccountBaseActivity context,
                                         final View.OnClickListener cancelListener,
                                         final View.OnClickListener openListener) {
        // Returns null without showing anything when the activity is missing or finishing, so
        // callers must check the result.
        if (context != null && !context.isFinishing()) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_finger_register_guide, null);
            String btn1 = context.getString(R.string.psdk_btn_cancel);
            String btn2 = context.getString(R.string.psdk_btn_open);
            // The inflated guide layout takes the place of a text message.
            AbstractAlertDialog.Builder builder = new AlertDialog2.Builder(context)
                    .setContentView(contentView)
                    .setNegativeButton(btn1, new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (cancelListener != null) cancelListener.onClick(null);
                        }
                    })
                    .setPositiveButton(btn2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (openListener != null) {
                                openListener.onClick(null);
                            }
                        }
                    });
            Dialog dialog = builder.show();
            // Consuming every back-key event keeps the guide open. With outside touch also
            // disabled, the two buttons are the only way to close it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            AltPingbackSender.sendAct("psprt_pop");
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * pop up the register dialog
     *
     * @param context PBActivity
     */
    public static void showRegisterDialog(final PBActivity context) {
        PassportLog.logDebug("ConfirmDialog---->", "show register dialog");
        // Cancel only sends a cancel pingback for "reg_dialog". Confirm hands the activity to
        // RegisterLoginHelper to continue registration.
        DialogHelper.showProtocolDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback2.sendCancel("reg_dialog");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(context);
            }
        });
    }
}
