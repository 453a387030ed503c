/*
 * A two-button message dialog built on BaseDialog: getLayoutId supplies the layout,
 * configureWindow looks up and caches the message, negative and positive TextViews, and the
 * setters write text, size and click listeners into them. The fields stay null until
 * configureWindow runs, so the setters work only after that.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class MessageDialog extends BaseDialog {

    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cartoon_dialog_default;
    }

    @Override
    public void configureWindow(Window window) {
        messageView = window.findViewById(R.id.cartoon_dialog_tv_message);
        negativeView = window.findViewById(R.id.cartoon_dialog_tv_negative);
        positiveView = window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    /**
     * Sp units make the message scale with the user's font size setting.
     */
    public void setMessageSize(int sp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setMessage(@StringRes int strId) {
        messageView.setText(strId);
    }

    /**
     * Replaces any earlier listener; nothing in this method dismisses the dialog.
     */
    public void setPositiveButton(String text, View.OnClickListener onClickListener) {
        positiveView.setText(text);
        positiveView.setOnClickListener(onClickListener);
    }

    /**
     * resId is read as a string resource by setText.
     */
    public void setPositiveButton(int resId, View.OnClickListener onClickListener) {
        positiveView.setText(resId);
        positiveView.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String text, View.OnClickListener onClickListener) {
        negativeView.setText(text);
        negativeView.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(int resId, View.OnClickListener onClickListener) {
        negativeView.setText(resId);
        negativeView.setOnClickListener(onClickListener);
    }

}
