/*
 * Shows a dialog from the guide layout in which tapping the guide view notifies an optional
 * listener and then always dismisses the dialog.
 */
package com.iqiyi.acg.smallvideo;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.acg.videocomponent.R;

public class GuideDialog extends BaseDialog {

    /**
     * May be null, so the click handler checks it before each call.
     */
    private final OnGuideClickListener listener;

    public GuideDialog(Context context, OnGuideClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_smallvideo_guide;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void configureWindow(Window window) {
        window.findViewById(R.id.viewGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideClicked();
                }
                // Runs whether or not a listener was given, so any tap on the guide view closes
                // the dialog.
                dismiss();
            }
        });
    }

    public interface OnGuideClickListener {
        void onGuideClicked();
    }
}
