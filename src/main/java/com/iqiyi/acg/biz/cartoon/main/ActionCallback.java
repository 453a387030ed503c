/*
 * Receives the result of completing a growth task: on success it passes the bean count, task title
 * and reward title, in that order, to the presenter's view if still attached; failures are only
 * logged.
 */
package com.iqiyi.acg.biz.cartoon.main;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.config.GrowthTaskManager;

class ActionCallback implements GrowthTaskManager.TaskCompleteCallback {

    final CartoonMainPresenter presenter;

    ActionCallback(CartoonMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String taskTitle, String rewardTitle, String beanNum) {
        if (presenter.view != null) {
            presenter.view.onRedPacketAction(beanNum, taskTitle, rewardTitle);
        }
    }

    @Override
    public void onFailure(String msg) {
        AcgLog.error("sample_dev", msg);
    }
}
