/*
 * Mirrors PasswordDialog for an SMS code. It hosts an SmsLayout and forwards input-complete and
 * resend-click events to both listeners when set. It also notifies both listeners on dismissal.
 * setupViews passes the time-tip colour to the layout, then any SmsInfo and background. onStart
 * lets an opted-in windowListener style the window, or otherwise pins the window to the bottom at
 * 19/28 of the display height. show does nothing once the fragment manager has saved its state.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;

public class SmsDialog extends DialogFragment {
    /**
     * Gets the SmsLayout callbacks and dismissal. SmsWindowListener can also take over window
     * styling.
     */
    public interface SmsDismissListener extends SmsLayout.SmsListener {
        void onDialogDismiss(SmsDialog dialog);
    }

    public interface SmsWindowListener extends SmsLayout.SmsListener {
        boolean useCustomWindow();

        void customizeWindow(Window window, Dialog dialog);

        void onDialogDismiss(SmsDialog dialog);
    }
    private SmsLayout layout;
    private SmsInfo info;
    @ColorInt
    private int timeTipColor = -1;
    @DrawableRes
    private int backgroundRes = -1;

    private ViewLifecycleObserver<SmsLayout> lifecycleObserver;
    public SmsDismissListener dismissListener;
    public SmsWindowListener windowListener;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Requested before the returned view becomes dialog content, as Android requires for
        // window features.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new SmsLayout(getContext());
        setupViews();
        if (lifecycleObserver != null)
            lifecycleObserver.onViewCreated(layout);
        return layout;
    }

    private void setupViews() {
        layout.setTimeTipInResendColor(timeTipColor);
        // Each callback fans out to both listeners. The listener is attached before showSmsInfo
        // runs.
        layout.setOnSmsChangeListener(new SmsLayout.SmsListener() {
            @Override
            public void onInputComplete(String code, CodeInputLayout layout) {
                if (dismissListener != null)
                    dismissListener.onInputComplete(code, layout);
                if (windowListener != null)
                    windowListener.onInputComplete(code, layout);
            }

            @Override
            public void onResendClick() {
                if (dismissListener != null)
                    dismissListener.onResendClick();
                if (windowListener != null)
                    windowListener.onResendClick();
            }
        });

        if (info != null)
            layout.showSmsInfo(info);

        if (backgroundRes != -1)
            layout.setBackgroundResource(backgroundRes);

        // The top-left image acts as the close button.
        layout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmsDialog.this.dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a display 1920 pixels tall gives (int)(1920*19/28f) = 1302, taller than the
        // password dialog's 1216.
        lp.height = (int) ((float) point.y * 19 / 28);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.FinanceBottomInAnimation);
        // Touching outside does not close the dialog. The close image still does.
        getDialog().setCanceledOnTouchOutside(false);
        window.setDimAmount(0.5f);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after super.onDismiss, so listeners see the dialog already dismissed.
        if (dismissListener != null)
            dismissListener.onDialogDismiss(this);
        if (windowListener != null)
            windowListener.onDialogDismiss(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // customizeWindow replaces setupWindow entirely. None of the defaults are applied when a
        // window listener opts in.
        if (windowListener != null && windowListener.useCustomWindow()) {
            windowListener.customizeWindow(getDialog().getWindow(), getDialog());
        } else {
            setupWindow();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing a show after state is saved would throw IllegalStateException, so the call is
        // silently dropped instead.
        if (manager.isStateSaved())
            return;
        super.show(manager, tag);
    }
}
