/*
 * Shows a guide image dialog whose content view closes the dialog when tapped. The icon's bottom
 * margin is set from the navigation bar height so the image sits above the system bar. When the
 * dialog is dismissed, it calls dismiss on an optional Dismissible held through a SoftReference,
 * so the reference doesn't keep that object alive.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

import java.lang.ref.SoftReference;

/**
 * 短视频新手引导Dialog
 */

public class ShortVideoGuideDialog extends AcgBaseDialogFragment {

    ImageView iconView;
    private SoftReference<Dismissible> guideDialogRef;

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfirmRequested() {

    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {
        // The referent may already have been collected, so it is checked again after get(); the
        // reference is then cleared so that a second dismissal calls nothing.
        if (guideDialogRef != null) {
            Dismissible dismissible = guideDialogRef.get();
            if (dismissible != null)
                dismissible.dismiss();
            guideDialogRef = null;
        }
    }

    @Override
    public void createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_short_video_guide, null);
        iconView = contentView.findViewById(R.id.dialog_short_video_guide_icon);
        if (getActivity() != null) {
            // 导航栏高度
            int navigationHeight = DensityUtil.getRealScreenHeight((Context) getActivity()) - DensityUtil.getScreenHeight((Context) getActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.bottomMargin = navigationHeight == 0 ? DensityUtil.getNavigationBarHeight(getActivity()) : navigationHeight;
            iconView.setLayoutParams(params);
        }
        // A tap anywhere on the content view closes the dialog.
        contentView.setOnClickListener(v -> close());
    }

    public interface Dismissible {
        void dismiss();
    }
}
