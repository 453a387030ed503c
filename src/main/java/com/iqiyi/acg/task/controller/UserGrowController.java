/*
 * Loads the user's point tasks and reports user actions to the growth API, keeping the last loaded
 * task set in a shared instance. requestUserTasks fetches at once or after an RxJava timer.
 * fetchUserTasks then stores the body, notifies the listener and updates UserTaskInfoCache on the
 * main thread. findDailyTask searches the cached set by type. sendUserGrowWithOptions posts an
 * event and reports on the main thread whether the server answered with the success code,
 * optionally adding the result data as JSON.
 */
package com.iqiyi.acg.task.controller;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.task.api.UserTaskApi;
import com.iqiyi.acg.task.utils.TaskUtils;
import com.iqiyi.acg.task.utils.UserTaskInfoCache;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGrowController {

    private static UserGrowController instance;

    /**
     * Creates the instance on the first call and returns it on later calls.
     */
    public static UserGrowController getInstance() {
        if (instance == null) {
            instance = new UserGrowController();
        }
        return instance;
    }

    /**
     * Replaced by every HTTP response from fetchUserTasks, so it can be null after an error
     * response.
     */
    private UserPointTask userPointTask;

    public UserPointTask getUserPointTask() {
        return userPointTask;
    }

    /**
     * Returns null for a null type or before any tasks have loaded. Lists are searched in a fixed
     * order: free, continuous, one-off, daily, then fun gift. The first match wins, so a type
     * present in both the continuous and daily lists returns the continuous entry.
     */
    public UserPointTask.DataBean.DailyTaskBean findDailyTask(TaskType type) {
        if (type == null || userPointTask == null || userPointTask.getData() == null) {
            return null;
        }

        UserPointTask.DataBean.DailyTaskBean taskBean = findTaskByType(type.getTaskType(), userPointTask.getData().getFree_task());

        if (taskBean == null) {
            taskBean = findTaskByType(type.getTaskType(), userPointTask.getData().getContinuous_task());
        }
        if (taskBean == null) {
            taskBean = findTaskByType(type.getTaskType(), userPointTask.getData().getOneoff_task());
        }
        if (taskBean == null) {
            taskBean = findTaskByType(type.getTaskType(), userPointTask.getData().getDaily_task());
        }
        if (taskBean == null) {
            taskBean = findTaskByType(type.getTaskType(), userPointTask.getData().getFun_gift());
        }

        return taskBean;
    }

    /**
     * Linear scan that skips null entries and returns the first task whose type equals taskType,
     * or null if none does.
     */
    private UserPointTask.DataBean.DailyTaskBean findTaskByType(int taskType, List<UserPointTask.DataBean.DailyTaskBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (UserPointTask.DataBean.DailyTaskBean task : list) {
                if (task != null && task.getTask_type() == taskType) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * 初始化任务数据
     */
    public void requestUserTasks(final GetUserTaskListener getUserTaskListener, long delay) {
        // A zero or negative delay fetches at once, with no timer.
        if (delay <= 0) {
            fetchUserTasks(TaskUtils.baseParams(), getUserTaskListener);
        } else {
            // The timer emits one value and completes after delay milliseconds; the fetch happens
            // in onComplete, on RxJava's computation scheduler.
            Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                private Disposable own;

                @Override
                public void onSubscribe(Disposable d) {
                    own = d;
                    // Each new timer overwrites the shared handle, so it names the latest timer
                    // started.
                    disposable = d;
                }

                @Override
                public void onNext(Long value) {

                }

                @Override
                public void onError(Throwable e) {
                    RxHelper.dispose(own);
                    // Clears the shared handle only if it still holds this timer, so a newer
                    // timer's handle is not lost.
                    if (disposable == own) {
                        disposable = null;
                    }
                }

                @Override
                public void onComplete() {
                    RxHelper.dispose(own);
                    if (disposable == own) {
                        disposable = null;
                    }
                    // The fetch starts after the handle is cleared, with fresh base parameters.
                    fetchUserTasks(TaskUtils.baseParams(), getUserTaskListener);
                }
            });
        }
    }

    private void fetchUserTasks(Map<String, String> map, final GetUserTaskListener getUserTaskListener) {
        UserTaskApi userTaskApi = ApiFactory.create(UserTaskApi.class, ApiConfig.getDefault());
        // Mutates the passed map, adding the app version under both keys.
        map.put("appVer", AppInfo.getVersion());
        map.put("agentVersion", AppInfo.getVersion());
        userTaskApi.userPointTask(map).enqueue(new Callback<UserPointTask>() {
            @Override
            public void onResponse(Call<UserPointTask> call, Response<UserPointTask> response) {
                // Any HTTP response, including an error one with a null body, replaces the cached
                // tasks and is passed to the listener and the cache.
                // The listeners update views: they are told on the main thread, where Retrofit
                // delivers on a device (it delivers on its own thread off Android's runtime).
                MAIN.post(() -> {
                    userPointTask = response.body();
                    if (getUserTaskListener != null) {
                        getUserTaskListener.onSuccess(response.body());
                    }
                    UserTaskInfoCache.INSTANCE.update(userPointTask);
                });
            }

            @Override
            public void onFailure(Call<UserPointTask> call, Throwable t) {
                if (getUserTaskListener != null) {
                    // On a network or conversion failure the cached tasks stay as they were, and
                    // only the listener hears, on the main thread.
                    MAIN.post(getUserTaskListener::onFailure);
                }
            }
        });
    }

    /**
     * Handle of the latest delayed fetch from requestUserTasks; it is null when none is pending or
     * after it finishes.
     */
    private Disposable disposable;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 提交用户行为
     */

    public void sendUserGrow(Map<String, String> params, String evt, final TaskType type, final SendUserGrowListener sendUserGrowListener) {
        sendUserGrowWithOptions(params, evt, type, sendUserGrowListener, false);
    }

    public void sendUserGrowWithOptions(Map<String, String> params, String evt, final TaskType taskType, final SendUserGrowListener sendUserGrowListener, final boolean requireResultContent) {
        // taskType must be non-null, since its numeric type is read here and sent as the task id.
        final String taskTypeId = String.valueOf(taskType.getTaskType());
        UserTaskApi userTaskApi = ApiFactory.create(UserTaskApi.class, ApiConfig.getDefault());
        userTaskApi.growTask(evt, params, taskTypeId).enqueue(new Callback<CartoonServerBean>() {
            @Override
            public void onResponse(Call<CartoonServerBean> call, Response<CartoonServerBean> response) {
                if (sendUserGrowListener != null) {
                    // Success needs a 2xx with a body whose code is "A00001", a different code
                    // from the "A00000" that the seed requests check.
                    boolean success = (response != null && response.isSuccessful() && response.body() != null && "A00001".equals(response.body().code));
                    String content = null;
                    // When content is asked for, the body's data is turned into JSON; a null body
                    // throws inside the try and leaves content null.
                    if (requireResultContent) {
                        try {
                            content = new Gson().toJson(response.body().data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final String result = content;
                    // HTTP error responses also land here and are reported with success false
                    // rather than through onFailure.
                    MAIN.post(() -> sendUserGrowListener.onSuccess(taskType, success, result));
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean> call, Throwable t) {
                if (sendUserGrowListener != null) {
                    // Reached only when the call itself fails, such as with no network; no result
                    // content is passed.
                    MAIN.post(() -> sendUserGrowListener.onFailure(taskType));
                }
            }
        });
    }


    public interface GetUserTaskListener {
        void onSuccess(UserPointTask userPointTask);

        void onFailure();
    }

    public interface SendUserGrowListener {
        void onSuccess(TaskType taskType, boolean result, String msg);

        void onFailure(TaskType taskType);
    }
}
