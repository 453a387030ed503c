/*
 * Handles a tap on an online row's offline button by sending pingback events tagged with the
 * adapter's userId and opening a titled confirm dialog. Cancel only logs a click. Confirm runs an
 * OfflineConfirmListener, which reads this listener's adapter and device to call offlineDevice.
 */
package com.iqiyi.pexui.mdevice;

import android.view.View;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.psdk.base.pingback.PingbackStat;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.dialog.DialogUtils;

/**
 * 下线点击事件
 */
class OfflineClickListener implements View.OnClickListener {
    /**
     * Both fields are package-private because OfflineConfirmListener reads them directly.
     */
    OnlineDeviceInfo.Device device;
    OnlineOrTrustDeveiceAdapter adapter;

    OfflineClickListener(OnlineOrTrustDeveiceAdapter adapter, OnlineDeviceInfo.Device device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        PingbackStat.sendClick("dev_logout", adapter.userId);
        PingbackStat.sendShow("dev_offline");
        DialogUtils.showTitleDialog(adapter.activity, adapter.activity.getString(R.string.psdk_offline_device),
            adapter.activity.getString(R.string.psdk_offline_device_tip),
            adapter.activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackStat.sendClick("dev_logcncl", "dev_offline");
                }
            }, adapter.activity.getString(R.string.psdk_offline_device), new OfflineConfirmListener(OfflineClickListener.this));
    }
}
