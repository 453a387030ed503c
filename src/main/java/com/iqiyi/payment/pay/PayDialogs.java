/*
 * Implements DialogView with PayAlertDialog, showing dialogs only when the context is an Activity
 * and doing nothing when it is null or not an Activity. Button and title texts come from
 * ParamStore keys. Only the loading dialog is kept in a field, so a new showLoading replaces a
 * visible one and hideLoading dismisses it.
 */
package com.iqiyi.payment.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.util.ParamStore;
import com.iqiyi.payment.R;

public class PayDialogs implements DialogView {

    private Context context;
    private PayAlertDialog loadingDialog;

    public PayDialogs(Context context) {
        this.context = context;
    }

    @Override
    public void showError(String subMessage, final ErrorActions actions) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            PayAlertDialog dialog = PayAlertDialog.createCustomDialog((Activity) context, null);
            // The title is always the p_hint text; the given message becomes the sub-message,
            // shown in up to 10 lines.
            dialog.setMessage(ParamStore.getInstance().getParam("p_hint"));
            dialog.setSubMessage(subMessage);
            dialog.setMessageAppearance(R.style.Iab_dialog_message);
            dialog.setSubMessageAppearance(R.style.Iab_dialog_sub_message);
            dialog.setNegativeButtonAppearance(R.style.Iab_dialog_bold_btn);
            dialog.setSubMessageMaxLines(10);
            // actions is used without a null check, so it must not be null; each button cancels
            // the dialog before running its action.
            dialog.setPositiveButton(ParamStore.getInstance().getParam("p_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    actions.cancel();
                }
            });
            dialog.setNegativeButton(ParamStore.getInstance().getParam("p_retry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    actions.retry();
                }
            });
            dialog.show();

        }
    }

    @Override
    public void showMessage(String message, String subMessage, final DismissListener listener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            PayAlertDialog dialog = PayAlertDialog.createCustomDialog(((Activity) context), null);
            dialog.setMessage(message);
            dialog.setSubMessage(subMessage);
            dialog.setMessageAppearance(R.style.Iab_dialog_message);
            dialog.setSubMessageAppearance(R.style.Iab_dialog_sub_message);
            dialog.setPositiveButtonColor(context.getResources().getColor(R.color.white));
            dialog.setSubMessageMaxLines(10);
            // The OK button only dismisses; the listener runs from the dismiss listener, so it
            // fires however the dialog is dismissed.
            dialog.setPositiveButton(ParamStore.getInstance().getParam("p_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showLoading(String title) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // Dismisses a visible loading dialog before the field is overwritten, so it is not
            // left on screen without a reference.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = PayAlertDialog.createDialog((Activity) context);
            loadingDialog.showSizedLoading(title, R.drawable.loading_style_17, 0, 270, 172);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes back and menu keys, so the user cannot close the
                    // loading dialog with them.
                    return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        if (null == context) {
            return;
        }
        // If no loading dialog was ever created, loadingDialog is null; the resulting exception is
        // logged instead of thrown.
        try {
            loadingDialog.dismiss();
        } catch (Exception w) {
            LogUtil.logError(w);
        }
    }
}
