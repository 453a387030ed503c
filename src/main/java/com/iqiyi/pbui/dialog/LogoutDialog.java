/*
 * Confirmation dialog with cancel and confirm buttons, shown centred on a transparent, untitled
 * window. onCreateView inflates the layout and styles the window, then each onResume binds the
 * buttons and applies theme colours. Confirm calls the listener from setOnConfirmListener and then
 * closes the dialog; cancel only closes it.
 */
package com.iqiyi.pbui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.baseui.R;

/**
 * 退出账号确认弹窗
 */
public class LogoutDialog extends DialogFragment{
    private View contentView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Optional; read at click time, so it can be set before or after the dialog is shown.
     */
    private View.OnClickListener confirmListener;

    /**
     * Runs on every onResume, so views are re-bound and listeners replaced each time the dialog
     * comes back. Theme colors are re-read from the current theme.
     */
    private void initViews(){
        leftButton = (TextView) contentView.findViewById(R.id.tv_left);
        rightButton = (TextView) contentView.findViewById(R.id.tv_right);

        // the SDK's dialog colours, as DialogHelper gives them: cancel in the primary text colour,
        // confirm in the theme's green
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        leftButton.setTextColor(PBUtils.parseColor(theme.colorTextPrimary));
        rightButton.setTextColor(PBUtils.parseColor(theme.colorGreen));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling confirmListener.
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets a null view, so it must not use its argument. It runs before
                // the dialog is dismissed.
                if(confirmListener!=null){
                    confirmListener.onClick(null);
                }
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container; the view is returned and the dialog fragment installs it
        // itself.
        contentView = inflater.inflate(R.layout.psdk_dialog_logout, container, false);
        // Called here, before the returned view becomes the dialog's content, because window
        // features must be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return contentView;
    }

    @Override
    public void onResume() {
        // Bound before super.onResume so the buttons are ready by the time the fragment is
        // resumed.
        initViews();
        super.onResume();
    }

    public void setOnConfirmListener(View.OnClickListener listener){
        confirmListener = listener;
    }
}
