package com.iqiyi.acg.runtime.base.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

public class AcgBaseDialogFragment extends DialogFragment {
    private static final String defaultTag = AcgBaseDialogFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, the enclosing activity is found by unwrapping ContextWrappers and then
        // finished. In either case it falls back to non-dialog display.
        if (getDialog() == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).finish();
            }
            setShowsDialog(false);
        }
        // Without a dialog, showsDialog is off, so super skips the dialog setup and never runs it
        // against a finishing activity.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after state save or on a destroyed manager would throw, so the call is skipped
        // silently.
        if (manager != null && !manager.isDestroyed() && !manager.isStateSaved()) {
            try {
                // An empty or null tag is replaced by the class name.
                super.show(manager, TextUtils.isEmpty(tag) ? defaultTag : tag);
            } catch (IllegalStateException ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
