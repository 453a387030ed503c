/*
 * Manages growth-activity tasks as a lazily created singleton: two server calls plus local limits
 * on how often a task may be completed. loadTaskList and completeTask each subscribe to an
 * ApiService request and keep a weak reference to that subscription, so dispose can cancel it.
 * Results reach the caller through TaskListCallback or TaskCompleteCallback. isTaskAvailable,
 * recordTaskCompletion and restoreDailyCount share five SettingsStore entries. The day and week
 * windows each store an end time in milliseconds ("_range") and a count. The total count is never
 * reset by this class. recordTaskCompletion opens a new 24-hour or 7-day window from the given
 * date when none exists or the stored one has passed.
 */
package com.iqiyi.dataloader.config;

import com.iqiyi.acg.api.BaseObserver;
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

public class GrowthTaskManager {

    private static GrowthTaskManager instance;
    /**
     * Weak references, so this list does not keep finished subscriptions alive. The list grows
     * with every request until dispose clears it.
     */
    List<WeakReference<Disposable>> disposables = new ArrayList<>();

    private GrowthTaskManager() {

    }

    public static GrowthTaskManager getInstance() {
        if (instance == null) {
            synchronized (GrowthTaskManager.class) {
                if (instance == null) {
                    instance = new GrowthTaskManager();
                }
            }
        }
        return instance;
    }

    public void loadTaskList(final TaskListCallback callback) {
        ApiService.getGrowthActivityTaskList("354", UserInfoHelper.getUserId())
                .subscribe(new BaseObserver<GrowthActivityTaskList>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracked so that dispose can cancel a list request that is still running.
                        disposables.add(new WeakReference<Disposable>(d));
                    }

                    @Override
                    public void onNext(GrowthActivityTaskList growthActivityTaskList) {
                        if (growthActivityTaskList != null) {
                            Logger2.error("growth_task", growthActivityTaskList.toString());
                            // The callback gets data only when the code equals "A0000", ignoring
                            // case. Other codes, or a null callback, are only logged, and a null
                            // response is ignored. The callback is therefore never told about a
                            // failure.
                            if (callback != null && "A0000".equalsIgnoreCase(growthActivityTaskList.code)) {
                                callback.onTasksLoaded(growthActivityTaskList.data);
                            } else {
                                Logger2.error("growth_task", growthActivityTaskList.code + ", " + growthActivityTaskList.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only ApiException carries an error code worth logging. Any other error
                        // reaches just the base observer's handling, and the callback is not
                        // called.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            Logger2.error("growth_task", apiException.getErrorCode() + ", " + apiException.getMessage());
                        }
                    }
                });
    }

