/*
 * Handles the result of a growth task report made from the reader. On success it shows a red
 * packet popup with the returned title, subtitle and url at the top of the reader layout, sets the
 * cloud config status to -1 and records the completion time with GrowthTaskManager. On failure it
 * may give back the daily count, and it always logs the code.
 */
package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.commonwidget.popup.RedPacketTaskPopup;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.config.GrowthTaskManager;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;

class GrowthTaskCallback implements GrowthTaskManager.TaskCompleteCallback {
   final AcgCReaderActivity readerActivity;
   final Activity activity;
   final GrowthActivityTaskList.DataItem.TasksItem task;

    GrowthTaskCallback(AcgCReaderActivity readerActivity, Activity activity, GrowthActivityTaskList.DataItem.TasksItem task) {

        this.readerActivity = readerActivity;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onSuccess(String url, String title, String subTitle) {

        RedPacketTaskPopup popup2 = new RedPacketTaskPopup(activity,
                subTitle, title, url);
        // The popup is anchored at the top and pushed down by 44 dp plus the status bar height,
        // the same offset ReaderPopupObserver uses.
        popup2.showAtLocation(readerActivity.readerLayout, Gravity.TOP, 0, DensityUtil.dp2px(activity, 44f)+DensityUtil.getStatusBarHeight(activity));
        CloudConfigManager.getInstance().setStatus(-1);
        GrowthTaskManager.getInstance().recordTaskCompletion(System.currentTimeMillis());
    }

    @Override
    public void onFailure(String msgCode) {
        // Only a non-empty code containing A0002 restores the daily count, passing the current
        // time and the task's limitPerDay. Any other failure is only logged.
        if(!TextUtils.isEmpty(msgCode) && msgCode.contains("A0002")){
            GrowthTaskManager.getInstance().restoreDailyCount(System.currentTimeMillis(), task.limitPerDay);
        }
        AcgLog.error("devtester", msgCode);
    }


};
