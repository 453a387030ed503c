/*
 * Dialog fragment that shows the first-publish tip layout, shifted upward by half the status bar
 * height and closed through its close icon.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.acg.basewidget.BaseCustomizeDialogFragment;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class PublishTipDialog extends BaseCustomizeDialogFragment{

    @Override
    protected void adjustWindowPosition() {
        int statusHeight = ScreenUtils.getStatusBarHeight(getActivity());
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Integer division rounds down. A 25-pixel status bar lowers y by 12, so the dialog moves
        // 12 pixels up.
        attributes.y -= statusHeight / 2;//向上偏移一半状态栏高度
        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root view.
        View root = inflater.inflate(R.layout.dialogfragment_first_publish_tip, null);

        View close = root.findViewById(R.id.icon_close);
        bindDismissListener(close);

        return root;
    }

}
