package com.iqiyi.commoncashier.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.commoncashier.R;

/**
 * A refusal the user has to acknowledge (the phone-bill recharge's risk refusal): the message and
 * one OK button that closes it. Nothing is shown once the activity is finishing.
 */
public class ErrorDialog {

    private final Activity activity;

    public ErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PayAlertDialog dialog = PayAlertDialog.createCustomDialog(activity, null);
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(R.string.p_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.show();
    }
}
