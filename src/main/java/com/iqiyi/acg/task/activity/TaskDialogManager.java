/*
 * A single enum instance turns a Bundle into at most one task dialog. showDialog records the page
 * source and dialog type from the bundle, and showDialogByType then dispatches on the type. Each
 * dialog gets the same bundle as its arguments. Daily, one-off, all-free and new-user-free dialogs
 * get priorities of 8000, 7000, 4000 and 3000, and the rule dialog sets none. Daily and one-off
 * dialogs also need a logged-in user and a listed TaskType.
 */
package com.iqiyi.acg.task.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.view.AllFreeTaskDialog;
import com.iqiyi.acg.task.view.DailyTaskDialog;
import com.iqiyi.acg.task.view.NewUserFreeDialogFragment;
import com.iqiyi.acg.task.view.OneOffTaskDialog;
import com.iqiyi.acg.task.view.TaskRuleDialog;

public enum TaskDialogManager {
    INSTANCE;
    private static final String TAG = TaskDialogManager.class.getSimpleName();

    /**
     * Kept on the shared instance between calls and passed only to the all-free dialog.
     */
    private String mPageSource = "PAGE_DEFAULT";
    /**
     * -1 matches no case in showDialogByType, so a bundle without DIALOG_TYPE shows nothing.
     */
    private int mDialogType = -1;

    public void showDialog(Bundle args) {
        // With null args nothing is shown and the stored page source and type stay as they were.
        if (args != null) {
            mPageSource = args.getString("KEY_PAGE_SOURCE");

            // A missing or empty KEY_PAGE_SOURCE resets to PAGE_DEFAULT rather than keeping the
            // previous call's value.
            if(TextUtils.isEmpty(mPageSource)) {
                mPageSource = "PAGE_DEFAULT";
            }

            mDialogType = args.getInt("DIALOG_TYPE", -1);

            showDialogByType(args);
        }
    }

    private void showDialogByType(Bundle args) {
        // 0: all free, 1: daily, 2: one-off, 3: new user free, 4: rule
        switch (mDialogType) {
            case 0:
                showAllFreeDialog(args);
                break;
            case 1:
                showDailyDialog(args);
                break;
            case 2:
                showOneOffDialog(args);
                break;
            case 3:
                showNewUserFreeDialog(args);
                break;
            case 4:
                showRuleDialog(args);
                break;
            default:
                break;
        }
    }

    private void showDailyDialog(Bundle args) {
        if (UserInfoHelper.isLogin() && args != null) {
            // A missing TASK_TYPE turns into TASK_NULL's code; a null lookup result stops here,
            // and types not listed below fall through the switch with no dialog.
            int taskTypeInt = args.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType());
            TaskType taskType = TaskType.getTaskType(taskTypeInt);
            if (taskType == null) {
                return;
            }
            switch (taskType) {
                case TASK_SIGN:
                case TASK_READ_10:
                case TASK_READ_30:
                case TASK_COLLECT:
                case TASK_SHARE:
                case TASK_COMMUNITY_PUBLISH:
                case TASK_COMMUNITY_COMMENT:
                    //此处添加每日任务
                    DailyTaskDialog dailyTaskDialog = new DailyTaskDialog();
                    dailyTaskDialog.setDialogArguments(args);
                    dailyTaskDialog.setPriorityLevel(8000)
                    .show();
                    break;
            }
        }
    }

    private void showOneOffDialog(Bundle args) {
        if (UserInfoHelper.isLogin() && args != null) {
            // Same lookup as the daily path, but only the two one-off types open a dialog.
            int taskTypeInt = args.getInt("TASK_TYPE", TaskType.TASK_NULL.getTaskType());
            TaskType taskType = TaskType.getTaskType(taskTypeInt);
            if (taskType == null) {
                return;
            }
            switch (taskType) {
                case TASK_ONCE_FOCUS:
                case TASK_ONCE_COLLECT:
                    //此处添加一次性任务
                    OneOffTaskDialog oneOffTaskDialog = new OneOffTaskDialog();
                    oneOffTaskDialog.setDialogArguments(args);
                    oneOffTaskDialog.setPriorityLevel(7000)
                    .show();
                    break;
            }
        }
    }

    private void showAllFreeDialog(Bundle args) {
        // The all-free dialog appears only when AcgTaskManager reports such a task; unlike the
        // others, it is given the page source.
        if (!AcgTaskManager.INSTANCE.isAllFreeTaskExisted()) {
            return;
        }

        AllFreeTaskDialog allFreeTaskDialog = new AllFreeTaskDialog();
        allFreeTaskDialog.setDialogArguments(args);
        allFreeTaskDialog.setPageSource(mPageSource);
        allFreeTaskDialog.setPriorityLevel(4000)
                .show();
    }

    private void showNewUserFreeDialog(Bundle args) {
        // No login or type check here; any bundle with type 3 opens this dialog.
        NewUserFreeDialogFragment newUserFreeDialogFragment = new NewUserFreeDialogFragment();
        newUserFreeDialogFragment.setDialogArguments(args);
        newUserFreeDialogFragment.setPriorityLevel(3000)
                .show();
    }

    private void showRuleDialog(Bundle args) {
        if (args == null) {
            return;
        }
        TaskRuleDialog taskRuleDialog = new TaskRuleDialog();
        taskRuleDialog.setDialogArguments(args);
        taskRuleDialog.show();
    }
}
