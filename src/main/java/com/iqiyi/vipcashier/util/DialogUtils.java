package com.iqiyi.vipcashier.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.vipcashier.R;

/**
 * The VIP cashier's tip dialog: a title, its content and one button that closes it (the pay
 * SDK's PayAlertDialog). Shown only over a running activity.
 */
public class DialogUtils {

    public static void showTipDialog(Context context, String title, String content) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final PayAlertDialog dialog = PayAlertDialog.createDialog((Activity) context);
        dialog.setMessage(title);
        dialog.setSubMessage(content);
        dialog.setPositiveButton(context.getString(R.string.p_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
    }
}
