/*
 * A bottom-sheet dialog fragment that hosts a PasswordLayout and relays its events. onCreateView
 * builds the layout, applies any info, forget-link hiding and background, then hands it to the
 * lifecycle observer when one exists. Input completion and dismissal are forwarded to both
 * listeners when they are set, so either or both can be used. onStart either hands the window to
 * windowListener when it opts in, or applies the default bottom-anchored sizing. show does nothing
 * once the fragment manager has saved its state.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;

public class PasswordDialog extends DialogFragment {
    /**
     * Gets input completion and dismissal only. PasswordWindowListener can also take over window
     * styling.
     */
    public interface PasswordDismissListener extends CodeInputLayout.OnInputCompleteListener {
        void onDialogDismiss(PasswordDialog dialog);
    }

    public interface PasswordWindowListener extends CodeInputLayout.OnInputCompleteListener {
        boolean useCustomWindow();

        void customizeWindow(Window window, Dialog dialog);

        void onDialogDismiss(PasswordDialog dialog);
    }

    private PasswordLayout layout;

    private PasswordInfo info;
    private boolean hideForgetLink = false;
    /**
     * -1 means no custom background is applied.
     */
    @DrawableRes
    private int backgroundRes = -1;
    private ViewLifecycleObserver<PasswordLayout> lifecycleObserver;
    @Nullable
    public PasswordDismissListener dismissListener;
    public PasswordWindowListener windowListener;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Done here, before the fragment installs the returned view as dialog content, because
        // Android requires window features to be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new PasswordLayout(getContext());
        setupViews();
        if (lifecycleObserver != null)
            lifecycleObserver.onViewCreated(layout);
        return layout;
    }

    private void setupViews() {
        if (info != null)
            layout.bindInfo(info);

        if (hideForgetLink)
            layout.getPasswordForgetTv().setVisibility(View.GONE);

        // Fans one completion out to both listeners. The layout argument is the CodeInputLayout,
        // not the PasswordLayout.
        layout.setOnInputCompleteListener(new CodeInputLayout.OnInputCompleteListener() {
            @Override
            public void onInputComplete(String code, CodeInputLayout layout) {
                if (dismissListener != null)
                    dismissListener.onInputComplete(code, layout);
                if (windowListener != null)
                    windowListener.onInputComplete(code, layout);
            }
        });

        if (backgroundRes != -1)
            layout.setBackgroundResource(backgroundRes);

        // The top-left image acts as the close button.
        layout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordDialog.this.dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a display 1920 pixels tall gives a window height of 1920*19/30 = 1216.
        lp.height = (int) ((float) point.y * 19 / 30);
        // A transparent window background lets the layout's own rounded background show.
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
        // customizeWindow replaces setupWindow entirely. None of the default sizing, gravity or
        // animation is applied in that case.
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
