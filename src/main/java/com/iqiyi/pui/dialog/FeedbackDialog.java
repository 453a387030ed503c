/*
 * Shows a titled dialog with a phone-number field and cancel and submit buttons. Submit reads the
 * field, ignores an empty entry, and otherwise dismisses and passes the text to
 * LogDialog.showLogs. The phoneInput field connects show() to the submit handler, so
 * getPhoneNumber works only after show() has inflated the view, and each show() call replaces it.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.ui.dialog.CustomDialog2;
import com.iqiyi.passportsdk.log.LogDialog;

import org.velreren.android.video.ui.account.R;

/**
 * 登录问题反馈弹框
 */
public class FeedbackDialog {

    /**
     * The entered account text goes to the LogDialog singleton together with the context.
     */
    private void submitFeedback(Context context, String acc) {
        LogDialog.getInstance().showLogs(context, acc);
    }

    private String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    private EditText phoneInput;

    public void show(final Activity context) {
        View inputView = LayoutInflater.from(context).inflate(R.layout.psdk_feedback_dialog, null);
        phoneInput = inputView.findViewById(R.id.psdk_et_phone_num);
        CustomDialog2.Builder builder = new CustomDialog2.Builder(context);
        builder.setTitle(R.string.psdk_phone_my_account_login_problem_title);
        builder.setCustomView(inputView);
        builder.setNegativeButton(R.string.psdk_phone_my_account_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Only the submit button gets the resource green; cancel's grey is set further down.
        builder.setPositiveTextColor(context.getResources().getColor(R.color.psdk_default_grean));
        builder.setPositiveButton(R.string.psdk_phone_my_account_login_problem_submit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String acc = getPhoneNumber();
                        // Empty text returns before dismiss, so the handler leaves the dialog
                        // open. Whitespace counts as input, because only the length is checked.
                        if (acc.length() == 0) {
                            return;
                        }
                        dialog.dismiss();
                        submitFeedback(context, acc);
                    }
                });
        builder.setNegativeTextColor(Color.parseColor("#999999"));
        // Together with the outside-touch setting, this leaves the two buttons as the only way to
        // close the dialog.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(Boolean.valueOf(false));
        builder.show();
    }
}
