/*
 * Observes a boolean stream for the reader activity. On each true value it shows a red packet
 * popup with no title, subtitle or url at the top of the reader layout, 44 dp plus the status bar
 * height down, and then sets the cloud config status to -1. False values do nothing.
 */
package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.view.Gravity;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.commonwidget.popup.RedPacketTaskPopup;
import com.iqiyi.dataloader.config.CloudConfigManager;

class ReaderPopupObserver extends BaseObserver<Boolean> {
    final AcgCReaderActivity readerActivity;
    ReaderPopupObserver(AcgCReaderActivity activity){
        readerActivity = activity;
    }

    @Override
    public void onNext(Boolean popup) {
        if(popup){
            Activity activity = readerActivity;
            RedPacketTaskPopup popup2 = new RedPacketTaskPopup(activity,
                    null, null, null);
            popup2.showAtLocation(readerActivity.readerLayout, Gravity.TOP, 0, DensityUtil.dp2px(activity, 44f)+DensityUtil.getStatusBarHeight(activity));
            CloudConfigManager.getInstance().setStatus(-1);
        }
    }
}
