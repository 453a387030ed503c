/*
 * Routes user behaviours, arriving as string keys in a Bundle, to task actions, and reports an
 * integer result code back to the caller. Daily tasks run through TaskExecutor, seed-task budgets
 * and rewards go through TaskRewardController and then refresh SeedController, and one-off, deep
 * and reward tasks are queued or rewarded by behaviour. triggerByBehavior is the central
 * dispatcher; it consults the needExecute* queries to choose between a dialog, a toast or direct
 * execution. All analytics go through one TaskPresenter, which clear() releases together with the
 * stored Rx subscriptions.
 */
package com.iqiyi.acg.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.componentmodel.task.ChannelCode;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.task.event.TaskResult;
import com.iqiyi.acg.task.activity.TaskCompletionActivity;
import com.iqiyi.acg.task.controller.NewUserFreeController;
import com.iqiyi.acg.task.controller.TaskExecutor;
import com.iqiyi.acg.task.controller.TaskPresenter;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.TaskRewardController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.utils.DeepTaskState;
import com.iqiyi.acg.task.utils.ReadingTaskUtils;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.task.NewUserFreeBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

/**
 * Enum singleton: the JVM builds INSTANCE once, on first access, so the constructor's work runs
 * lazily and at most once per class load.
 */
public enum  AcgTaskManager {
    INSTANCE;

    private static final String TAG = AcgTaskManager.class.getSimpleName();

    private boolean leaveToLogin;
    /**
     * Page sources listed here get an inline toast plus direct execution for the collect, share,
     * comment and publish daily tasks. Any other page gets a dialog instead. triggerByBehavior
     * reads it with contains(pageSource).
     */
    private List mShowToastPageList;
    /**
     * Sink for every pingback method below. Each of those methods checks for null, so after
     * clear() their calls are silently dropped. Nothing in this class recreates the presenter, and
     * the enum constructor cannot run again.
     */
    private TaskPresenter mTaskPresenter;

    /**
     * Holds the subscription to the new-user-free query so that a repeat home-page trigger can
     * cancel it before subscribing again, and so that clear() can cancel it.
     */
    private Disposable queryNewUserFreeDayDisposable;
    private Disposable checkNewUserTaskDisposable;
    private Disposable mShowToastDisposable;
    /**
     * Set in onSubscribe of the delayed update timer. While it is active, updatePassportInfo
     * refuses to schedule a second timer.
     */
    private Disposable mUpdatePassportInfoDisposable;

    /**
     * Asks the reward controller for an update, builds the presenter on the application context,
     * and then calls initialize(). This happens on the first use of AcgTaskManager.INSTANCE.
     */
    AcgTaskManager() {
        TaskRewardController.getInstance().queryUpdateTask();
        mTaskPresenter = new TaskPresenter(QyContext.sAppContext);
        mTaskPresenter.setCallback(new TaskPresenter.Callback() {
        });
        initialize();
    }

