/*
 * Shows the continuous sign-in rules as a static dialog with only a close button. onCreateView
 * inflates the rule layout. adjustWindowPosition shifts the window up by half the status-bar
 * height, the same way ContinuousTaskDialogFragment does.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.task.R;

public class ContinuousTaskRuleDialogFragment extends BaseCustomizeDialogFragment {

    @Override
    protected void adjustWindowPosition() {

        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer division, so a 75-pixel status bar moves the window up by 37.
        lp.y = lp.y - statusBarHeight/2;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_signrule_continuous, null);
        ImageView closeView = (ImageView) view.findViewById(R.id.signrule_continuous_close_btn);
        // dismissAllowingStateLoss lets the tap close the dialog even after the host has saved its
        // state, where a plain dismiss would throw.
        closeView.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
