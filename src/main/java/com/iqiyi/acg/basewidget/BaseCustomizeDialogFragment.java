/*
 * Base DialogFragment that shows its content as an untitled dialog with a transparent background,
 * 325dp wide and raised by 60dp, and that avoids state-loss exceptions when showing or dismissing.
 * The lifecycle order matters. onActivityCreated decides whether a dialog is used at all.
 * onViewCreated caches and styles the window through setupWindow. onResume sets the width on each
 * resume. When there is no dialog, every window step returns early.
 */
package com.iqiyi.acg.basewidget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.acg.publicresources.R;

public class BaseCustomizeDialogFragment extends DialogFragment {
    /**
     * Fallback tag used by show when the caller passes a null or empty tag.
     */
    private static final String tag = BaseCustomizeDialogFragment.class.getSimpleName();
    protected Window window;

    /**
     * Lowers lp.y by 60dp converted to pixels, which moves the window up. Requires window to be
     * set already, which setupWindow does just before calling this.
     */
    protected void adjustWindowPosition() {
        int offset = DensityUtil.dpToPx(getActivity(), 60.0F);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y -= offset;
        window.setAttributes(lp);
    }

    /**
     * Runs from onViewCreated; the Window is cached for subclasses. Without a dialog (non-dialog
     * mode) nothing is set up and window stays null.
     */
    protected void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        window = dialog.getWindow();
        adjustWindowPosition();
        // The animation and the transparent background are applied after the offset, so the
        // content layout draws its own shape instead of sitting on the default dialog background.
        window.setWindowAnimations(R.style.cartoon_dialog_anim);
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(transparent);
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so unlike show it does not throw after
     * onSaveInstanceState, but the addition can be lost if state is later restored.
     */
    public void showFragment(FragmentManager fm, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Any click on eventView dismisses with dismissAllowingStateLoss, which likewise does not
     * throw after state has been saved.
     */
    protected void bindDismissListener(View eventView) {
        eventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getDialog() is null here when the fragment does not own a dialog, and only then is the
        // hosting context examined.
        if (getDialog() == null) {
            // walk up the context chain looking for the hosting FragmentActivity
            Context ctx = getContext();
            boolean isOnFragmentActivity = false;
            // Unwraps ContextWrapper layers until it meets a FragmentActivity or a context that is
            // not a wrapper. A null context ends the loop at once with the flag still false.
            while (ctx instanceof ContextWrapper) {
                if (ctx instanceof FragmentActivity) {
                    isOnFragmentActivity = true;
                    break;
                }
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            // For an activity that is already finishing, the base DialogFragment setup still runs,
            // with the dialog turned off.
            if (isOnFragmentActivity) {
                ((FragmentActivity) ctx).finish();
                // The cast above holds because the loop breaks only on a FragmentActivity. With
                // showsDialog false, the following super call skips all dialog setup, so the
                // missing dialog is never touched.
                setShowsDialog(false);
                super.onActivityCreated(savedInstanceState);
                return;
            } else {
                // No FragmentActivity was found, so only the dialog is turned off and the common
                // super call below runs.
                setShowsDialog(false);
            }
        }
        // On the normal path, super attaches the fragment view to the dialog and restores the
        // dialog's saved state.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Width is 325dp in pixels and height wraps the content. This is reapplied on every
        // resume, so it overrides any size set earlier.
        window.setLayout(DensityUtil.dpToPx(getActivity(), 325.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The incoming style is ignored and STYLE_NO_TITLE is always passed, so the dialog never
        // has a title bar.
        super.setupDialog(dialog, STYLE_NO_TITLE);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when the manager is null, destroyed or has saved state, because super.show
        // commits a transaction that would throw IllegalStateException then. Any such exception
        // that is still thrown is caught and only printed.
        if (manager != null && !manager.isDestroyed() && !manager.isStateSaved()) {
            try {
                super.show(manager, TextUtils.isEmpty(tag) ? BaseCustomizeDialogFragment.tag : tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