    private UserInfoCallback mUserInfoChangedListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean isLogin, AcgUserInfo old, AcgUserInfo newInfo) {
        }
    };

    /**
     * Every result code in this class passes through here, so callers may pass a null callback and
     * simply receive nothing.
     */
    private void notifyCallback(TaskCallback callback, int result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Reports code 0 for any bundle; the bundle is not read.
     */
    public void checkAllFreeTask(Bundle bundle, TaskCallback callback) {
        notifyCallback(callback, 0);
    }

    /**
     * Cancels the four stored subscriptions, disposes the reward controller and unregisters the
     * user-info listener under TAG. It then drops the presenter, which turns every pingback method
     * into a no-op from then on.
     */
    public void clear() {
        RxHelper.dispose(queryNewUserFreeDayDisposable);
        RxHelper.dispose(checkNewUserTaskDisposable);
        RxHelper.dispose(mShowToastDisposable);
        RxHelper.dispose(mUpdatePassportInfoDisposable);
        TaskRewardController.getInstance().dispose();
        UserInfoHelper.unregisterUserInfoListener(TAG);
        mTaskPresenter = null;
    }

    public void executeDailyTask(TaskType taskType) {
        executeDailyTask(taskType, null);
    }

    /**
     * Execution is asynchronous through TaskExecutor. On success, the user task list is refreshed,
     * EventMessage 18 is posted with a successful TaskResult, and code 4 is reported. On failure,
     * the error is logged, the same event is posted with false, and code 5 is reported.
     */
    public void executeDailyTask(TaskType taskType, TaskCallback callback) {
        TaskExecutor.getInstance().execute(taskType, new TaskExecutor.ExecuteCallback() {
            @Override
            public void onSuccess(TaskType type, String msg) {
                UserGrowController.getInstance().requestUserTasks(null, 500L);
                EventBus.getDefault().post(new EventMessage(18, new TaskResult(type, true)));
                notifyCallback(callback, 4);
            }


            @Override
            public void onFailure2(TaskType type, Throwable throwable) {
                Logger2.logThrowable(TAG, throwable);
                EventBus.getDefault().post(new EventMessage(18, new TaskResult(type, false)));
                notifyCallback(callback, 5);
            }
        });
        // Called right after execute() returns rather than from the callbacks, so this pingback
        // does not depend on which callback later fires.
        sendDailyTaskCompletedPingback(taskType);
    }

    /**
     * Reports the channel's budget. On success, it reloads the "reward" task list for the current
     * seed and then reloads seed status. This requires SeedController's status bean and its data
     * to be loaded already, because the chain is dereferenced without checks. Failures are only
     * logged, and no caller is notified.
     */
    public void executeSeedTask(ChannelCode channelCode) {
        TaskRewardController.getInstance().reportBudget(channelCode, new TaskRewardController.ReportCallback() {
            @Override
            public void onSuccess(ChannelCode channelCode, String msg) {
                SeedController.getInstance().loadTaskList(null, "reward",
                        SeedController.getInstance().getStatusBean().getData().getCurrentSeed());
                SeedController.getInstance().loadSeedStatus((SeedController.SeedStatusListener) null);
            }

            @Override
            public void onFailure(ChannelCode channelCode, Throwable throwable) {
                Logger2.logThrowable(TAG, throwable);
            }
        });
    }

    /**
     * Returns false for every channel, whatever its state.
     */
    public boolean canGetSeedTaskReward(ChannelCode channelCode) {
        return false;
    }

    /**
     * Claims the reward for the channel's code string with the fixed "CM_BUD1" argument and true.
     * On success, it refreshes seed data exactly like executeSeedTask and then reports 4. On
     * failure, it reports 5 with no refresh.
     */
    public void getSeedTaskReward(ChannelCode channelCode, TaskCallback callback) {
        TaskRewardController.getInstance().reportReward(channelCode.getChannelCode(), "CM_BUD1", true, new TaskRewardController.RewardCallback() {
            @Override
            public void onSuccess(ChannelCode channelCode) {
                SeedController.getInstance().loadTaskList(null, "reward",
                        SeedController.getInstance().getStatusBean().getData().getCurrentSeed());
                SeedController.getInstance().loadSeedStatus((SeedController.SeedStatusListener) null);
                notifyCallback(callback, 4);
            }

            @Override
            public void onFailure(ChannelCode channelCode, Throwable throwable) {
                notifyCallback(callback, 5);
            }
        });
    }

    public void init() {
    }

    /**
     * These queries return constants, and their values steer triggerByBehavior.
     * needExecuteDailyOrSeedTask is false, so the reading, share, comment, publish and five-likes
     * branches report 0. needExecuteOneOffTask returns 0, so the one-off switches fall to default.
     * needExecuteFunGiftTask is true, so the fun-gift behaviour always fetches.
     */
    public boolean isAllFreeTaskExisted() {
        return false;
    }

    public boolean isLastDayForAllFreeTask() {
        return false;
    }

    public boolean needExecuteAllFreeTaskToday() {
        return false;
    }

    public boolean needExecuteDailyOrSeedTask(TaskType type, ChannelCode channelCode) {
        return false;
    }

    public boolean needExecuteDailyTask(TaskType type) {
        return false;
    }

    public boolean needExecuteFunGiftTask() {
        return true;
    }

    public int needExecuteOneOffTask(TaskType type) {
        return 0;
    }

    public boolean needExecuteSeedTask(ChannelCode channelCode) {
        return false;
    }

    public boolean needShowAllFreeTaskDialog() {
        return false;
    }

    /**
     * Maps three one-off task types to a zdy label; any other type sends an empty label. zdytimes
     * counts the completion being reported, so completedTimes 2 sends "3".
     */
    public void sendOneOffTaskCompletedCountPingback(TaskType taskType, int completedTimes) {
        String zdy = "";
        if (taskType == TaskType.TASK_ONCE_COLLECT) {
            zdy = "one_collected";
        } else if (taskType == TaskType.TASK_ONCE_FOCUS) {
            zdy = "one_focused";
        } else if (taskType == TaskType.TASK_ONCE_READ_17_MIN) {
            zdy = "one_read17";
        }
        Map<String, String> params = new HashMap<>();
        // zdy here starts as "" and is never null, so this always stores zdy itself.
        params.put("zdy", TextUtils.isEmpty(zdy) ? "" : zdy);
        params.put("zdytimes", String.valueOf(completedTimes + 1));
        INSTANCE.sendCustomizedPingback(params);
    }

    /**
     * Sends nothing when the all-free-7 daily task is absent from UserGrowController. Otherwise it
     * sends consecutive days plus one under zdydata (not zdytimes), so 6 days sends "7".
     */
    public void sendAllFreeTaskCompletedCountPingback() {
        UserPointTask.DataBean.DailyTaskBean dailyTaskBean = UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7);
        if (dailyTaskBean != null) {
            int zdyTimes = dailyTaskBean.getConsecutive_days();
            Map<String, String> params = new HashMap<>();
            params.put("zdy", "auto-sign");
            params.put("zdydata", String.valueOf(zdyTimes + 1));
            INSTANCE.sendCustomizedPingback(params);
        }
    }

    /**
     * Switching on an enum dereferences it, so a null taskType throws here. Types other than the
     * five listed leave zdy null.
     */
    public void sendDailyTaskCompletedPingback(@NonNull TaskType taskType) {
        String zdy = null;

        switch (taskType) {
            case TASK_READ_10: {
                zdy = "read10ed";
                break;
            }
            case TASK_READ_30: {
                zdy = "read30ed";
                break;
            }
            case TASK_COLLECT: {
                zdy = "collected";
                break;
            }
            case TASK_SHARE: {
                zdy = "shared";
                break;
            }
            case TASK_SIGN: {
                zdy = "signdays";
                break;
            }
        }
        Map<String, String> params = new HashMap<>();
        // Turns a null zdy into "" so the params map never holds a null value.
        params.put("zdy", TextUtils.isEmpty(zdy) ? "" : zdy);
        if (TaskType.TASK_SIGN == taskType) {
            UserPointTask.DataBean.DailyTaskBean signTask = UserGrowController.getInstance().findDailyTask(TaskType.TASK_SIGN);
            // The +1 applies only to the found-task branch: 4 consecutive days sends "5", while a
            // missing sign task sends "0", not "1".
            int signTimes = signTask == null ? 0 : signTask.getConsecutive_days() + 1;
            params.put("zdytimes", String.valueOf(signTimes));
        }
        INSTANCE.sendCustomizedPingback(params);
    }

    /**
     * Like the five wrappers below, this forwards unchanged to the presenter and drops the call
     * when clear() has nulled it.
     */
    public void sendBehaviorPingback(String block, String rSeat, String rTag, String taskId, String taskCode) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendPingbackWithBlock(block, rSeat, rTag, taskId, taskCode);
        }
    }

    public void sendBlockPingBack(String block, String taskID, String qtcp) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendPingback(block, taskID, qtcp);
        }
    }

    public void sendClickPingBack(String rSeat, String taskID, String qtcp) {
        if (mTaskPresenter != null) {
            mTaskPresenter.reportTaskClick(rSeat, taskID, qtcp);
        }
    }

    public void sendCustomizedPingback(Map<String, String> params) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendPingbackParams(params);
        }
    }

    public void sendCustomizedPingback(String rTypes, String block, String rSeat, String rTag, String taskId, String taskCode, String ps2, String ps3) {
        if (mTaskPresenter != null) {
            mTaskPresenter.sendFullPingback(rTypes, block, rSeat, rTag, taskId, taskCode, ps2, ps3);
        }
    }

    public void sendPagePingBack(String page, String rTag, String qtcp) {
        if (mTaskPresenter != null) {
            mTaskPresenter.reportTaskShow(page, rTag, qtcp);
        }
    }

    public void setLeaveToLogin(boolean leaveToLogin) {
        this.leaveToLogin = leaveToLogin;
    }

    /**
     * Stores the current epoch milliseconds under a key suffixed with the user id, or zero, so
     * each account keeps its own last-shown timestamp.
     */
    public void setShowDateForAllFreeTask() {
        SettingsStore settingsStore = new SettingsStore(QyContext.sAppContext);
        settingsStore.putLong("lastShowDateForAllFreeTask_" + TaskCommonUtils.getUserIdOrZero(), System.currentTimeMillis());
    }

    /**
     * A negative delay requests fresh account info immediately. Zero or a positive delay schedules
     * a one-shot timer instead, and at most one such timer is pending at a time. For example, two
     * calls with 3000 inside three seconds produce one request. In both paths, login is checked
     * when the request is about to be made.
     */
    public void updatePassportInfo(long delayMillis) {
        if (delayMillis < 0L) {
            if (UserInfoHelper.isLogin()) {
                PassportManager.request(PsdkUtils.getAuthcookie(), null);
            }
        } else {
            // a delayed update is already pending
            if (RxHelper.isActive(mUpdatePassportInfoDisposable)) {
                return;
            }
            // timer emits a single 0L and then completes. onComplete disposes the stored handle,
            // so isActive turns false and the next call can schedule again.
            Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Stored here rather than from subscribe()'s return so isActive sees
                            // the timer before it fires.
                            mUpdatePassportInfoDisposable = disposable;
                        }

                        @Override
                        public void onNext(Long tick) {
                            if (UserInfoHelper.isLogin()) {
                                PassportManager.request(PsdkUtils.getAuthcookie(), null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxHelper.dispose(mUpdatePassportInfoDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxHelper.dispose(mUpdatePassportInfoDisposable);
                        }
                    });
        }
    }

    /**
     * Has no body here. Every caller reports its result code before calling it, so the code a
     * caller receives never depends on a dialog appearing.
     */
    public void showDialog(int scene, @Nullable TaskType taskType, @Nullable Bundle bundle) {

    }

    public void showToast(String msg) {
    }

    /**
     * Wraps the behaviour in a Bundle with no page source or silent flag, so the dispatcher falls
     * back to "PAGE_DEFAULT" and false.
     */
    public void triggerByBehavior(@NonNull String behavior, @Nullable TaskCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TRIGGER_BEHAVIOR", behavior);
        triggerByBehavior(bundle, callback);
    }

    /**
     * Bundle.getString with a default never returns null, so the string switch cannot throw; an
     * unknown or missing behaviour reaches the default case and reports 0. Callers must not assume
     * exactly one callback. START_READING reports nothing, and LOGIN from the two sign-icon pages
     * reports nothing. Some need-checks that pass internally report nothing either.
     * GET_SEED_TASK_REWARD and FETCH_FUN_GIFT report later, from asynchronous callbacks.
     */
    public void triggerByBehavior(@NonNull Bundle bundle, @Nullable TaskCallback callback) {
        String behavior = bundle.getString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_DEFAULT");
        String pageSource = bundle.getString("KEY_PAGE_SOURCE", "PAGE_DEFAULT");
        boolean isExecuteSilently = bundle.getBoolean("KEY_EXECUTE_SILENTLY", false);

        switch (behavior) {
            case "BEHAVIOR_SHOW_HOME_PAGE": {
                // Handles a first visit while logged out. The flag defaults to true and is cleared
                // before anything else, so this branch runs once per settings store. Code 1 is
                // reported immediately. When the query then emits, dialog scene 3 is shown, and
                // query errors are ignored.
                if (!UserInfoHelper.isLogin() && SettingsStore.getInstance(AppState.appContext).getBoolean("hasShowDialogTypeNewUserFree", true)) {
                    SettingsStore.getInstance(AppState.appContext).putBoolean("hasShowDialogTypeNewUserFree", false);
                    notifyCallback(callback, 1);
                    // Cancels an earlier, still-running query so that two emissions cannot each
                    // open a dialog.
                    RxHelper.dispose(queryNewUserFreeDayDisposable);
                    NewUserFreeController.INSTANCE.queryNewUserFreeDayObservable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<NewUserFreeBean>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    queryNewUserFreeDayDisposable = disposable;
                                }

                                @Override
                                public void onNext(NewUserFreeBean bean) {
                                    showDialog(3, null, bundle);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else if (!UserInfoHelper.isLogin() || needExecuteAllFreeTaskToday() || needShowAllFreeTaskDialog()) {
                    notifyCallback(callback, 1);
                    showDialog(0, null, bundle);
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_LOGIN": {
                // The deep login task is queued for every page. Only the two sign-icon page
                // sources, compared case-insensitively, skip the default code 0.
                TaskExecutor.getInstance().enqueueTask(TaskType.TASK_DEEP_LOGIN);
                if (!("PAGE_HOME_SIGN_ICON".equalsIgnoreCase(pageSource)
                        || "PAGE_TASK_CENTER_SIGN_ICON".equalsIgnoreCase(pageSource))) {
                    respondDefault(bundle, callback);
                }
                break;
            }
            case "BEHAVIOR_START_READING": {
                TaskExecutor.getInstance().enqueueTask(TaskType.TASK_DEEP_READ_10);
                break;
            }
            case "BEHAVIOR_SIGN_IN": {
                // This check is inverted compared with LOGIN: requests from the sign-icon pages
                // get only the default reply. Other pages defer to the all-free flow when the
                // all-free-7 daily task exists, or else show the sign dialog.
                if (!("PAGE_HOME_SIGN_ICON".equalsIgnoreCase(pageSource)
                        || "PAGE_TASK_CENTER_SIGN_ICON".equalsIgnoreCase(pageSource))) {
                    UserPointTask.DataBean.DailyTaskBean taskBean = UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7);
                    if (taskBean != null) {
                        checkAllFreeTask(bundle, callback);
                    } else {
                        if (needExecuteDailyTask(TaskType.TASK_SIGN)) {
                            notifyCallback(callback, 1);
                            showDialog(1, TaskType.TASK_SIGN, bundle);
                        } else {
                            notifyCallback(callback, 0);
                        }
                    }
                } else {
                    respondDefault(bundle, callback);
                }
                break;
            }
            case "BEHAVIOR_READING_10": {
                // Daily and seed work are independent. The silent flag selects direct execution
                // with code 3 over a toast with code 1. When the combined check passes but the
                // daily check does not, no code is reported.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, ChannelCode.TASK_READ_8_MIN)) {
                    if (needExecuteDailyTask(TaskType.TASK_READ_10)) {
                        if (isExecuteSilently) {
                            notifyCallback(callback, 3);
                            executeDailyTask(TaskType.TASK_READ_10);
                        } else {
                            notifyCallback(callback, 1);
                            showTaskToast(TaskType.TASK_READ_10, bundle);
                        }
                    }
                    if (needExecuteSeedTask(ChannelCode.TASK_READ_8_MIN)) {
                        executeSeedTask(ChannelCode.TASK_READ_8_MIN);
                    }
                } else {
                    notifyCallback(callback, 0);
                }

                // This runs whether or not any task above was due, so the deep read-10 bookkeeping
                // happens even when code 0 was reported.
                DeepTaskState.readTenDone = true;
                TaskExecutor.getInstance().enqueueTask(TaskType.TASK_DEEP_READ_10);
                break;
            }
            case "BEHAVIOR_READING_17": {
                // Reports 2 before the one-off task starts, with no need-check.
                notifyCallback(callback, 2);
                executeOneOffTask(TaskType.TASK_ONCE_READ_17_MIN);
                break;
            }
            case "BEHAVIOR_READING_30": {
                if (needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, ChannelCode.TASK_READ_30_MIN)) {
                    if (needExecuteDailyTask(TaskType.TASK_READ_30)) {
                        if (isExecuteSilently) {
                            notifyCallback(callback, 3);
                            executeDailyTask(TaskType.TASK_READ_30);
                        } else {
                            notifyCallback(callback, 1);
                            showTaskToast(TaskType.TASK_READ_30, bundle);
                        }
                    }
                    if (needExecuteSeedTask(ChannelCode.TASK_READ_30_MIN)) {
                        executeSeedTask(ChannelCode.TASK_READ_30_MIN);
                    }
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            // The three reader/player cases report 0 first and then forward the lifecycle step to
            // ReadingTaskUtils.
            case "BEHAVIOR_START_READER_OR_PLAYER": {
                notifyCallback(callback, 0);
                ReadingTaskUtils.INSTANCE.start();
                break;
            }
            case "BEHAVIOR_PAUSE_READER_OR_PLAYER": {
                notifyCallback(callback, 0);
                ReadingTaskUtils.INSTANCE.pause();
                break;
            }
            case "BEHAVIOR_STOP_READER_OR_PLAYER": {
                notifyCallback(callback, 0);
                ReadingTaskUtils.INSTANCE.stop();
                break;
            }
            case "BEHAVIOR_COLLECT": {
                // The counter and the deep-collect enqueue happen before any check, so they count
                // every collect.
                DeepTaskState.collectCount++;
                TaskExecutor.getInstance().enqueueTask(TaskType.TASK_DEEP_COLLECT);
                boolean isBehaviorHandled = false;
                // A one-off result of 1 opens dialog scene 2 in portrait but executes directly
                // with code 2 in landscape. A result of 2 always executes directly. Any other
                // value falls through to the daily check.
                switch (needExecuteOneOffTask(TaskType.TASK_ONCE_COLLECT)) {
                    case 1: {
                        if (ScreenUtils.isPortrait()) {
                            isBehaviorHandled = true;
                            notifyCallback(callback, 1);
                            showDialog(2, TaskType.TASK_ONCE_COLLECT, bundle);
                        } else {
                            isBehaviorHandled = true;
                            notifyCallback(callback, 2);
                            executeOneOffTask(TaskType.TASK_ONCE_COLLECT);
                        }
                        break;
                    }
                    case 2: {
                        isBehaviorHandled = true;
                        notifyCallback(callback, 2);
                        executeOneOffTask(TaskType.TASK_ONCE_COLLECT);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (!isBehaviorHandled) {
                    if (needExecuteDailyTask(TaskType.TASK_COLLECT)) {
                        isBehaviorHandled = true;
                        if (!mShowToastPageList.contains(pageSource)) {
                            notifyCallback(callback, 1);
                            showDialog(1, TaskType.TASK_COLLECT, bundle);
                        } else {
                            notifyCallback(callback, 2);
                            showToast("关注作品任务已完成");
                            executeDailyTask(TaskType.TASK_COLLECT);
                        }
                    }
                }
                // The seed task is checked even when a one-off or daily task already handled the
                // behaviour. It marks the behaviour handled without reporting, so if only the seed
                // task is due, the caller gets no code at all.
                if (needExecuteSeedTask(ChannelCode.TASK_COLLECT)) {
                    isBehaviorHandled = true;
                    executeSeedTask(ChannelCode.TASK_COLLECT);
                }
                if (!isBehaviorHandled) {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_FOLLOW_USER": {
                DeepTaskState.subCount++;
                TaskExecutor.getInstance().enqueueTask(TaskType.TASK_DEEP_SUB);
                boolean isBehaviorHandled = false;
                // Unlike collect, there is no orientation check, and daily and seed tasks are not
                // consulted. rewardFengling runs after the callback in every case.
                switch (needExecuteOneOffTask(TaskType.TASK_ONCE_FOCUS)) {
                    case 1: {
                        isBehaviorHandled = true;
                        notifyCallback(callback, 1);
                        showDialog(2, TaskType.TASK_ONCE_FOCUS, bundle);
                        break;
                    }
                    case 2: {
                        isBehaviorHandled = true;
                        notifyCallback(callback, 2);
                        executeOneOffTask(TaskType.TASK_ONCE_FOCUS);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (!isBehaviorHandled) {
                    notifyCallback(callback, 0);
                }
                TaskRewardController.getInstance().rewardFengling(null, TaskType.TASK_FOLLOW_3_USERS);
                break;
            }
            case "BEHAVIOR_SHARE": {
                // This follows the same pattern as comment and publish: a dialog, or a toast plus
                // execution for pages in mShowToastPageList, then an independent seed report.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_SHARE, ChannelCode.TASK_SHARE)) {
                    if (needExecuteDailyTask(TaskType.TASK_SHARE)) {
                        if (!mShowToastPageList.contains(pageSource)) {
                            notifyCallback(callback, 1);
                            showDialog(1, TaskType.TASK_SHARE, bundle);
                        } else {
                            notifyCallback(callback, 2);
                            showToast("分享任务完成");
                            executeDailyTask(TaskType.TASK_SHARE);
                        }
                    }
                    if (needExecuteSeedTask(ChannelCode.TASK_SHARE)) {
                        executeSeedTask(ChannelCode.TASK_SHARE);
                    }
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_FETCH_FUN_GIFT": {
                if (needExecuteFunGiftTask()) {
                    fetchFunGift(pageSource, callback);
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            // The three feed cases call rewardFengling and report 3 immediately, without waiting
            // for the reward's outcome.
            case "BEHAVIOR_SEND_FEED": {
                TaskRewardController.getInstance().rewardFengling(AppState.appContext, TaskType.TASK_SEND_FEED);
                notifyCallback(callback, 3);
                break;
            }
            case "BEHAVIOR_SHARE_FEED": {
                TaskRewardController.getInstance().rewardFengling(AppState.appContext, TaskType.TASK_SHARE_FEED);
                notifyCallback(callback, 3);
                break;
            }
            case "BEHAVIOR_LIKE_5_FEEDS": {
                TaskRewardController.getInstance().rewardFengling(AppState.appContext, TaskType.TASK_LIKE_5_FEEDS);
                notifyCallback(callback, 3);
                break;
            }
            case "BEHAVIOR_BUY": {
                // A missing publication id is sent as "". FLAG_ACTIVITY_NEW_TASK is required
                // because the activity is started from the application context rather than from an
                // Activity.
                String id = bundle.getString("KEY_PUBLICATION_ID", "");
                Bundle b = new Bundle();
                b.putInt("task_type", TaskType.TASK_BUY.getTaskType());
                b.putString("comic_id", id);
                Intent i = new Intent(QyContext.sAppContext, TaskCompletionActivity.class);
                i.putExtras(b);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                QyContext.sAppContext.startActivity(i);
                notifyCallback(callback, 1);
                break;
            }
            case "BEHAVIOR_COMMENT_FEED": {
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_COMMENT, ChannelCode.TASK_COMMENT)) {
                    if (needExecuteDailyTask(TaskType.TASK_COMMUNITY_COMMENT)) {
                        if (!mShowToastPageList.contains(pageSource)) {
                            notifyCallback(callback, 1);
                            showDialog(1, TaskType.TASK_COMMUNITY_COMMENT, bundle);
                        } else {
                            notifyCallback(callback, 2);
                            showToast("评论任务已完成");
                            executeDailyTask(TaskType.TASK_COMMUNITY_COMMENT);
                        }
                    }
                    if (needExecuteSeedTask(ChannelCode.TASK_COMMENT)) {
                        executeSeedTask(ChannelCode.TASK_COMMENT);
                    }
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_COMMUNITY_PUBLISH": {
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_PUBLISH, ChannelCode.TASK_SEND_FEED)) {
                    if (needExecuteDailyTask(TaskType.TASK_COMMUNITY_PUBLISH)) {
                        if (!mShowToastPageList.contains(pageSource)) {
                            notifyCallback(callback, 1);
                            showDialog(1, TaskType.TASK_COMMUNITY_PUBLISH, bundle);
                        } else {
                            notifyCallback(callback, 2);
                            showToast("发布动态任务已完成");
                            executeDailyTask(TaskType.TASK_COMMUNITY_PUBLISH);
                        }
                    }
                    if (needExecuteSeedTask(ChannelCode.TASK_SEND_FEED)) {
                        executeSeedTask(ChannelCode.TASK_SEND_FEED);
                    }
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_COMMUNITY_5_LIKES": {
                // Only the seed task is checked for this behaviour. The daily counterpart is
                // claimed later through GET_SEED_TASK_REWARD. When the combined check passes but
                // no seed task is due, no code is reported.
                if (needExecuteDailyOrSeedTask(TaskType.TASK_COMMUNITY_5_LIKES, ChannelCode.TASK_LIKE_5_FEEDS)) {
                    if (needExecuteSeedTask(ChannelCode.TASK_LIKE_5_FEEDS)) {
                        executeSeedTask(ChannelCode.TASK_LIKE_5_FEEDS);
                    }
                } else {
                    notifyCallback(callback, 0);
                }
                break;
            }
            case "BEHAVIOR_GET_SEED_TASK_REWARD": {
                // The default is TASK_NULL's code, so a missing key still takes the reward path.
                // The five-likes channel is executed as a daily task, with codes 4 or 5 from
                // executeDailyTask; every other channel is resolved back to a ChannelCode and
                // claimed as a seed reward.
                String channelCodeString = bundle.getString("KEY_GET_SEED_TASK_REWARD_CHANNEL_CODE", ChannelCode.TASK_NULL.getChannelCode());
                if (channelCodeString != null) {
                    if (channelCodeString.equals(ChannelCode.TASK_LIKE_5_FEEDS.getChannelCode())) {
                        executeDailyTask(TaskType.TASK_COMMUNITY_5_LIKES, callback);
                    } else {
                        getSeedTaskReward(ChannelCode.getTaskType(channelCodeString), callback);
                    }
                }
                break;
            }
            case "BEHAVIOR_DEFAULT":
            default: {
                notifyCallback(callback, 0);
                break;
            }
        }
    }

    /**
     * Chooses a toast text and then always runs the daily task without a callback, because the
     * caller has already reported code 1.
     */
    private void showTaskToast(TaskType taskType, @NonNull Bundle bundle) {
        UserPointTask.DataBean.DailyTaskBean dailyTaskBean = UserGrowController.getInstance().findDailyTask(taskType);
        switch (taskType) {
            case TASK_READ_10: {
                // Trace for the four cases. With no bean and no pending one-off, the short fixed
                // text is used. With no bean and a pending one-off, the initial hint is kept. With
                // a bean and no pending one-off, the bean's desc plus the suffix is used. With a
                // bean and a pending one-off, the text goes back to the hint.
                String content = "看作品10分钟完成, 继续看7分钟有福利奖励";
                if (dailyTaskBean == null) {
                    if (needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) <= 0) {
                        content = "看作品10分钟完成！";
                    }
                } else {
                    content = dailyTaskBean.getDesc() + "完成！";
                    if(needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) > 0) {
                        content = "看作品10分钟完成, 继续看7分钟有福利奖励";
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    showToast(content);
                }
                executeDailyTask(taskType);
                break;
            }
            case TASK_READ_30: {
                String content = null;
                // Both branches assign content, so the emptiness check below passes unless desc
                // concatenation yields an empty string, which it cannot because a suffix is always
                // appended.
                if (dailyTaskBean == null) {
                    content = "看作品30分钟完成！";
                } else {
                    content = dailyTaskBean.getDesc() + "完成！";
                }
                if (!TextUtils.isEmpty(content)) {
                    showToast(content);
                }
                executeDailyTask(taskType);
                break;
            }
            default: {
                // Other types show a toast only when the daily task record exists, and they
                // execute the task either way.
                if (dailyTaskBean != null) {
                    showToast(dailyTaskBean.getDesc() + "完成！");
                }
                executeDailyTask(taskType);
                break;
            }
        }
    }

    /**
     * Each path ends in exactly one code 2, whether the gift succeeds or fails. For the
     * task-center icon page, code 2 is reported straight from the executor callback. For other
     * pages, the user task list is refreshed first and code 2 is reported when that refresh
     * succeeds or fails.
     */
    private void fetchFunGift(String source, @Nullable TaskCallback callback) {
        UserGrowController.GetUserTaskListener userTaskCallback = new UserGrowController.GetUserTaskListener() {
            @Override
            public void onSuccess(UserPointTask userPointTask) {
                notifyCallback(callback, 2);
            }

            @Override
            public void onFailure() {
                notifyCallback(callback, 2);
            }
        };

        TaskExecutor.ExecuteCallback executeCallback = new TaskExecutor.ExecuteCallback() {
            @Override
            public void onSuccess(TaskType type, String msg) {
                if (!"PAGE_TASK_CENTER_FETCH_FUN_GIFT_ICON".equalsIgnoreCase(source)) {
                    UserGrowController.getInstance().requestUserTasks(userTaskCallback, 500L);
                } else {
                    notifyCallback(callback, 2);
                }
            }

            @Override
            public void onFailure2(TaskType type, Throwable throwable) {
                if (!"PAGE_TASK_CENTER_FETCH_FUN_GIFT_ICON".equalsIgnoreCase(source)) {
                    UserGrowController.getInstance().requestUserTasks(userTaskCallback, 500L);
                } else {
                    notifyCallback(callback, 2);
                }
            }
        };

        TaskExecutor.getInstance().execute(TaskType.TASK_FUN_GIFT, executeCallback);
        // The success toast is shown right after execute() returns, so it appears before, and
        // regardless of, the gift's outcome.
        if ("PAGE_TASK_CENTER_FETCH_FUN_GIFT_ICON".equalsIgnoreCase(source)) {
            showToast("领取礼包成功");
        }
    }

    /**
     * Ignores the bundle and reports 0.
     */
    private void respondDefault(Bundle bundle, TaskCallback callback) {
        notifyCallback(callback, 0);
    }

    private void initialize() {
    }

    private void executeOneOffTask(TaskType taskType) {
    }

    /**
     * Receives the integer codes from notifyCallback; this class passes 0 through 5. It may be
     * invoked synchronously inside triggerByBehavior or later from executor and controller
     * callbacks, possibly on another thread.
     */
    public interface TaskCallback {
        void onResult(int returnCode);
    }
}
