/*
 * On confirm, logs a pingback click and passes the offline listener's device to its adapter's
 * offlineDevice, which sends the request.
 */
package com.iqiyi.pexui.mdevice;

import android.view.View;

import com.iqiyi.psdk.base.pingback.PingbackStat;

/**
 * 下线确认点击事件
 */
class OfflineConfirmListener implements View.OnClickListener {

    OfflineClickListener offlineClickListener;

    OfflineConfirmListener(OfflineClickListener offlineClickListener) {
        this.offlineClickListener = offlineClickListener;
    }

    @Override
    public void onClick(View v) {
        PingbackStat.sendClick("dev_logoutok", "dev_offline");
        offlineClickListener.adapter.offlineDevice(offlineClickListener.device);
    }
}