    public void completeTask(String type, final String code, final TaskCompleteCallback callback) {
        Map<String, String> growthParams = new HashMap<>();
        growthParams.put("typeCode", type);
        growthParams.put("taskCode", code);

        // Each response or error with a non-null callback ends in exactly one call to onSuccess or
        // onFailure.
        ApiService.completeGrowthActivityTask(growthParams)
                .subscribe(new BaseObserver<GrowthActivityCompleteTask>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(new WeakReference<Disposable>(d));
                    }

                    @Override
                    public void onNext(GrowthActivityCompleteTask growthActivityCompleteTask) {
                        if (callback != null) {
                            if (growthActivityCompleteTask == null) {
                                callback.onFailure("520活动完成任务失败, response为空");
                                return;
                            }
                            if ("A0000".equalsIgnoreCase(growthActivityCompleteTask.code)) {
                                // A success code with no data, or with an empty exts list, is
                                // still reported as a failure.
                                if (growthActivityCompleteTask.data == null || CollectionUtils.isEmpty(growthActivityCompleteTask.data.exts)) {
                                    callback.onFailure("520活动完成任务失败, 返回结果为空");
                                    return;
                                }
                                String url = null;
                                String button = null;
                                String content = null;
                                // Items are matched by name, ignoring case, and a later item with
                                // the same name overwrites an earlier one. For example, exts
                                // [finished_url=u1, finished_button=b, finished_url=u2] gives url
                                // "u2", button "b" and content null.
                                for (GrowthActivityCompleteTask.DataItem.ExtsItem item : growthActivityCompleteTask.data.exts) {
                                    if (item != null) {
                                        if ("finished_url".equalsIgnoreCase(item.name)) {
                                            url = item.value;
                                        }
                                        if ("finished_button".equalsIgnoreCase(item.name)) {
                                            button = item.value;
                                        }
                                        if ("finished_content".equalsIgnoreCase(item.name)) {
                                            content = item.value;
                                        }
                                    }
                                }
                                // Any of the three values may be null when the server sent no item
                                // with that name.
                                callback.onSuccess(url, button, content);
                            } else {
                                callback.onFailure("520活动完成任务失败, " + growthActivityCompleteTask.code);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // The message passed to onFailure may be null, since a Throwable need
                            // not carry one.
                            callback.onFailure(e.getMessage());
                        }
                    }

                });
    }

    /**
     * @param date 毫秒
     */
    public static boolean isTaskAvailable(GrowthActivityTaskList.DataItem.TasksItem bean, long date) {
        // Returns false as soon as any one limit is reached. A limit of zero or less on the bean
        // means that limit is not checked. The day limit applies only while date is at or before
        // the stored window end. For example, with limitPerDay 2, a day window ending at
        // T+86,400,000 and a day count of 2, a date of T+1,000 gives false, while a date past the
        // window end skips the day check.
        SettingsStore settings = SettingsStore.getInstance(AppState.context);

        long dayRange = settings.getLong("growth_task_day_range");
        long dayCount = settings.getLong("growth_task_day_count");
        if (dayRange > 0 && date <= dayRange && bean.limitPerDay > 0 && dayCount >= bean.limitPerDay) {
            return false;
        }

        long weekRange = settings.getLong("growth_task_week_range");
        long weekCount = settings.getLong("growth_task_week_count");
        if (weekRange > 0 && date < weekRange && bean.limitPerWeek > 0 && weekCount >= bean.limitPerWeek) {
            return false;
        }

        long totalCount = settings.getLong("growth_task_total_count");
        // The total is never reset here, so once limitTotal is reached the task stays unavailable.
        if (bean.limitTotal > 0 && totalCount >= bean.limitTotal) {
            return false;
        }
        return true;
    }

    /**
     * Windows run from the first completion's own timestamp, not from calendar days. A first call
     * at T stores a day end of T+86,400,000 and a count of 1. A call at T+3,600,000 raises the
     * count to 2. A call at T+86,400,001 opens a new window with a count of 1.
     */
    public void recordTaskCompletion(long date) {
        SettingsStore settings = SettingsStore.getInstance(AppState.context);

        long dayRange = settings.getLong("growth_task_day_range");
        if (dayRange == 0 || date > dayRange) {
            // 3600 * 24 * 1000 = 86,400,000 and, for the week, 604,800,000; both fit in an int
            // before being added to the long date.
            settings.putLong("growth_task_day_range", date + 3600 * 24 * 1000);
            settings.putLong("growth_task_day_count", 1);
        } else {
            long dayCount = settings.getLong("growth_task_day_count");
            settings.putLong("growth_task_day_count", dayCount + 1);
        }

        long weekRange = settings.getLong("growth_task_week_range");
        if (weekRange == 0 || date > weekRange) {
            settings.putLong("growth_task_week_range", date + 3600 * 24 * 7 * 1000);
            settings.putLong("growth_task_week_count", 1);
        } else {
            long weekCount = settings.getLong("growth_task_week_count");
            settings.putLong("growth_task_week_count", weekCount + 1);
        }

        long totalCount = settings.getLong("growth_task_total_count");
        // The total goes up by one on every call, whatever the windows do.
        settings.putLong("growth_task_total_count", totalCount + 1);
    }

    /**
     * Unlike recordTaskCompletion, an unexpired window keeps its end time here. The week and total
     * counters are not touched.
     */
    public void restoreDailyCount(long date, long count) {
        SettingsStore settings = SettingsStore.getInstance(AppState.context);

        long dayRange = settings.getLong("growth_task_day_range");
        // Starts a window if none exists or the stored one has expired; the count is always
        // overwritten.
        if (dayRange == 0 || date > dayRange) {
            dayRange = date + 3600 * 24 * 1000;
            settings.putLong("growth_task_day_range", dayRange);
        }

        settings.putLong("growth_task_day_count", count);
    }

    /**
     * get() returns null for references already collected, and the list is emptied afterwards so
     * the same subscriptions are not disposed twice.
     */
    public void dispose() {
        for (WeakReference<Disposable> disposable : disposables) {
            RxHelper.dispose(disposable.get());
        }
        disposables.clear();
    }

    public interface TaskListCallback {
        void onTasksLoaded(List<GrowthActivityTaskList.DataItem> bean);
    }

    /**
     * 520活动完成任务回调
     */
    public interface TaskCompleteCallback {
        /**
         * Any argument may be null when the matching exts item was absent.
         */
        void onSuccess(String url, String button, String content);
        void onFailure(String msg);
    }
}
