/*
 * Singleton that fetches a growth activity's task list, reports a task as completed, and keeps
 * day, week and total completion counters in SettingsStore under fixed keys. Both network calls go
 * through ApiService and record their subscriptions in disposables, so that cancelAll can dispose
 * the ones still reachable. canComplete compares the counters with a task's limits,
 * recordTaskCompletion advances them after a completion, and restoreDayCount overwrites the day
 * count. Window ends are absolute times stored as currentTime plus 86400000 or 604800000, which is
 * one day or seven days in milliseconds, so every caller must pass currentTime on that same
 * millisecond clock.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.task.GrowthActivityCompleteTask;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The growth activity's tasks (list, complete, the day/week/total counters). Its helpers are
// called by the names that stand: AppContext is AppState, AppPreferences SettingsStore, AppInfo's
// user id UserInfoHelper's, RxBiz RxHelper, LogUtils2 Logger2.
public class GrowthActivityController {

    private static GrowthActivityController instance;
    /**
     * Holds weak references to every subscription started here, one per call; entries pile up
     * until cancelAll clears them.
     */
    List<WeakReference<Disposable>> disposables = new ArrayList<>();

    public static GrowthActivityController getInstance() {
        if (instance == null) {
            synchronized (GrowthActivityController.class) {
                if (instance == null) {
                    instance = new GrowthActivityController();
                }
            }
        }
        return instance;
    }

    private GrowthActivityController() {
    }

    public void fetchTaskList(TaskListCallback taskListCallback) {
        // The request carries the fixed argument "354" and the current user id, and the callback
        // hears only about a successful response.
        ApiService.getGrowthActivityTaskList("354", UserInfoHelper.getUserId()).subscribe(new ApiBaseObserver<GrowthActivityTaskList>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Only ApiException errors log their code and message, and the callback is never
                // told about any error.
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    Logger2.info("growthtask", apiException.getErrorCode() + ", " + apiException.getMessage(), new Object[0]);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                disposables.add(new WeakReference<>(disposable));
            }

            @Override
            public void onNext(GrowthActivityTaskList growthActivityTaskList) {
                if (growthActivityTaskList != null) {
                    Logger2.info("growthtask", growthActivityTaskList.toString(), new Object[0]);
                    // A response is passed on only when a callback exists and its code equals
                    // "A0000" ignoring case; otherwise its code and message are logged and nothing
                    // is delivered.
                    if (taskListCallback == null || !"A0000".equalsIgnoreCase(growthActivityTaskList.code)) {
                        Logger2.info("growthtask", growthActivityTaskList.code + ", " + growthActivityTaskList.message, new Object[0]);
                        return;
                    }
                    taskListCallback.onTasksLoaded(growthActivityTaskList.data);
                }
            }
        });
    }

    public void completeTask(String typeCode, String taskCode, final CompleteTaskCallback completeTaskCallback) {
        // The request body carries the two codes under the keys typeCode and taskCode.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("typeCode", typeCode);
        hashMap.put("taskCode", taskCode);
        ApiService.completeGrowthActivityTask(hashMap).subscribe(new ApiBaseObserver<GrowthActivityCompleteTask>() {
            @Override
            public void onError(Throwable throwable) {
                if (completeTaskCallback != null) {
                    // Network errors reach onFailure with the throwable's message.
                    completeTaskCallback.onFailure(throwable.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(new WeakReference<>(disposable));
            }

            @Override
            public void onNext(GrowthActivityCompleteTask growthActivityCompleteTask) {
                if (completeTaskCallback != null) {
                    if (growthActivityCompleteTask != null) {
                        if ("A0000".equalsIgnoreCase(growthActivityCompleteTask.code)) {
                            // Even with the success code, missing data or an empty exts list is
                            // reported as a failure.
                            if (growthActivityCompleteTask.data == null || CollectionUtils.isEmpty(growthActivityCompleteTask.data.exts)) {
                                completeTaskCallback.onFailure("520活动完成任务失败, 返回结果为空");
                                return;
                            }
                            String finishedUrl = null;
                            String finishedButton = null;
                            String finishedContent = null;
                            List<GrowthActivityCompleteTask.DataItem.ExtsItem> list = growthActivityCompleteTask.data.exts;
                            // Values are matched by name ignoring case. A later duplicate
                            // overwrites an earlier one and a missing name stays null, so exts
                            // [finished_url=u1, finished_button=b, finished_url=u2] gives
                            // onCompleted(u2, b, null).
                            for (GrowthActivityCompleteTask.DataItem.ExtsItem extsItem : list) {
                                if (extsItem != null) {
                                    if ("finished_url".equalsIgnoreCase(extsItem.name)) {
                                        finishedUrl = extsItem.value;
                                    }
                                    if ("finished_button".equalsIgnoreCase(extsItem.name)) {
                                        finishedButton = extsItem.value;
                                    }
                                    if ("finished_content".equalsIgnoreCase(extsItem.name)) {
                                        finishedContent = extsItem.value;
                                    }
                                }
                            }
                            completeTaskCallback.onCompleted(finishedUrl, finishedButton, finishedContent);
                        } else {
                            // Any other code is appended to the failure message.
                            completeTaskCallback.onFailure("520活动完成任务失败, " + growthActivityCompleteTask.code);
                        }
                    } else {
                        completeTaskCallback.onFailure("520活动完成任务失败, response为空");
                    }
                }
            }
        });
    }

    /**
     * Returns false when an open window's counter has reached its limit. The day window counts as
     * open up to and including dayRange, the week window only before weekRange. A stored range of
     * 0 means no window exists, and a limit of 0 or less turns that check off. For example,
     * limitPerDay 3 with dayCount 3 and currentTime before dayRange gives false; after dayRange
     * the same stale count is ignored and the day check passes.
     */
    public static boolean canComplete(GrowthActivityTaskList.DataItem.TasksItem tasksItem, long currentTime) {
        SettingsStore prefs = SettingsStore.getInstance(AppState.context);
        long dayRange = prefs.getLong("growth_task_day_range");
        long dayCount = prefs.getLong("growth_task_day_count");
        if (dayRange > 0 && currentTime <= dayRange && tasksItem.limitPerDay > 0 && dayCount >= tasksItem.limitPerDay) {
            return false;
        }
        long weekRange = prefs.getLong("growth_task_week_range");
        long weekCount = prefs.getLong("growth_task_week_count");
        if (weekRange > 0 && currentTime < weekRange && tasksItem.limitPerWeek > 0 && weekCount >= tasksItem.limitPerWeek) {
            return false;
        }
        long totalCount = prefs.getLong("growth_task_total_count");
        // The total count has no window and is never reset in this class.
        if (tasksItem.limitTotal <= 0 || totalCount < tasksItem.limitTotal) {
            return true;
        }
        return false;
    }

    /**
     * Day and week windows start at the first completion after the previous window ends, not at
     * calendar boundaries, and the two are tracked independently.
     */
    public void recordTaskCompletion(long currentTime) {
        SettingsStore prefs = SettingsStore.getInstance(AppState.context);
        long dayRange = prefs.getLong("growth_task_day_range");
        // Start a new one-day window once the stored one has passed
        if (dayRange == 0 || currentTime > dayRange) {
            // Example: a first completion at T sets the day end to T+86400000 with count 1.
            // Another at T+1000 makes the count 2, and one at T+86400001 starts a new window with
            // count 1. At exactly T+86400000 the count still increments.
            prefs.putLong("growth_task_day_range", currentTime + 86400000L);
            prefs.putLong("growth_task_day_count", 1L);
        } else {
            prefs.putLong("growth_task_day_count", prefs.getLong("growth_task_day_count") + 1L);
        }
        long weekRange = prefs.getLong("growth_task_week_range");
        // Start a new seven-day window once the stored one has passed
        if (weekRange == 0 || currentTime > weekRange) {
            prefs.putLong("growth_task_week_range", currentTime + 604800000L);
            prefs.putLong("growth_task_week_count", 1L);
        } else {
            prefs.putLong("growth_task_week_count", prefs.getLong("growth_task_week_count") + 1L);
        }
        // Incremented on every call, whatever state the windows are in.
        prefs.putLong("growth_task_total_count", prefs.getLong("growth_task_total_count") + 1L);
    }

    public void restoreDayCount(long currentTime, long dayCount) {
        SettingsStore prefs = SettingsStore.getInstance(AppState.context);
        long dayRange = prefs.getLong("growth_task_day_range");
        // The day window starts if none is stored or the stored one has passed. An open window
        // end is left as it is while the count is overwritten.
        if (dayRange == 0 || currentTime > dayRange) {
            prefs.putLong("growth_task_day_range", currentTime + 86400000L);
        }
        // The count is written as given, so restoreDayCount(T, 2) after the window has expired
        // gives end T+86400000 and count 2; the week and total counters are left untouched.
        prefs.putLong("growth_task_day_count", dayCount);
    }

    public void cancelAll() {
        for (WeakReference<Disposable> weakReference : this.disposables) {
            // A reference whose Disposable has already been collected yields null, and that null
            // is handed to RxHelper.dispose as it is.
            RxHelper.dispose(weakReference.get());
        }
        // Clearing drops every reference, so later calls start a fresh list.
        this.disposables.clear();
    }

    public interface CompleteTaskCallback {
        /**
         * Any of the three values is null when the response had no ext with that name.
         */
        void onCompleted(String finishedUrl, String finishedButton, String finishedContent);

        void onFailure(String message);
    }

    public interface TaskListCallback {
        void onTasksLoaded(List<GrowthActivityTaskList.DataItem> list);
    }
}
