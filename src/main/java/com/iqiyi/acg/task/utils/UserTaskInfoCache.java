/*
 * Keeps the previous task info and login state between update calls, so that a change in task info
 * seen across two logged-in calls refreshes user info and passport info.
 */
package com.iqiyi.acg.task.utils;

import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public enum UserTaskInfoCache {
    INSTANCE;

    private static UserPointTask lastTaskInfo;
    private static boolean wasLoggedIn = false;

    public void update(UserPointTask task) {
        boolean loginState = UserInfoHelper.isLogin();
        // The first call never refreshes because lastTaskInfo starts null, and a call made after a
        // logged-out one is skipped too.
        if (lastTaskInfo != null
                && !lastTaskInfo.equals(task)
                && wasLoggedIn && loginState) {
            // 前后两次任务信息不一致且均为登录状态时，刷新用户信息
            UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
            AcgTaskManager.INSTANCE.updatePassportInfo(300);
        }
        wasLoggedIn = loginState;
        lastTaskInfo = task;
    }

}
