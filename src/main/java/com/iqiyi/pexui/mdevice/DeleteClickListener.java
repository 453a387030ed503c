/*
 * Handles a tap on a trusted row's delete button by logging pingback events and opening a confirm
 * dialog through the adapter's activity. Cancel only logs a click. Confirm runs a
 * DeleteConfirmListener, which receives this listener so it can reach the same adapter and device.
 */
package com.iqiyi.pexui.mdevice;

import android.view.View;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.psdk.base.pingback.PingbackStat;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.DialogUtils;

/**
 * 删除点击事件
 */
class DeleteClickListener implements View.OnClickListener {
    /**
     * Both fields are package-private because DeleteConfirmListener reads them directly when the
     * user confirms.
     */
    OnlineOrTrustDeveiceAdapter adapter;
    OnlineDeviceInfo.Device device;

    DeleteClickListener(OnlineOrTrustDeveiceAdapter adapter, OnlineDeviceInfo.Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        PingbackStat.sendClick("prot_deldev", "prot_ok");
        PingbackStat.sendShow("prot_confdel");
        DialogUtils.showDialog(adapter.activity, adapter.activity.getString(R.string.psdk_delete_device_tip),
            adapter.activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackStat.sendClick("prot_delcncl", "prot_confdel");
                }
            }, adapter.activity.getString(R.string.psdk_delete_device), new DeleteConfirmListener(DeleteClickListener.this));
    }
}
