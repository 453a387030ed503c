/*
 * Runs when the password keypad popup closes: it schedules the bound input field to be re-enabled
 * half a second later, then passes the dismissal on to the optional KeyboardListener.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final EditText editText;
    final KeyboardListener listener;
    final Context context;

    DismissListener(EditText editText, Context context, KeyboardListener listener) {
        this.editText = editText;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // 延时重新启用输入框
        editText.postDelayed(new ReenableRunnable(this), 500L);
        if (null != listener) {
            listener.onDismiss();
        }
    }

}
