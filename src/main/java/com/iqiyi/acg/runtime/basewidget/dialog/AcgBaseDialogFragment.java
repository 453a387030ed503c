package com.iqiyi.acg.runtime.basewidget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of the app's queued dialogs: a dialog is put in the queue with enqueue2 and shown by
 * AcgDialogManager when no dialog of higher (or equal, earlier) priority is waiting; subclasses
 * build their view in createContentView (into contentView). Back either closes the dialog (after
 * onBackPressed) or, while back is disabled, does nothing.
 */
public abstract class AcgBaseDialogFragment extends DialogFragment {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    protected View contentView;
    private int priority;
    private boolean backDisabled;
    private boolean shown;
    private boolean immersive;
    private Boolean canceledOnTouchOutside;
    private boolean skipExitAnimation;
    private boolean noAnimation;
    private DialogCallback callback;
    final long sequence = SEQUENCE.getAndIncrement();

    /** Told what happens to the dialog: shown, closed, confirmed, back pressed, dismissed. */
    public interface DialogCallback {
        default void onShow() {
        }

        default void onClose() {
        }

        default void onDismiss() {
        }

        default void onConfirm() {
        }

        default void onBackPressed() {
        }
    }

    public AcgBaseDialogFragment setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public AcgBaseDialogFragment setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** While set, the back key leaves the dialog up. */
    public AcgBaseDialogFragment setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
        return this;
    }

    public boolean isBackDisabled() {
        return backDisabled;
    }

    public abstract void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState);

    public abstract void onConfirmRequested();

    public abstract void onCloseRequested();

    public abstract void onShown();

    public abstract void onDismissed();

    public abstract void onBackPressed();

    /** Puts the dialog in the queue; it shows when its turn comes. */
    public void enqueue2() {
        AcgDialogManager.INSTANCE.enqueue(this);
    }

    /** The user closed the dialog: onCloseRequested, then it goes. */
    public void close() {
        onCloseRequested();
        if (callback != null) {
            callback.onClose();
        }
        dismiss2(true);
    }

    /** The user confirmed: onConfirmRequested, then the dialog goes. */
    public void confirm() {
        onConfirmRequested();
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss2(true);
    }

    /** While set, the dialog's window shows without its opening animation. */
    public AcgBaseDialogFragment setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
        return this;
    }

    /** While set, the dialog's window goes without its closing animation. */
    public AcgBaseDialogFragment setSkipExitAnimation(boolean skipExitAnimation) {
        this.skipExitAnimation = skipExitAnimation;
        return this;
    }

    /** Shows the dialog over the whole screen with the system bars hidden. */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /** Whether a touch outside the dialog closes it. */
    public void setCanceledOnTouchOutside2(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    public void dismiss2(boolean allowStateLoss) {
        if (skipExitAnimation && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
        if (getFragmentManager() == null) {
            AcgDialogManager.INSTANCE.onDialogDismissed(this);
            return;
        }
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !backDisabled) {
                    onBackPressed();
                    if (callback != null) {
                        callback.onBackPressed();
                    }
                    close();
                }
                return true;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        createContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        if (noAnimation && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }
        if (immersive && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!shown) {
            shown = true;
            onShown();
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismissed();
        if (callback != null) {
            callback.onDismiss();
        }
        AcgDialogManager.INSTANCE.onDialogDismissed(this);
    }
}
