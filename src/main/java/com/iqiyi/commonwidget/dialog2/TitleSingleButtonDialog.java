/*
 * A `BaseDialog` with a title, a message and one positive button, using its own layout.
 * `configureWindow` finds the three views from the window. The setters use those fields, so they
 * must be called after `configureWindow` has run.
 */
package com.iqiyi.commonwidget.dialog2;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.commonwidget.R;

public class TitleSingleButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;

    public TitleSingleButtonDialog(Context context) {
        super(context);
    }

    @Override
    public void configureWindow(Window dialog) {
        messageView = dialog.findViewById(R.id.cartoon_dialog_tv_message);
        positiveButton = dialog.findViewById(R.id.cartoon_dialog_tv_positive);
        titleView = dialog.findViewById(R.id.cartoon_dialog_tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cartoon_dialog_single_button_with_title;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String content, View.OnClickListener listener) {
        positiveButton.setText(content);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Takes a `View` visibility constant such as `VISIBLE`, `INVISIBLE` or `GONE`, and applies it
     * to the title only.
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }
}
