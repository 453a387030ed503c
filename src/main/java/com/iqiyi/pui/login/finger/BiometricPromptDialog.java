/*
 * Builds and runs the fingerprint prompt dialog: a full-screen, undimmed, untitled dialog holding
 * a white rounded card with a tip about the stored phone number, a state line and a cancel button.
 * Fragment lifecycle events (dismiss, pause, resume) and user cancels are forwarded to a
 * DialogCallback, which must be set before showing for those events to reach anyone. The
 * authenticator drives the visible outcome through updateState, which needs onCreateView to have
 * run first because it uses stateText and styleConfig. Closing by back key or cancel button
 * reports onCancel and then dismisses, which in turn reports onDismissed.
 */
package com.iqiyi.pui.login.finger;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.velreren.android.video.ui.account.R;

public class BiometricPromptDialog extends DialogFragment {
    private TextView stateText;
    private ColorTheme styleConfig;
    private DialogCallback callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateDialog and onCreateView, so the window exists here
        // and layout settings are applied to the finished dialog.
        applyWindowStyle(getDialog().getWindow());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which happens
        // later in the fragment flow.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
        }
        d.setCanceledOnTouchOutside(false);
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true so the dialog's own cancel handling does not
                // run; the callback still gets onCancel before the dismiss, and every other key
                // falls through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.layout_biometric_prompt_dialog, container);

        RelativeLayout rlRoot = contentView.findViewById(R.id.root_view);
        rlRoot.setClickable(false);

        View fingerContentView = contentView.findViewById(R.id.ll_finger_content);
        applyCardBackground(fingerContentView);

        // The stored phone number is formatted before being put into the success tip string.
        String phoneNum = PassportSpUtils.getFingerPhoneNum();
        phoneNum = AccountUiHelper.getFormatNumber("", phoneNum);

        TextView tipsTv = contentView.findViewById(R.id.psdk_tips_tv);
        tipsTv.setText(getString(R.string.psdk_set_finger_success, phoneNum));

        stateText = contentView.findViewById(R.id.state_tv);
        View cancel = contentView.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });

        // The theme is captured here because updateState reads its colors; calling updateState
        // before the view exists would find styleConfig null.
        styleConfig = ThemeHolder.getInstance().getTheme();

        return contentView;
    }

    /**
     * Runs on every dismissal path, including the dismiss calls in updateState for actions 3 and
     * 4, so onDismissed follows each close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Pause and resume are forwarded so the owner can stop the sensor while hidden and restart it
     * when visible again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onPaused();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null) {
            callback.onResumed();
        }
    }

    public static BiometricPromptDialog newInstance() {
        BiometricPromptDialog dialog = new BiometricPromptDialog();
        return dialog;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Gives the content card a white fill with 10dp rounded corners; before API 16 the deprecated
     * setBackgroundDrawable is the only way to set it.
     */
    private void applyCardBackground(View container) {
        final GradientDrawable sdDrawable = new GradientDrawable();
        sdDrawable.setColor(Color.WHITE);
        sdDrawable.setCornerRadius(PBUtils.dpToPxDefault(10.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(sdDrawable);
        } else {
            container.setBackgroundDrawable(sdDrawable);
        }
    }

    /**
     * Centers the dialog, removes background dimming and stretches the window to the full screen;
     * a null window is skipped.
     */
    private void applyWindowStyle(Window window) {
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    // action: 1 tip, 2 failed once, 3 failed finally, 4 succeeded
    public void updateState(int action, CharSequence msg) {
        // Action values other than 1 to 4 change nothing.
        switch (action) {
            case 1:
                stateText.setTextColor(PBUtils.parseColor(styleConfig.colorTextSecondary));
                stateText.setText(msg);
                break;

            case 2:
                stateText.setTextColor(PBUtils.parseColor(styleConfig.colorRed));
                stateText.setText(msg);

                // After 300 ms the red failure message is cleared and the color reset, so the next
                // attempt starts from a blank line; the isAdded check keeps a dismissed fragment
                // from being touched.
                stateText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        stateText.setTextColor(PBUtils.parseColor(styleConfig.colorTextSecondary));
                        stateText.setText("");
                    }
                }, 300);
                break;

            case 3:
                stateText.setTextColor(PBUtils.parseColor(styleConfig.colorRed));
                stateText.setText(msg);
                // The dialog closes right after setting the text, so the final failure message is
                // only briefly visible before onDismissed fires.
                dismiss();
                break;

            case 4:
                // Like action 3 this dismisses; being the last case it needs no break.
                stateText.setTextColor(PBUtils.parseColor(styleConfig.colorGreen));
                stateText.setText(msg);
                dismiss();
        }
    }

    public interface DialogCallback {
        void onDismissed();
        void onCancel();

        void onPaused();

        void onResumed();
    }
}
