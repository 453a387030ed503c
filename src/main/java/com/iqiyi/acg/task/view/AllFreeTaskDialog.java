/*
 * Shows the seven-day consecutive sign-in reward dialog and, once shown, claims today's reward.
 * onCreateView finds the header, the fun-gift row, the seven day items and the buttons, takes a
 * snapshot of the login state and the TASK_ALL_FREE_7 daily task, and paints everything through
 * refreshViews. onShown then handles a logged-in user in one of two ways: it runs the task through
 * TaskExecutor and animates today's item on success, or, if the task already ran today, animates
 * that item after a 400 ms timer. Confirm, close and the header tap all end in dismissDialog,
 * which marks the dialog dismissed, stops item animations and the timer, and removes the dialog.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.TaskExecutor;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.event.TaskResultEvent;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

public class AllFreeTaskDialog extends BaseTaskDialogFragment {
    /**
     * Set first thing in dismissDialog. confirmRequested and closeRequested return early once it
     * is true, so a tap that arrives after dismissal does nothing.
     */
    private volatile boolean dismissed;
    // Header related views.
    private FrameLayout headerContainer;
    private ImageView headerImage;
    // Fun gift task related views.
    private FrameLayout funGiftContainer;
    private TextView funGiftText;
    // Daily reward item views.
    private List<AllFreeTaskDialogItemView> itemViews = new ArrayList<>();

    private FrameLayout confirmButton;
    private TextView confirmText;
    private RelativeLayout closeButton;

    /**
     * The TASK_ALL_FREE_7 task looked up at view creation; its fuliTrDetailList supplies each
     * day's reward by 0-based index. When it is null, the items stay unbound.
     */
    private UserPointTask.DataBean.DailyTaskBean dailyTask;

    /**
     * Subscription of the delayed refresh started in scheduleRefresh. onBeforeDismiss disposes it
     * and clears the field, so setupCurrentItem does not fire after the dialog goes.
     */
    private Disposable timerDisposable;

    /**
     * Login state captured once in onCreateView. The header image, the button text and
     * confirmRequested read this snapshot, while the fun-gift row and onShown check the live
     * state.
     */
    private boolean loggedIn;
    /**
     * These three counters feed getTodayIndex, setupCurrentItem and the button label. lastDay also
     * suppresses the next-day animation.
     */
    private boolean lastDay;
    private boolean signedToday;
    private int signedDays;

    /**
     * Stops every day item's animations and the content view's animation. It then calls the base
     * dismissDialog, which runs onBeforeDismiss (disposing the timer) and removes the dialog. Null
     * entries are skipped.
     */
    private void releaseViews() {
        if (this.itemViews != null && itemViews.size() > 0) {
            for (AllFreeTaskDialogItemView itemView : itemViews) {
                if (itemView == null) {
                    continue;
                }
                itemView.clearAnimations();
            }
        }
        if (contentView != null) {
            contentView.clearAnimation();
        }

        super.dismissDialog();
    }

    /**
     * Maps the sign-in counters to the 0-based slot of today's item, always within 0..6. With
     * nothing signed, today is the last slot (6). A signedDays of 0 with today signed, or a
     * negative count, gives 0. Otherwise the days signed before today wrap every seven: signedDays
     * 3 gives 3 with today signed and 2 without; signedDays 8 with today signed gives 8 % 7 = 1.
     */
    private int getTodayIndex() {
        if (this.signedDays == 0 && !this.signedToday) {
            return 6;
        } else if (this.signedDays <= 0) {
            return 0;
        } else {
            return (this.signedDays - (this.signedToday ? 0 : 1)) % 7;
        }
    }

    /**
     * Repaints the header, button text, fun-gift row and all seven items from the fields and the
     * controller singletons. It touches views, so it must run after onCreateView has found them.
     */
    private void refreshViews() {
        // Update header background.
        int resId = R.drawable.pop_top_bg_frangipani_0;
        // A logged-out user keeps the _0 header. A logged-in user with no current seed in the
        // status bean gets _1. With a current seed and seed info, the level picks the image,
        // clamped to at most 4: levels 0..4 map to _1.._5, and level 9 also gives _5. A negative
        // level or missing seed info leaves _0.
        if (this.loggedIn) {
            SeedStatusBean seedStatusBean = SeedController.getInstance().getStatusBean();
            if (seedStatusBean != null && seedStatusBean.getData() != null
                    && seedStatusBean.getData().getCurrentSeed() != null) {
                SeedInfo seedInfo = SeedController.getInstance().getSeedInfo();
                if (seedInfo != null && seedInfo.getData() != null
                        && seedInfo.getData().getSeedInfo() != null) {
                    int level = seedInfo.getData().getSeedInfo().getLevel();
                    if (level > 4) {
                        level = 4;
                    }
                    switch (level) {
                        case 0:
                            resId = R.drawable.pop_top_bg_frangipani_1;
                            break;
                        case 1:
                            resId = R.drawable.pop_top_bg_frangipani_2;
                            break;
                        case 2:
                            resId = R.drawable.pop_top_bg_frangipani_3;
                            break;
                        case 3:
                            resId = R.drawable.pop_top_bg_frangipani_4;
                            break;
                        case 4:
                            resId = R.drawable.pop_top_bg_frangipani_5;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                resId = R.drawable.pop_top_bg_frangipani_1;
            }
        }

        headerImage.setImageResource(resId);

        // Update bottom button text.
        if (this.loggedIn) {
            confirmText.setText(getResources().getString(this.lastDay
                    ? R.string.task_all_free_bottom_btn_login_lastday
                    : R.string.task_all_free_bottom_btn_login_continue));
        } else {
            confirmText.setText(getResources().getString(R.string.task_all_free_bottom_btn_unlogin));
        }

        UserPointTask.DataBean.DailyTaskBean dailyTaskBean = UserGrowController.getInstance().findDailyTask(TaskType.TASK_FUN_GIFT);

        // The row needs a live login, a monthly member state of 1 and a fun-gift task whose
        // complete_num is not 1. Its text joins the task's desc and sub_title with a full-width
        // colon.
        if (UserInfoHelper.isLogin() && UserInfoHelper.getMonthlyMemberState() == 1
                && dailyTaskBean != null && dailyTaskBean.getComplete_num() != 1) {
            funGiftContainer.setVisibility(View.VISIBLE);
            funGiftText.setText(dailyTaskBean.getDesc() + "："
                    + dailyTaskBean.getSub_title());
        } else {
            funGiftContainer.setVisibility(View.GONE);
        }

        // Items before today are marked rewarded and items after it are still to reward. Today's
        // item is left plain (INIT) until setupCurrentItem animates it. Labels are 1-based, so
        // item 0 shows day 1.
        int todayIndex = getTodayIndex();
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); ++i) {
                AllFreeTaskDialogItemView itemView = itemViews.get(i);
                if (itemView == null) {
                    continue;
                }
                itemView.bindData(i + 1, getContinuousItem(i));
                if (i < todayIndex) {
                    itemView.setState(AllFreeTaskDialogItemView.ITEM_STATE.REWARDED);
                } else if (i > todayIndex) {
                    itemView.setState(AllFreeTaskDialogItemView.ITEM_STATE.TO_REWARD);
                } else {
                    itemView.setState(AllFreeTaskDialogItemView.ITEM_STATE.INIT);
                }
            }
        }
    }

    /**
     * Returns the reward bean for a 0-based day. It returns null when the task or its list is
     * missing or the index is out of range; bindData then returns early, leaving that item as
     * inflated.
     */
    private UserPointTask.DataBean.ContinuousItemBean getContinuousItem(int index) {
        if (dailyTask != null && dailyTask.fuliTrDetailList != null && index >= 0 && index < dailyTask.fuliTrDetailList.size()) {
            return dailyTask.fuliTrDetailList.get(index);
        }

        return null;
    }

    @Override
    public void onBeforeDismiss() {
        // Runs from closeRequested and from the base dismissDialog, so both exit paths cancel a
        // pending delayed refresh.
        RxHelper.dispose(timerDisposable);
        timerDisposable = null;
    }

    @Override
    public void onShown() {
        super.onShown();
        AcgTaskManager.INSTANCE.sendBlockPingBack("contin-sign", "yhco0101", null);

        // A logged-out user claims nothing here; the dialog stays as painted and the confirm
        // button leads to TaskCommonUtils.navigate.
        if (UserInfoHelper.isLogin()) {
            if (AcgTaskManager.INSTANCE.needExecuteAllFreeTaskToday()) {
                // Not executed yet today, execute the task.
                AcgTaskManager.INSTANCE.sendAllFreeTaskCompletedCountPingback();

                // On success, today's item plays its grant animation. Then either the fun-gift
                // behaviour is triggered or user tasks are re-requested after 500 ms, the show
                // date is recorded, and an EventMessage with code 18 carries a successful
                // TaskResultEvent. On failure, the dialog closes first, the same follow-up runs, a
                // toast appears and the event carries false.
                TaskExecutor.ExecuteCallback callback = new TaskExecutor.ExecuteCallback() {
                    @Override
                    public void onSuccess(TaskType task, String response) {
                        setupCurrentItem();

                        if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                            AcgTaskManager.INSTANCE.triggerByBehavior("BEHAVIOR_FETCH_FUN_GIFT", null);
                        } else {
                            UserGrowController.getInstance().requestUserTasks(null, 500L);
                        }

                        AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
                        EventBus.getDefault().post(new EventMessage(18, new TaskResultEvent(TaskType.TASK_ALL_FREE_7, true)));
                    }

                    @Override
                    public void onFailure2(TaskType task, Throwable e) {
                        dismissDialog();

                        if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                            AcgTaskManager.INSTANCE.triggerByBehavior("BEHAVIOR_FETCH_FUN_GIFT", null);
                        } else {
                            UserGrowController.getInstance().requestUserTasks(null, 500L);
                        }

                        ToastUtils2.showToast(QyContext.sAppContext, "奖励发放失败~请重启应用再试一次");
                        EventBus.getDefault().post(new EventMessage(18, new TaskResultEvent(TaskType.TASK_ALL_FREE_7, false)));
                    }
                };

                TaskExecutor.getInstance().execute(TaskType.TASK_ALL_FREE_7, callback, false);
            } else {
                // Already executed the task today.
                AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
                // The reward was already claimed today. The show date is still recorded, and
                // today's item is still animated after 400 ms through scheduleRefresh.
                scheduleRefresh(400);
            }
        }
    }

    @Override
    public void confirmRequested() {
        if (dismissed) {
            return;
        }
        AcgTaskManager.INSTANCE.sendClickPingBack("contin-sign", "yhco0101", "get_consign");

        // A logged-out user is sent on with the page source as KEY_PAGE_SOURCE, and only PAGE_HOME
        // (in any letter case) also sets the executed-toast flag. In every case the base
        // confirmRequested then dismisses the dialog through the overridden dismissDialog.
        if (!this.loggedIn) {
            //需要登录
            Bundle bundle = new Bundle();
            bundle.putString("KEY_PAGE_SOURCE", tag);
            if ("PAGE_HOME".equalsIgnoreCase(tag)) {
                bundle.putBoolean("TASK_ENABLE_EXECUTED_TOAST", true);
            }
            TaskCommonUtils.navigate(getActivity(), bundle);
        }

        super.confirmRequested();
    }

    @Override
    public void closeRequested() {
        if (dismissed) {
            return;
        }

        // Cancels the timer before onCloseRequested and the pingback. dismissDialog below reaches
        // onBeforeDismiss again through the base class.
        onBeforeDismiss();
        onCloseRequested();
        AcgTaskManager.INSTANCE.sendClickPingBack("contin-sign", "yhco0101", "cancel_consign");
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        // Set before teardown so that confirm and close taps arriving during or after it are
        // ignored.
        dismissed = true;
        releaseViews();
    }

    /**
     * Animates today's slot from getTodayIndex. Today's item plays its grant animation, and once
     * that ends the next day's item plays its tomorrow-tip animation unless lastDay is set. If the
     * items are not found yet (empty list), it returns without effect.
     */
    public void setupCurrentItem() {
        int todayIndex = getTodayIndex();
        if (todayIndex >= itemViews.size()) {
            return;
        }

        final AllFreeTaskDialogItemView todayView = itemViews.get(todayIndex);

        int nextIndex = todayIndex + 1;
        // After slot 6, the next item wraps to slot 0 (day 1) unless lastDay is set, which leaves
        // no next item. A signedDays of 13 also leaves none. An index of -1 or one out of range
        // gives a null nextItem.
        if (todayIndex == 6) {
            if (!lastDay) {
                nextIndex = 0;
            } else {
                nextIndex = -1;
            }
        } else if (todayIndex == 13 || signedDays == 13) {
            nextIndex = -1;
        }

        final AllFreeTaskDialogItemView nextItem = nextIndex >= 0 && nextIndex < itemViews.size()
                ? itemViews.get(nextIndex)
                : null;

        todayView.playGrantAnimation(new AllFreeTaskDialogItemView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (nextItem != null && !lastDay) {
                    nextItem.playCompleteAnimation();
                }
            }
        });
        // Set right after the animation starts. REWARDED fixes the cover at 0.6 with the tick
        // visible, which is where the grant animation ends. The 200 ms cover animator keeps
        // updating the alpha until it reaches 0.6.
        todayView.setState(AllFreeTaskDialogItemView.ITEM_STATE.REWARDED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialogfragment_all_free_task, null);

        headerContainer = (FrameLayout) contentView.findViewById(R.id.task_all_free_dialog_header_container);
        // Header tap: a logged-out user goes to login with a SeedHomeCallback holding this dialog,
        // and a logged-in user opens the seed_home page. The dialog is dismissed either way, right
        // after that starts.
        headerContainer.setOnClickListener(view -> {
            if (!UserInfoHelper.isLogin()) {
                UserInfoHelper.loginWithCallback(AppState.context, null, new SeedHomeCallback(this));
            } else {
                ActivityLauncher.openPage(AppState.context, "seed_home", null);
            }

            dismissDialog();
        });
        headerImage = (ImageView) contentView.findViewById(R.id.task_all_free_dialog_header_img);

        funGiftContainer = (FrameLayout) contentView.findViewById(R.id.task_all_free_dialog_fun_gift_container);
        funGiftText = contentView.findViewById(R.id.task_all_free_dialog_fun_gift_txt);

        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }
        itemViews.clear();
        // The order matters: the list index is the day slot used by getTodayIndex, refreshViews
        // and setupCurrentItem.
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_1));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_2));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_3));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_4));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_5));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_6));
        itemViews.add((AllFreeTaskDialogItemView) contentView.findViewById(R.id.task_all_free_dialog_item_7));

        confirmButton = (FrameLayout) contentView.findViewById(R.id.task_all_free_dialog_confirm_btn);
        confirmButton.setOnClickListener(v -> confirmRequested());
        confirmText = (TextView) contentView.findViewById(R.id.task_all_free_dialog_confirm_txt);

        closeButton = (RelativeLayout) contentView.findViewById(R.id.task_all_free_dialog_close_btn);
        closeButton.setOnClickListener(v -> closeRequested());

        // Both values are taken before refreshViews, which reads loggedIn and dailyTask.
        loggedIn = UserInfoHelper.isLogin();
        dailyTask = UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7);
        refreshViews();

        return contentView;
    }

    @Override
    public AllFreeTaskDialog setSkipExitAnimation(boolean skipExitAnimation) {
        super.setSkipExitAnimation(skipExitAnimation);
        return this;
    }

    /**
     * A delay of zero or less animates at once on the calling thread. Otherwise a timer fires
     * after delay ms, is observed on the main thread, and setupCurrentItem runs there.
     */
    public void scheduleRefresh(long delay) {
        if (delay <= 0) {
            setupCurrentItem();
        } else {
            Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that onBeforeDismiss can dispose the timer if the dialog goes before
                    // it fires.
                    timerDisposable = d;
                }

                @Override
                public void onComplete() {
                    // Completion and error both clear the stored disposable and still animate
                    // today's item. The single timer value delivered to onNext is ignored.
                    onBeforeDismiss();
                    setupCurrentItem();
                }

                @Override
                public void onNext(Long aLong) {

                }

                @Override
                public void onError(Throwable e) {
                    onBeforeDismiss();
                    setupCurrentItem();
                }
            });
        }
    }
}
