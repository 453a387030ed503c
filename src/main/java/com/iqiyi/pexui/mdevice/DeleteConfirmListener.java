/*
 * On confirm, logs a pingback click and passes the delete listener's device to its adapter's
 * deleteDevice, which sends the request.
 */
package com.iqiyi.pexui.mdevice;

import android.view.View;

import com.iqiyi.psdk.base.pingback.PingbackStat;

/**
 * 删除确认事件监听
 */
class DeleteConfirmListener implements View.OnClickListener {
    DeleteClickListener deleteClickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(View v) {
        PingbackStat.sendClick("prot_delok", "prot_confdel");
        deleteClickListener.adapter.deleteDevice(deleteClickListener.device);
    }

}
