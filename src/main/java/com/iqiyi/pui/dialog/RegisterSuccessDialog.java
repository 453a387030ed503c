/*
 * Wraps an Android Dialog that shows the register-success layout centred, with no title bar and a
 * transparent window background. Tapping its confirm text closes it, and callers build it and then
 * call show().
 */
package com.iqiyi.pui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class RegisterSuccessDialog {
    private Dialog dialog;


    public RegisterSuccessDialog(Context context) {
        View view = View.inflate(context, R.layout.psdk_register_success_dialog, null);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        dialog = new Dialog(context);
        // The title feature must be requested before setContentView, or Android throws when the
        // feature is requested later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
