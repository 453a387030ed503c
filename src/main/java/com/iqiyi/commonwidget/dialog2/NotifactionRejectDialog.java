/*
 * A dialog fragment that asks the user to turn on push notifications. `initView` sets a fixed
 * title and body text in code rather than from the layout. The confirm button opens the system
 * notification settings through `NotificationSettingsHelper`, and the close button calls
 * `close()`. The lifecycle callbacks are empty, so confirming leaves the dialog open.
 */
package com.iqiyi.commonwidget.dialog2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.NotificationSettingsHelper;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.commonwidget.R;

/**
 * 通知栏关闭提示弹窗
 */

public class NotifactionRejectDialog extends AcgBaseDialogFragment {


    private TextView confirmButton;
    private TextView closeButton;
    private TextView contentText;
    private TextView titleText;


    /**
     * Inflates with a null parent, then wires the views; `initView` needs `contentView` to be set
     * first.
     */
    @Override
    public void createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        contentView = layoutInflater.inflate(R.layout.dialog_notifaction_reject, null);
        initView();
    }

    @Override
    public void onCloseRequested() {

    }

    @Override
    public void onConfirmRequested() {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onBackPressed() {

    }

    private void initView() {
        contentText = contentView.findViewById(R.id.dialog_content);
        titleText = contentView.findViewById(R.id.dialog_title);
        confirmButton = contentView.findViewById(R.id.dialog_confirm_btn);
        closeButton = contentView.findViewById(R.id.dialog_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `getActivity()` returns null when the fragment is not attached, and the settings
                // helper is then skipped.
                if (getActivity() != null) {
                    NotificationSettingsHelper.openNotificationSettings(getActivity());
                }
            }
        });
        titleText.setText("开启推送通知");
        contentText.setText("小柴酱只会把最精彩的资讯、最优惠的活动推送给您，千万别错过！");
        // Passes false to the base class's outside-touch setting, so only the close button or the
        // back key path of the base class remains.
        setCanceledOnTouchOutside2(false);

    }

}
