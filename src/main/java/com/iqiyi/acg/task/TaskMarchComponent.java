/*
 * onCall with only the request takes the action from the request's "ACTION" extra and passes it,
 * with the extras, to the four-argument onCall. That method switches on the action and, for each
 * action it knows, returns true at once. The answer is delivered later, under the request's caller
 * id, through MarchManager.deliverResult. success and fail wrap every answer, so a caller gets
 * exactly one result per handled request, whether a bean, a return code or an error message.
 * Returning false means the action was not handled and no result will be delivered.
 */
package com.iqiyi.acg.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

/**
 * The task component (March "ACG_TASK_COMPONENT"), as its callers ask it: the action comes in the
 * request's "ACTION" parameter (or as the request's action). Behaviours are handed to the task
 * manager, whose result code is the answer; the user's point tasks, one task by its type
 * ("KEY_TASK_TYPE"), the seed's task list ("KEY_SEED_CODE", "KEY_SEED_LIST_REQUEST_TYPE"), the
 * seed's info and status are asked of the server and answered SUCCESS with the bean, or FAIL with
 * the error's message. Actions it does not know are not handled.
 */
public class TaskMarchComponent implements MarchComponent {

    @Override
    public String getName() {
        return "ACG_TASK_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Null params become an empty Bundle, so a missing "ACTION" reads as null and is refused
        // below.
        Bundle params = request.getParams() == null ? new Bundle() : request.getParams();
        return onCall(request, request.getContext(), params.getString("ACTION"), params);
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle extra) {
        // A null or empty action is not handled and gets no result.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // The caller id is captured now because the answers arrive later in callbacks; each result
        // is routed back by this id alone.
        final long callerId = request.getCallerId();
        final Bundle params = extra == null ? new Bundle() : extra;
        switch (action) {
            case "ACTION_INIT":
                // Init and clear are answered at once with a SUCCESS holding no value.
                AcgTaskManager.INSTANCE.init();
                success(callerId, null);
                return true;
            case "ACTION_CLEAR":
                AcgTaskManager.INSTANCE.clear();
                success(callerId, null);
                return true;
            case "ACTION_TRIGGER_BY_BEHAVIOR":
                // The task manager's return code becomes the SUCCESS value; the call returns true
                // before that callback runs.
                AcgTaskManager.INSTANCE.triggerByBehavior(params, returnCode -> success(callerId, returnCode));
                return true;
            case "ACTION_GET_USER_TASK_LIST":
                UserGrowController.getInstance().requestUserTasks(new UserGrowController.GetUserTaskListener() {
                    @Override
                    public void onSuccess(UserPointTask userPointTask) {
                        success(callerId, userPointTask);
                    }

                    @Override
                    public void onFailure() {
                        fail(callerId, "tasks not loaded");
                    }
                }, 0L);
                return true;
            case "ACTION_GET_USER_TASK_BY_TYPE": {
                // Without "KEY_TASK_TYPE" the lookup gets -1.
                final TaskType type = TaskType.getTaskType(params.getInt("KEY_TASK_TYPE", -1));
                UserGrowController.getInstance().requestUserTasks(new UserGrowController.GetUserTaskListener() {
                    @Override
                    public void onSuccess(UserPointTask userPointTask) {
                        // The task is looked up on the controller after the list has loaded, not
                        // in the bean passed in, and only among the daily tasks.
                        UserPointTask.DataBean.DailyTaskBean task = UserGrowController.getInstance().findDailyTask(type);
                        if (task != null) {
                            success(callerId, task);
                        } else {
                            fail(callerId, "no task of type " + type.getTaskType());
                        }
                    }

                    @Override
                    public void onFailure() {
                        fail(callerId, "tasks not loaded");
                    }
                }, 0L);
                return true;
            }
            case "ACTION_GET_USER_SEED_TASK_LIST":
                SeedController.getInstance().loadTaskList(new SeedController.TaskListListener() {
                    @Override
                    public void onSuccess(SeedTaskListBean bean) {
                        success(callerId, bean);
                    }

                    @Override
                    public void onFailure(String msg) {
                        fail(callerId, msg);
                    }
                }, params.getString("KEY_SEED_LIST_REQUEST_TYPE"), params.getString("KEY_SEED_CODE"));
                return true;
            case "ACTION_GET_SEED_INFO":
                SeedController.getInstance().loadSeedInfo(new SeedController.SeedInfoListener() {
                    @Override
                    public void onSuccess(SeedInfo seedInfo) {
                        success(callerId, seedInfo);
                    }

                    @Override
                    public void onFailure(String msg) {
                        fail(callerId, msg);
                    }
                });
                return true;
            case "ACTION_CHECK_SEED_ADOPT":
                SeedController.getInstance().loadSeedStatus(new SeedController.SeedStatusListener() {
                    @Override
                    public void onSuccess(SeedStatusBean bean) {
                        success(callerId, bean);
                    }

                    @Override
                    public void onFailure(String msg) {
                        fail(callerId, msg);
                    }
                });
                return true;
            default:
                // Unknown actions are left unhandled, with no result delivered.
                return false;
        }
    }

    private static void success(long callerId, Object result) {
        MarchManager.deliverResult(callerId, new MarchResult(result, MarchResult.ResultType.SUCCESS));
    }

    /**
     * A FAIL result carries only the message string, which may be null when the controller gives
     * none.
     */
    private static void fail(long callerId, String message) {
        MarchManager.deliverResult(callerId, new MarchResult(message, MarchResult.ResultType.FAIL));
    }
}
