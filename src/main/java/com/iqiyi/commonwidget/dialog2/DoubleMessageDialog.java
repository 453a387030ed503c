/*
 * A `BaseDialog` whose layout holds two message lines and a negative and a positive button.
 * `configureWindow` looks up all four views from the window. The setters write to those fields, so
 * they only work after `configureWindow` has run; before that, every field is null. Button clicks
 * do nothing beyond what the listeners passed in do.
 */
package com.iqiyi.commonwidget.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.commonwidget.R;

public class DoubleMessageDialog extends BaseDialog {

    private TextView messageOne;
    private TextView messageTwo;
    private TextView negativeButton;
    private TextView positiveButton;

    public DoubleMessageDialog(Context context) {
        super(context);
    }

    @Override
    public void configureWindow(Window dialog) {
        messageOne = dialog.findViewById(R.id.cartoon_dialog_tv_message1);
        messageTwo = dialog.findViewById(R.id.cartoon_dialog_tv_message2);
        negativeButton = dialog.findViewById(R.id.cartoon_dialog_tv_negative);
        positiveButton = dialog.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    /**
     * Replaces any earlier listener; the dialog does not dismiss itself when the button is
     * clicked.
     */
    public void setNegativeButton(String content, View.OnClickListener listener) {

        negativeButton.setText(content);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String content, View.OnClickListener listener) {

        positiveButton.setText(content);
        positiveButton.setOnClickListener(listener);
    }

    public void setMessageOne(String message) {
        messageOne.setText(message);
    }

    /**
     * An empty or null second message hides the line entirely. A non-empty message only sets the
     * text and leaves the current visibility as it is.
     */
    public void setMessageTwo(String message) {
        if (TextUtils.isEmpty(message)) {
            messageTwo.setVisibility(View.GONE);
        } else {
            messageTwo.setText(message);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.cartoon_dialog_double_message;
    }

}
