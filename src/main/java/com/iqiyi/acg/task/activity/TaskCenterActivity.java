/*
 * Drives a task-center screen built on one ListView. A user header, optional blocks for a
 * seven-day or continuous sign-in task, a gift block for monthly members, one-off tasks and key
 * tasks are stacked as list headers above an adapter of daily tasks. Every load goes through
 * loadTaskDelayed into UserGrowController, and the answer reaches taskCallback, which rebuilds all
 * header blocks and the adapter items from scratch. Sign-in runs through doSignIn; its result is
 * posted to EventBus by signCallback and comes back through onMessageEvent, which shows a reward
 * dialog and schedules a reload. The flags signPendingLogin and oneOffPending remember an action
 * begun while logged out, and onResume finishes it once the user is back and logged in.
 */
package com.iqiyi.acg.task.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baselist.BaseListAdapter;
import com.iqiyi.acg.runtime.baselist.ListViewHolder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.TaskRewardController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.event.SignResultEvent;
import com.iqiyi.acg.task.event.TaskResultEvent;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.acg.task.view.ContinuousTaskDialogFragment;
import com.iqiyi.acg.task.view.ContinuousTaskItemView;
import com.iqiyi.acg.task.view.ContinuousTaskRuleDialogFragment;
import com.iqiyi.acg.task.view.EveryDayTaskDialogFragment;
import com.iqiyi.acg.task.view.GeneralFreeTaskItemView;
import com.iqiyi.acg.task.view.SignRuleDialogFragment;
import com.iqiyi.acg.task.view.TaskCenterUserInfoHeadView;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.beans.task.UserPointTask.DataBean.DailyTaskBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener, so a swipe on refreshLayout ends in onRefresh and
 * takes the same loadData path that the error views' retry taps use.
 */
public class TaskCenterActivity extends AcgBaseCompatActivity implements SwipeRefreshOverScrollLayout.OnRefreshListener {
    private LinearLayout taskCenterContainer;
    private ImageView backBtn;
    private ListView taskListView;
    private BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> taskAdapter;
    private LoadingView loadingView;

    private TaskCenterUserInfoHeadView userInfoHeadView;
    private RelativeLayout userIconContainer;
    private SimpleDraweeView userIcon;
    private TextView userLevelTxt;
    private View userLevelProgressBar;
    private TextView userLevelProgressTxt;
    private TextView userEnergyTxt;

    private View dailyHeaderView;
    private ViewGroup oneOffTaskGroup;
    private ViewGroup mainTaskGroup;
    private ViewGroup keyTaskGroup;
    private ViewGroup funGiftGroup;

    private SwipeRefreshOverScrollLayout refreshLayout;

    /**
     * Set once in initView from the KEY_AUTO_SIGN extra, and only for a user already logged in;
     * the next successful load then signs in. Only doSignIn clears it, and only after its network
     * check passes, so a sign-in blocked by no network is tried again on the next successful load.
     */
    private boolean pendingAutoSign;
    /**
     * Marks a sign-in requested while logged out. onResume checks it after the user comes back
     * from navigate and calls doSignIn once a login is present.
     */
    private boolean signPendingLogin;

    /**
     * Set when a one-off collect or follow task is tapped while logged out. onResume later uses it
     * to show a toast if the cached one-off list has nothing left to do, then clears it.
     */
    private volatile boolean oneOffPending;

    /**
     * Holds the in-flight first-login gift request. A non-null, undisposed value means a request
     * is running, and receiveFirstLoginGift uses that to drop repeated taps.
     */
    private Disposable firstLoginDisposable;
    /**
     * Holds the delayed action started in onResume, so a second resume inside the 500 ms window
     * does not start another timer.
     */
    private Disposable timerDisposable;
    /**
     * When non-empty, it wins over pageSource in doSignIn, which resets it to null after each
     * attempt that gets past the network check.
     */
    private String pageSourceOverride;

    /**
     * True after a failed load until the next success. onFailure uses it so that only a second
     * failure in a row adds a toast on top of the error view.
     */
    private boolean networkErrorShown = false;
    /**
     * Source tag handed to the task manager on sign-in. When the intent has extras it is replaced
     * by the KEY_PAGE_SOURCE extra, with this same value as the fallback.
     */
    private String pageSource = "PAGE_TASK_CENTER";

    /**
     * Receives every task-list response requested through loadTaskDelayed, so it is the single
     * place that rebuilds the page. onDestroy sets it to null.
     */
    private UserGrowController.GetUserTaskListener taskCallback = new UserGrowController.GetUserTaskListener() {
        @Override
        public void onSuccess(UserPointTask task) {
            // A success resets the failure streak, so the next failure shows only the error view
            // and no toast.
            networkErrorShown = false;
            loadingView.hideLoading();
            refreshLayout.setRefreshing(false);
            // A response without data leaves the old blocks in place and turns the loading view
            // into a retry view. Tapping it shows the loading look (type 0) only when the network
            // is up, but reloads either way.
            if (task == null || task.getData() == null) {
                loadingView.setLoadType(3);
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetUtils.isNetworkAvailable(view.getContext())) {
                            loadingView.setLoadType(0);
                        }
                        loadData();
                    }
                });
                return;
            }
            UserPointTask.DataBean data = task.getData();
            // Missing score info falls back to level 0 and a placeholder progress text, so an
            // absent score block does not throw here.
            userLevelTxt.setText(getResources().getString(R.string.task_center_user_level_txt, (data.getScore_info() == null ? 0 : data.getScore_info().getLevel())));
            userLevelProgressTxt.setText(data.getScore_info() == null ? "元气值 -/-" :
                    getResources().getString(R.string.task_center_user_level_progress_txt, data.getScore_info().getScore(), data.getScore_info().getNext_level_score()));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userLevelProgressBar.getLayoutParams();
            int targetWidth = 0;
            // The width is the full bar length scaled by score over next-level score; a zero in
            // either value keeps it at 0 and avoids dividing by zero. Example: a 200 px bar with
            // score 30 and next level 120 gives 200 * 30 / 120 = 50 px. The dimension is cast to
            // int before the integer multiply and divide, so the result truncates.
            if (data.getScore_info() != null && data.getScore_info().getScore() != 0 && data.getScore_info().getNext_level_score() != 0) {
                targetWidth = (int) getResources().getDimension(R.dimen.task_center_user_level_progress_length) * data.getScore_info().getScore() / data.getScore_info().getNext_level_score();
            }
            layoutParams.width = targetWidth;
            userLevelProgressBar.setLayoutParams(layoutParams);
            userEnergyTxt.setText(formatFuli(data.getScore_info()));

            // Key tasks are collected into a fresh list because their block is built only when
            // something is left after filtering.
            List<UserPointTask.DataBean.DailyTaskBean> filtered = new ArrayList<>();
            if (!CollectionUtils.isEmpty(task.getData().getKey_task())) {
                for (UserPointTask.DataBean.DailyTaskBean bean : task.getData().getKey_task()) {
                    // first-login gift tasks are hidden once claimed
                    if (bean.getTask_type() == 10 && bean.getComplete_num() >= 1) {
                        continue;
                    }
                    filtered.add(bean);
                }
            }

            // Every block header is detached and emptied before the rebuild, so repeated loads do
            // not stack copies. userInfoHeadView is never removed, so it stays the first header
            // and each rebuilt block is added after it.
            taskListView.removeHeaderView(oneOffTaskGroup);
            taskListView.removeHeaderView(mainTaskGroup);
            taskListView.removeHeaderView(funGiftGroup);
            taskListView.removeHeaderView(dailyHeaderView);
            taskListView.removeHeaderView(keyTaskGroup);

            if (oneOffTaskGroup != null) oneOffTaskGroup.removeAllViews();
            if (mainTaskGroup != null) mainTaskGroup.removeAllViews();
            if (funGiftGroup != null) funGiftGroup.removeAllViews();
            if (keyTaskGroup != null) keyTaskGroup.removeAllViews();

            // The order of these calls fixes the on-screen order: main sign-in block, fun gift,
            // one-off, key tasks, then the daily header. Each create method reads
            // getHeaderViewsCount when it runs to choose its divider, so reordering the calls
            // changes which dividers show.
            if (data != null) {
                // The free-task list is tried first. The continuous-task list gets a turn only
                // when the free-task list yields no seven-day or continuous block.
                mainTaskGroup = createMainTaskView(data.getFree_task());
                if (mainTaskGroup != null) {
                    taskListView.addHeaderView(mainTaskGroup);
                } else {
                    mainTaskGroup = createMainTaskView(data.getContinuous_task());
                    if (mainTaskGroup != null) {
                        taskListView.addHeaderView(mainTaskGroup);
                    }
                }

                // createFunGiftView returns null unless its login, membership and seven-day-task
                // conditions hold, so other users get no gift block.
                funGiftGroup = createFunGiftView(data.getFun_gift());
                if (funGiftGroup != null) {
                    taskListView.addHeaderView(funGiftGroup);
                }

                oneOffTaskGroup = createOneOffTaskView(data.getOneoff_task());
                if (oneOffTaskGroup != null) {
                    taskListView.addHeaderView(oneOffTaskGroup);
                }
            }
            // When nothing is left after filtering, keyTaskGroup still points at the previous
            // view, emptied and detached, and it is not added again.
            if (filtered.size() > 0) {
                keyTaskGroup = createKeyTaskView(filtered);
                taskListView.addHeaderView(keyTaskGroup);
            }

            // The daily header is added back only when daily tasks exist. With none, no header
            // comes back and updateDailyTasks hands the adapter an empty list.
            if (data != null && data.getDaily_task() != null && data.getDaily_task().size() > 0) {
                dailyHeaderView = createDailyTaskHeader();
                taskListView.addHeaderView(dailyHeaderView);
            }
            // Runs after the blocks are built; its filters look tasks up through findDailyTask
            // rather than reading the bean list alone.
            updateDailyTasks(data);

            loadingView.setVisibility(View.GONE);
            // An auto-sign request is handled here, after the blocks exist, because doSignIn picks
            // its path from the loaded tasks through findDailyTask. If the user is no longer
            // logged in, it becomes a pending sign-in that onResume completes after navigate
            // returns.
            if (pendingAutoSign) {
                if (!UserInfoHelper.isLogin()) {
                    TaskCommonUtils.navigate(TaskCenterActivity.this, null);
                    signPendingLogin = true;
                } else {
                    doSignIn();
                }
            }
        }

        @Override
        public void onFailure() {
            // networkErrorShown is checked before it is set, so the first failure after a success
            // only shows the error view, and a second failure in a row also shows the toast.
            if (networkErrorShown) {
                ToastUtils2.showToast(TaskCenterActivity.this, "网络未连接,请检查网络设置");
            }
            networkErrorShown = true;
            refreshLayout.setRefreshing(false);
            loadingView.setLoadType(2);
            loadingView.setVisibility(View.VISIBLE);
            // Same retry rule as the empty-data case: the loading look appears only with network,
            // but the reload always runs.
            loadingView.setOnClickListener(v -> {
                if (NetUtils.isNetworkAvailable(v.getContext())) {
                    loadingView.setLoadType(0);
                }
                loadData();
            });
        }
    };

    /**
     * Turns sign results into EventBus messages: kind 5 with a TaskResultEvent for any task type,
     * plus kind 19 with a SignResultEvent for TASK_SIGN. onMessageEvent acts on kind 5, so the
     * reward UI is driven by the bus rather than by this callback.
     */
    private UserGrowController.SendUserGrowListener signCallback = new UserGrowController.SendUserGrowListener() {
        @Override
        public void onSuccess(TaskType taskType, boolean is_success, String reward_result) {
            EventBus.getDefault().post(new EventMessage(5, new TaskResultEvent(is_success, taskType, reward_result)));
            if (taskType == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new EventMessage(19, new SignResultEvent(is_success)));
            }
        }

        // A failure is posted as an unsuccessful event with no reward text, and onMessageEvent
        // ignores unsuccessful events.
        @Override
        public void onFailure(TaskType taskType) {
            EventBus.getDefault().post(new EventMessage(5, new TaskResultEvent(false, taskType, null)));
            if (taskType == TaskType.TASK_SIGN) {
                EventBus.getDefault().post(new EventMessage(19, new SignResultEvent(false)));
            }
        }
    };

    /**
     * Picks the sign-in route from the loaded tasks. A seven-day free task goes through
     * AcgTaskManager.triggerByBehavior; otherwise a continuous task is sent as a "sign_in" grow
     * request answered by signCallback; with neither, nothing is sent. Without network it shows a
     * toast and returns before touching any flag, so pending sign-ins are kept.
     */
    private void doSignIn() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, getResources().getString(R.string.task_fail_net_error));
            return;
        }
        if (UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7) != null) {
            // The override set by the seven-day block's button wins over the page source. Example:
            // a tap there sets PAGE_TASK_CENTER_SIGN_ICON, which matches the check below and turns
            // on the executed toast, while a source tag outside those three does not.
            String source = TextUtils.isEmpty(pageSourceOverride) ? pageSource : pageSourceOverride;
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SIGN_IN");
            bundle.putString("KEY_PAGE_SOURCE", source);
            if ("PAGE_HOME_SIGN_ICON".equalsIgnoreCase(source) || "PAGE_TASK_CENTER".equalsIgnoreCase(source) || "PAGE_TASK_CENTER_SIGN_ICON".equalsIgnoreCase(source)) {
                bundle.putBoolean("TASK_ENABLE_EXECUTED_TOAST", true);
            }
            AcgTaskManager.INSTANCE.triggerByBehavior(bundle, null);
        } else if (UserGrowController.getInstance().findDailyTask(TaskType.TASK_CONTINUE) != null) {
            UserGrowController.getInstance().sendUserGrow(TaskCommonUtils.buildCommonParams(), "sign_in",
                    TaskType.TASK_CONTINUE, signCallback);
        }
        // Flags are cleared on every path past the network check, including when neither task was
        // found, so each pending sign-in is tried only once.
        pendingAutoSign = false;
        signPendingLogin = false;
        pageSourceOverride = null;
    }

    private void openRankPage() {
        ActivityLauncher.launch(this, "merge_rank", null);
    }

    /**
     * Used by handleBuyTask and passes action "1". handleShareTask opens the same route through
     * openRankPage with no bundle.
     */
    private void openRankPageWithAction() {
        Bundle b = new Bundle();
        b.putString("action", "1");
        ActivityLauncher.launch(this, "merge_rank", b);
    }

    /**
     * Requests the first-login gift one request at a time: a live firstLoginDisposable makes extra
     * taps return. Success opens TaskCompletionActivity with three string resources, and failure
     * shows a toast. Both handlers dispose and null the field so a later tap can request again.
     */
    private void receiveFirstLoginGift() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, "网络未连接,请检查网络设置");
            return;
        }
        if (firstLoginDisposable != null && !firstLoginDisposable.isDisposed()) {
            return;
        }
        firstLoginDisposable = TaskRewardController.getInstance().requestLoginGift(new Action() {
            @Override
            public void run() throws Exception {
                String title = getString(R.string.integral_task_first_login);
                String sub_title = getString(R.string.integral_task_first_login_gift);
                String tip = getString(R.string.integral_task_first_login_gift_tip);
                TaskCompletionActivity.start(TaskCenterActivity.this, title, sub_title, tip);
                firstLoginDisposable.dispose();
                firstLoginDisposable = null;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils2.showToast(TaskCenterActivity.this, "领取失败");
                firstLoginDisposable.dispose();
                firstLoginDisposable = null;
            }
        });
    }

    /**
     * The divider shows only when a block already sits between the user header and this one, that
     * is, when more than one header exists at call time. Right after initView only the user header
     * exists, so the divider starts hidden.
     */
    private View createDailyTaskHeader() {
        View header = getLayoutInflater().inflate(R.layout.view_task_center_header, null);
        if (taskListView != null && taskListView.getHeaderViewsCount() > 1) {
            header.findViewById(R.id.task_center_block_divide).setVisibility(View.VISIBLE);
        } else {
            header.findViewById(R.id.task_center_block_divide).setVisibility(View.GONE);
        }
        return header;
    }

    /**
     * Rows come from updateDailyTasks through setItems. bindView resets every view it touches,
     * including the question icon's visibility and listener, because ListView reuses row views for
     * other tasks.
     */
    private BaseListAdapter<UserPointTask.DataBean.DailyTaskBean> createDailyTaskAdapter() {
        return new BaseListAdapter<UserPointTask.DataBean.DailyTaskBean>(this, R.layout.item_task_listview) {
            @Override
            public void bindView(ListViewHolder holder, final UserPointTask.DataBean.DailyTaskBean bean, int position) {
                final TaskType taskType = TaskType.getTaskType(bean.getTask_type());
                ImageView imageView = (ImageView) holder.findViewById(R.id.task_item_img);
                // Types without an icon here clear the image, so a reused row does not keep
                // another task's icon.
                switch (taskType) {
                    case TASK_SIGN:
                        imageView.setImageResource(R.drawable.icon_signin);
                        break;
                    case TASK_READ_30:
                        imageView.setImageResource(R.drawable.icon_readtime_30min);
                        break;
                    case TASK_COLLECT:
                        imageView.setImageResource(R.drawable.icon_collect_taskcenter);
                        break;
                    case TASK_READ_10:
                        imageView.setImageResource(R.drawable.icon_readtime_10min);
                        break;
                    case TASK_BUY:
                        imageView.setImageResource(R.drawable.icon_pay);
                        break;
                    case TASK_SHARE:
                        imageView.setImageResource(R.drawable.icon_share);
                        break;
                    default:
                        imageView.setImageDrawable(null);
                        break;
                }
                TextView tv = ((TextView) holder.findViewById(R.id.tv_title_taskcenter));
                if (taskType == TaskType.TASK_BUY) {
                    tv.setText("购买漫画满800奇豆");
                } else {
                    tv.setText(bean.getDesc());
                }
                ((TextView) holder.findViewById(R.id.tv_desc_taskcenter)).setText(bean.getSub_title());
                // Only sign-in and buy rows get the rule icon. Its dialog reads the rules from
                // UserGrowController's cached task at tap time, not from the bound bean.
                if (taskType == TaskType.TASK_SIGN || taskType == TaskType.TASK_BUY) {
                    ImageView imageView1 = ((ImageView) holder.findViewById(R.id.iv_que_taskcenter));
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SignRuleDialogFragment signRuleDialog = new SignRuleDialogFragment();
                            UserPointTask task = UserGrowController.getInstance().getUserPointTask();
                            if (task != null && task.getData() != null && task.getData().getScore_rule() != null) {
                                // Arguments are set only when at least one of the two rule texts
                                // is non-empty; otherwise the dialog is shown with no arguments.
                                // When one text exists, the row's type still decides which text
                                // goes in, so a sign row can carry an empty sign text if only the
                                // buy text is set.
                                if (!TextUtils.isEmpty(task.getData().getScore_rule().sign_in_desc) || !TextUtils.isEmpty(task.getData().getScore_rule().buy_desc)) {
                                    Bundle bundle = new Bundle();
                                    UserPointTask.DataBean.ScoreRuleBean scoreRuleBean = task.getData().getScore_rule();
                                    String content;
                                    String title;
                                    if (taskType == TaskType.TASK_SIGN) {
                                        content = scoreRuleBean.sign_in_desc;
                                        title = "签到规则";
                                    } else {
                                        content = scoreRuleBean.buy_desc;
                                        title = "购买奖励规则";
                                    }

                                    bundle.putString("signrule", content);
                                    bundle.putString("title", title);
                                    signRuleDialog.setArguments(bundle);
                                }
                            }
                            signRuleDialog.showFragment(getSupportFragmentManager(), "signrule");
                            AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "yhtc0301", "signfaq", null);
                        }
                    });
                } else {
                    // Hidden and given no handler for other types, so a reused sign or buy row
                    // loses its rule icon and its click.
                    ImageView imageView1 = ((ImageView) holder.findViewById(R.id.iv_que_taskcenter));
                    imageView1.setVisibility(View.GONE);
                    imageView1.setOnClickListener(null);
                }
                TextView textView = ((TextView) holder.findViewById(R.id.tv_item_taskcenter));
                bindTaskButton(textView, bean);
            }
        };
    }

    /**
     * Adds the user header before any block, so it stays at position zero, and onSuccess never
     * removes it. The level, progress and energy views are kept in fields that taskCallback fills
     * after each load.
     */
    private void initUserInfoHead() {
        userInfoHeadView = new TaskCenterUserInfoHeadView(this);
        taskListView.addHeaderView(userInfoHeadView);
        userIconContainer = (RelativeLayout) userInfoHeadView.findViewById(R.id.task_center_user_icon_container);
        userIcon = (SimpleDraweeView) userInfoHeadView.findViewById(R.id.task_center_user_icon);
        userLevelTxt = (TextView) userInfoHeadView.findViewById(R.id.task_center_user_level_txt);
        userLevelProgressBar = userInfoHeadView.findViewById(R.id.task_center_user_level_progress_bar);
        userLevelProgressTxt = (TextView) userInfoHeadView.findViewById(R.id.task_center_user_level_progress_txt);
        userEnergyTxt = (TextView) userInfoHeadView.findViewById(R.id.task_center_user_energy_txt);

        // The avatar area and the level area send the same click pingback and open the same H5
        // page; the energy area opens the energy_station route instead.
        userIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0201", "rank_up");
                openH5Page("https://m.comic.example/comic/degree_privilege", "等级攻略");
            }
        });
        userInfoHeadView.findViewById(R.id.task_center_user_level_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0201", "rank_up");
                        openH5Page("https://m.comic.example/comic/degree_privilege", "等级攻略");
                    }
                }
        );
        userInfoHeadView.findViewById(R.id.task_center_user_energy_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0201", "energym");
                        ActivityLauncher.launch(view.getContext(), "energy_station", null);
                    }
                }
        );
        // A tap on the header itself calls TaskCommonUtils.navigate. refreshLoginState makes the
        // header clickable only while logged out and the avatar area clickable only while logged
        // in.
        userInfoHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskCommonUtils.navigate(TaskCenterActivity.this, null);
            }
        });
    }

    /**
     * Runs on every resume, so the header switches between the logged-in and logged-out containers
     * after the user returns from navigate. An empty icon URL falls back to the default avatar.
     */
    private void refreshLoginState() {
        if (UserInfoHelper.isLogin()) {
            findViewById(R.id.login_container).setVisibility(View.VISIBLE);
            findViewById(R.id.unlogin_container).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(UserInfoHelper.getUserIcon())) {
                userIcon.setImageURI(Uri.parse(UserInfoHelper.getUserIcon()));
            } else {
                userIcon.setImageResource(R.drawable.bg_default_image_avator);
            }
            userInfoHeadView.setClickable(false);
            userIconContainer.setClickable(true);
        } else {
            findViewById(R.id.login_container).setVisibility(View.GONE);
            findViewById(R.id.unlogin_container).setVisibility(View.VISIBLE);
            userIcon.setImageResource(R.drawable.bg_default_image_avator);
            userInfoHeadView.setClickable(true);
            userIconContainer.setClickable(false);
        }
    }

    /**
     * Immediate load used by pull-to-refresh and by the retry views; onResume and the post-sign
     * refreshes use delays instead.
     */
    private void loadData() {
        loadTaskDelayed(0);
    }

    /**
     * Reports the day count the current sign-in will reach: consecutive_days plus one. Example: 4
     * recorded days send "signdays" with "5". Nothing is sent when there is no continuous task.
     */
    private void reportSignDaysPingback() {
        UserPointTask.DataBean.DailyTaskBean continuousTaskBean = UserGrowController.getInstance().findDailyTask(TaskType.TASK_CONTINUE);
        if (continuousTaskBean != null) {
            int days = continuousTaskBean.getConsecutive_days() + 1;
            Map<String, String> p = new HashMap<>();
            p.put("zdy", "signdays");
            p.put("zdydata", String.valueOf(days));
            AcgTaskManager.INSTANCE.sendCustomizedPingback(p);
        }
    }

    /**
     * Must run after setContentView so the list, loading view and refresh layout exist. It builds
     * the header skeleton with null data, reads the intent extras last, and leaves the real blocks
     * to taskCallback.
     */
    private void initView() {
        backBtn = (ImageView) findViewById(R.id.task_center_back_btn);
        backBtn.setOnClickListener(v -> finish());

        taskListView = (ListView) findViewById(R.id.lv_taskcenter);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        refreshLayout = (SwipeRefreshOverScrollLayout) findViewById(R.id.ptr_task_center);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff7aaa"));
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshOverScrollLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshOverScrollLayout parent, @Nullable View child) {
                // Returns true, meaning the list can still scroll up and the refresh gesture must
                // not start, only when the list has children and is not at its very top: the first
                // visible position is not 0, or the first child is offset from the top padding. An
                // empty list returns false, so refresh is always allowed then.
                return !(taskListView.getChildCount() <= 0)
                        && (taskListView.getChildCount() <= 0
                        || taskListView.getFirstVisiblePosition() != 0
                        || taskListView.getChildAt(0).getTop() != taskListView.getPaddingTop());
            }
        });

        // Each create call below gets a null list and returns null, so after this block only the
        // user header and the daily header are attached when the adapter is set.
        taskAdapter = createDailyTaskAdapter();
        initUserInfoHead();
        mainTaskGroup = createMainTaskView(null);
        if (mainTaskGroup != null) {
            taskListView.addHeaderView(mainTaskGroup);
        }
        funGiftGroup = createFunGiftView(null);
        if (funGiftGroup != null) {
            taskListView.addHeaderView(funGiftGroup);
        }
        oneOffTaskGroup = createOneOffTaskView(null);
        if (oneOffTaskGroup != null) {
            taskListView.addHeaderView(oneOffTaskGroup);
        }
        dailyHeaderView = createDailyTaskHeader();
        taskListView.addHeaderView(dailyHeaderView);
        taskListView.setAdapter(taskAdapter);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Auto-sign is armed only for a user logged in at launch; a logged-out launch
                // ignores KEY_AUTO_SIGN.
                pendingAutoSign = bundle.getBoolean("KEY_AUTO_SIGN", false) && UserInfoHelper.isLogin();
                pageSource = bundle.getString("KEY_PAGE_SOURCE", "PAGE_TASK_CENTER");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView below is this class's override, which nests the page layout; initView
        // depends on it having run first.
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor2(this, 1, true, 0);
        setContentView(R.layout.activity_taskcenter_container);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Disposes any running gift request and resume timer so their handlers no longer run for
        // this activity, then drops both callbacks.
        super.onDestroy();

        if (firstLoginDisposable != null && !firstLoginDisposable.isDisposed()) {
            firstLoginDisposable.dispose();
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        taskCallback = null;
        signCallback = null;
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            case 5:
                TaskResultEvent obj = (TaskResultEvent) event.obj;
                if (obj == null) {
                    return;
                }
                if (!obj.success) {
                    return;
                }
                switch (obj.taskType) {
                    case TASK_SIGN: {
                        // When a continuous task exists, the continuous reward dialog is shown;
                        // otherwise the plain daily sign dialog is used, if a TASK_SIGN daily task
                        // exists.
                        DailyTaskBean dailyTaskBean = UserGrowController.getInstance().findDailyTask(TaskType.TASK_CONTINUE);
                        if (dailyTaskBean != null) {
                            int days = dailyTaskBean.getConsecutive_days();
                            boolean signToday = dailyTaskBean.getComplete_num() == 1;
                            // The dialog day is worked out from the counts held before the reload:
                            // when today is already marked complete, one is taken off. Example: 3
                            // consecutive days with complete_num 1 gives day 2; with complete_num
                            // 0 it gives day 3.
                            int currentDay = days - (signToday ? 1 : 0);
                            int fuli = 0;
                            int energy = 0;
                            try {
                                // Reward amounts come from the JSON in rewardResult, keys "fuli"
                                // and "score". If parsing fails, both stay 0 and the dialog still
                                // opens.
                                JSONObject jsonObject = new JSONObject(obj.rewardResult);
                                fuli = jsonObject.getInt("fuli");
                                energy = jsonObject.getInt("score");
                            } catch (Exception e) {
                                AcgLog.logNetMessage(e.getMessage());
                            }
                            ContinuousTaskDialogFragment continuousTaskDialogFragment = new ContinuousTaskDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("DAY_CURRENT", currentDay);
                            bundle.putInt("REWARD_TYPE_YUAN_QI", fuli);
                            bundle.putInt("REWARD_TYPE_ENERGY", energy);
                            continuousTaskDialogFragment.setArguments(bundle);
                            continuousTaskDialogFragment.showFragment(getSupportFragmentManager(), "continuous_reward");
                            // The 800 ms delayed reload runs after the dialog is shown, so the
                            // blocks pick up the new sign state.
                            loadTaskDelayed(800);
                            AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "1900300", String.valueOf(currentDay), null);
                        } else {
                            DailyTaskBean t = UserGrowController.getInstance().findDailyTask(TaskType.TASK_SIGN);
                            if (t != null) {
                                EveryDayTaskDialogFragment dialogFragment = new EveryDayTaskDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("task_type", TaskType.TASK_SIGN.getTaskType());
                                bundle.putInt("every_reward_fuli", t.getEvery_reward_fuli());
                                bundle.putInt("every_reward_score", t.getEvery_reward_score());
                                bundle.putInt("next_reward_fuli", t.getNext_reward_fuli());
                                bundle.putInt("next_reward_score", t.getNext_reward_score());
                                bundle.putString("comic_id", "");
                                dialogFragment.setArguments(bundle);
                                dialogFragment.showFragment(getSupportFragmentManager(), "signin");
                                loadTaskDelayed(800);
                                AcgTaskManager.INSTANCE.sendCustomizedPingback("taskcenter", "", "", "", "signdone", null, null, null);
                            }
                        }
                        break;
                    }
                    case TASK_CONTINUE: {
                        // The day-count pingback is sent before the follow-up TASK_SIGN request.
                        // That request reuses signCallback, so its result comes back into this
                        // method under TASK_SIGN.
                        reportSignDaysPingback();
                        UserGrowController.getInstance().sendUserGrowWithOptions(TaskCommonUtils.buildCommonParams(), "sign_in",
                                TaskType.TASK_SIGN, signCallback, true);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onResume() {
        // Refreshes the login views and reloads after 500 ms on every resume. When the user is
        // logged in and an action was left pending while logged out, a 500 ms timer delivered on
        // the main thread replays it, and the timerDisposable check stops timers from overlapping.
        super.onResume();
        refreshLoginState();
        loadTaskDelayed(500);
        if (UserInfoHelper.isLogin() && (signPendingLogin || oneOffPending)) {
            if (timerDisposable == null || timerDisposable.isDisposed()) {
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        // doSignIn clears signPendingLogin itself only after its network check;
                        // clearing it here as well means a request made with no network is dropped
                        // rather than kept.
                        if (signPendingLogin) {
                            doSignIn();
                            signPendingLogin = false;
                        }

                        // The one-off check reads UserGrowController's cached task data. It shows
                        // a toast only when that data has one-off tasks and none is unfinished,
                        // and it clears the flag in every case.
                        if (oneOffPending) {
                            UserPointTask task = UserGrowController.getInstance().getUserPointTask();
                            if (task != null && task.getData() != null && !CollectionUtils.isEmpty(task.getData().getOneoff_task())) {
                                if (!hasUnfinishedTask(task.getData().getOneoff_task())) {
                                    ToastUtils2.showToast(TaskCenterActivity.this, "你已经完成福利任务哟");
                                }
                            }
                            oneOffPending = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks drop the disposable so the next resume can start
                        // a fresh timer.
                        timerDisposable.dispose();
                        timerDisposable = null;
                    }

                    @Override
                    public void onComplete() {
                        timerDisposable.dispose();
                        timerDisposable = null;
                    }
                });
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        taskCenterContainer = (LinearLayout) findViewById(R.id.activity_task_center_container);
        LayoutInflater.from(this).inflate(R.layout.activity_taskcenter, taskCenterContainer, true);
    }

    /**
     * Result 1 means already signed: it shows a toast with the next rewards from the TASK_SIGN
     * task, when one is found. Result 0 sends a sign pingback and starts doSignIn. Other values do
     * nothing.
     */
    private void handleSignAction(int result) {
        if (result == 1) {
            UserPointTask.DataBean.DailyTaskBean task = UserGrowController.getInstance().findDailyTask(TaskType.TASK_SIGN);
            if (task != null) {
                ToastUtils2.showToast(this, "今日已签到！明天再来，元气值+" + task.getNext_reward_score() + "，能量币+" +
                        task.getNext_reward_fuli());
                AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null, "signed", null);
            }
        } else if (result == 0) {
            AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null, "sign", null);
            doSignIn();
        }
    }

    /**
     * Returns null for a null or empty list, or when no task has the continuous or seven-day type,
     * and callers treat null as "no block". A continuous task gets the seven-cell streak view with
     * a sign button; a seven-day free task gets the free-task view. Null entries are skipped, and
     * among several continuous tasks the last one seen is kept.
     */
    private ViewGroup createMainTaskView(List<UserPointTask.DataBean.DailyTaskBean> taskList) {
        UserPointTask.DataBean.DailyTaskBean validatedTask = null;
        if (taskList != null && taskList.size() > 0) {
            // a seven-day free task wins over a continuous sign-in task
            for (UserPointTask.DataBean.DailyTaskBean task : taskList) {
                if (task != null) {
                    if (task.getTask_type() == TaskType.TASK_CONTINUE.getTaskType()) {
                        validatedTask = task;
                    } else if (task.getTask_type() == TaskType.TASK_ALL_FREE_7.getTaskType()) {
                        validatedTask = task;
                        break;
                    }
                }
            }
        }
        ViewGroup viewGroup = null;
        if (validatedTask != null && validatedTask.getTask_type() == TaskType.TASK_CONTINUE.getTaskType()) {
            ViewGroup continuousLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.view_task_center_continuous_layout, null);
            viewGroup = continuousLayout;
            TextView activeDateRangeTxt = (TextView) viewGroup.findViewById(R.id.continuous_task_active_duration_tips);
            // Both dates are formatted with TASK_CONTINUE's type number, and formatDate picks its
            // pattern from that number.
            activeDateRangeTxt.setText(getResources().getString(R.string.continuous_task_active_duration, formatDate(validatedTask.start_time, TaskType.TASK_CONTINUE.getTaskType()), formatDate(validatedTask.end_time, TaskType.TASK_CONTINUE.getTaskType())));
            ((RelativeLayout) viewGroup.findViewById(R.id.continuous_task_title_question)).setOnClickListener(
                    v -> {
                        new ContinuousTaskRuleDialogFragment().showFragment(getSupportFragmentManager(), "continuous_rule");
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "1900300", "ruleset", null);
                    }
            );

            List<ContinuousTaskItemView> taskItemViewList = new ArrayList<>();
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_1));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_2));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_3));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_4));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_5));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_6));
            taskItemViewList.add((ContinuousTaskItemView) viewGroup.findViewById(R.id.continuous_task_item_sign_7));
            // Cell i+1 is marked signed when i is below the consecutive day count. Example: 3 days
            // marks cells 1 to 3 and leaves 4 to 7 unmarked; any count above 7 marks all seven.
            int signDays = validatedTask.getConsecutive_days();
            // complete_num of exactly 1 means today's sign-in is done; any other value, including
            // 0 or higher counts, leaves the button in the sign state.
            boolean shouldSignToday = validatedTask.getComplete_num() != 1;
            for (int i = 0; i < taskItemViewList.size(); i++) {
                taskItemViewList.get(i).bindState(i + 1, i < signDays);
            }

            Button continuousTaskCommitBtn = (Button) viewGroup.findViewById(R.id.continuous_task_commit_btn);
            continuousTaskCommitBtn.setBackground(getResources().getDrawable(shouldSignToday ? R.drawable.bg_task_continuous_commit_undone
                    : R.drawable.bg_task_continuous_commit_done));
            continuousTaskCommitBtn.setText(getResources().getString(shouldSignToday ? R.string.continuous_task_commit_undone
                    : R.string.continuous_task_commit_done));

            // An already-signed button gets no listener. A logged-out tap sets signPendingLogin so
            // onResume signs in after navigate returns.
            continuousTaskCommitBtn.setOnClickListener(!shouldSignToday ? null : v -> {
                if (shouldSignToday) {
                    AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "1900300", "man_sign", null);
                }
                if (!UserInfoHelper.isLogin()) {
                    TaskCommonUtils.navigate(TaskCenterActivity.this, null);
                    signPendingLogin = true;
                } else {
                    doSignIn();
                }
            });

        } else if (validatedTask != null && validatedTask.getTask_type() == TaskType.TASK_ALL_FREE_7.getTaskType()) {
            ViewGroup generalfreeLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.view_task_center_general_free_layout, null);
            viewGroup = generalfreeLayout;
            TextView title = (TextView) viewGroup.findViewById(R.id.continuous_task_title);
            if (!TextUtils.isEmpty(validatedTask.getDesc())) {
                title.setText(validatedTask.getDesc());
            }
            TextView activeDateRangeTxt = (TextView) viewGroup.findViewById(R.id.continuous_task_active_duration_tips);
            // Dates use TASK_ALL_FREE_7's type number, so this block can get a different date
            // pattern from the continuous block.
            activeDateRangeTxt.setText(getResources().getString(R.string.continuous_task_active_duration, formatDate(validatedTask.start_time, TaskType.TASK_ALL_FREE_7.getTaskType()), formatDate(validatedTask.end_time, TaskType.TASK_ALL_FREE_7.getTaskType())));

            String rule = null;
            UserPointTask.DataBean.ScoreRuleBean scoreRuleBean = UserGrowController.getInstance().getUserPointTask().getData().getScore_rule();
            if (scoreRuleBean != null && !TextUtils.isEmpty(scoreRuleBean.free_all7day_desc)) {
                rule = scoreRuleBean.free_all7day_desc;
            }

            ((RelativeLayout) viewGroup.findViewById(R.id.continuous_task_title_question)).setOnClickListener(
                    v -> {
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "yhtc0401", "ruleset1", null);
                        AcgTaskManager.INSTANCE.showDialog(4,
                                TaskType.TASK_ALL_FREE_7, null);
                    }
            );

            boolean shouldSignToday = validatedTask.getComplete_num() != 1;

            TextView loginTxt = (TextView) viewGroup.findViewById(R.id.general_free_task_login);
            loginTxt.setBackground(getResources().getDrawable(shouldSignToday ? R.drawable.bg_task_item_undone
                    : R.drawable.bg_task_item_done));
            loginTxt.setTextColor(getResources().getColor(shouldSignToday ? R.color.task_item_btn_color_undone
                    : R.color.task_item_btn_txt_color_done));
            // The text has three states: logged out, logged in and not yet signed, and logged in
            // and signed. The colors and background follow shouldSignToday alone, whatever the
            // login state.
            loginTxt.setText(getResources().getString(UserInfoHelper.isLogin() ? (shouldSignToday ?
                            R.string.general_free_task_btn_unsigned : R.string.general_free_task_btn_signed)
                    : R.string.general_free_task_btn_unlogin));

            loginTxt.setOnClickListener(v -> {
                // The override is set before the login check so it survives navigation, and
                // doSignIn reports this source whether it runs now or later from onResume. A
                // logged-in tap on an already-signed button does nothing else and leaves the
                // override set until the next doSignIn.
                pageSourceOverride = "PAGE_TASK_CENTER_SIGN_ICON";
                if (!UserInfoHelper.isLogin()) {
                    AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", "yhtc0401", "login_gain", null);
                    Bundle b = new Bundle();
                    b.putString("KEY_PAGE_SOURCE", pageSourceOverride);
                    TaskCommonUtils.navigate(TaskCenterActivity.this, b);
                    signPendingLogin = true;
                } else if (shouldSignToday) {
                    doSignIn();
                }
            });

            List<GeneralFreeTaskItemView> taskItemViewList = new ArrayList<>();

            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_1));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_2));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_3));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_4));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_5));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_6));
            taskItemViewList.add((GeneralFreeTaskItemView) viewGroup.findViewById(R.id.general_free_task_item_sign_7));

            for (int i = 0; i < taskItemViewList.size(); i++) {
                // Each of the seven cells gets its 1-based day number and the whole task bean.
                taskItemViewList.get(i).bindData(i + 1, validatedTask);
            }

            // The value is 0 when a fun-gift block will follow (fun-gift task present, logged in,
            // monthly member state 1), which hides the bottom blank; otherwise it is 1 and the
            // blank stays visible.
            int showBlank = UserGrowController.getInstance().findDailyTask(TaskType.TASK_FUN_GIFT) != null
                    && UserInfoHelper.isLogin() && UserInfoHelper.getMonthlyMemberState() == 1 ? 0 : 1;
            viewGroup.findViewById(R.id.continuous_task_bottom_blank_holder).setVisibility(showBlank == 0 ? View.GONE : View.VISIBLE);
            AcgTaskManager.INSTANCE.sendBehaviorPingback("blockv", "taskcenter", "yhtc0401", null, null);
        }
        return viewGroup;
    }

    /**
     * Builds the block only for a logged-in monthly member (state 1) when a seven-day free task
     * exists and the list is non-null; otherwise it returns null and no header is added. An empty
     * list still gives an empty block.
     */
    private ViewGroup createFunGiftView(List<DailyTaskBean> taskList) {
        if (taskList == null || (UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7) == null)
                || !UserInfoHelper.isLogin() || UserInfoHelper.getMonthlyMemberState() != 1) {
            return null;
        }

        ViewGroup funGiftLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.view_task_center_fun_gift_layout, null);
        View dividerLine = funGiftLayout.findViewById(R.id.fun_gift_task_divider);
        // Unlike the other blocks, this divider is hidden when an earlier block exists and shown
        // when only the user header comes before it.
        if (taskListView != null && taskListView.getHeaderViewsCount() > 1) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
        LinearLayout container = (LinearLayout) funGiftLayout.findViewById(R.id.fun_gift_task_list_container);
        int listHeight = (int) getResources().getDimension(R.dimen.task_center_list_item_height);
        for (UserPointTask.DataBean.DailyTaskBean task : taskList) {
            if (task != null) {
                View itemView = createTaskItemView(task);
                if (itemView == null) {
                    continue;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                container.addView(itemView, layoutParams);

            }
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback("blockv", "taskcenter", "yhtc0302", null, null);
        return funGiftLayout;
    }

    /**
     * Shows the block only if at least one task is still short of its limit; once all are done,
     * the block disappears. When it is shown, every non-null task gets a row, finished ones
     * included, and bindTaskButton marks those as done.
     */
    private ViewGroup createOneOffTaskView(List<DailyTaskBean> taskList) {
        ViewGroup viewGroup = null;
        if (hasUnfinishedTask(taskList)) {
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.task_center_one_off_layout, null);
            View dividerLine = viewGroup.findViewById(R.id.task_center_block_divide);
            if (taskListView != null && taskListView.getHeaderViewsCount() > 1) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            LinearLayout container = (LinearLayout) viewGroup.findViewById(R.id.one_off_task_list_container);
            int listHeight = (int) getResources().getDimension(R.dimen.task_center_list_item_height);
            for (UserPointTask.DataBean.DailyTaskBean task : taskList) {
                if (task != null) {
                    View itemView = createTaskItemView(task);
                    if (itemView == null) {
                        continue;
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                    container.addView(itemView, layoutParams);

                }
            }
            AcgTaskManager.INSTANCE.sendBlockPingBack("taskcenter", "yhtc0101", null);
        }
        return viewGroup;
    }

    private ViewGroup createKeyTaskView(List<DailyTaskBean> taskList) {
        // Takes the already filtered key tasks: the header row goes first, then each task becomes
        // a power-task row in list order. onSuccess calls it only with a non-empty list whose
        // entries its filtering loop has already read.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.task_center_key_layout, null);
        View header = getLayoutInflater().inflate(R.layout.view_task_center_power_header, null);
        viewGroup.addView(header);

        for (DailyTaskBean task : taskList) {
            View itemView = createPowerTaskItemView(task, task.getTask_type());
            viewGroup.addView(itemView);
        }
        return viewGroup;
    }

    /**
     * Turns true as soon as one non-null task has limit_total above process_total_count. Example:
     * 2 of 3 counts as unfinished, while 3 of 3 or 4 of 3 does not. A null or empty list gives
     * false.
     */
    private boolean hasUnfinishedTask(List<DailyTaskBean> taskList) {
        boolean unfinishedTask = false;
        if (!CollectionUtils.isEmpty(taskList)) {
            for (DailyTaskBean task : taskList) {
                if (task != null && (task.getLimit_total() > task.getProcess_total_count())) {
                    unfinishedTask = true;
                    break;
                }
            }
        }
        return unfinishedTask;
    }

    /**
     * Builds one standalone row for the one-off and fun-gift blocks from the daily row layout.
     * Types other than the three cased here keep the layout's default image. Button state and
     * clicks come from bindTaskButton, as for adapter rows.
     */
    private View createTaskItemView(DailyTaskBean task) {
        View itemView = getLayoutInflater().inflate(R.layout.item_task_listview, null);
        TaskType taskType = TaskType.getTaskType(task.getTask_type());
        ImageView imageView = (ImageView) itemView.findViewById(R.id.task_item_img);
        TextView tv;
        switch (taskType) {
            case TASK_ONCE_FOCUS:
                imageView.setImageResource(R.drawable.icon_one_off_focus);
                break;
            case TASK_ONCE_COLLECT:
                imageView.setImageResource(R.drawable.icon_one_off_collect);
                break;
            case TASK_FUN_GIFT:
                imageView.setImageResource(R.drawable.icon_fun_gift_fun_member);
                break;
        }
        tv = ((TextView) itemView.findViewById(R.id.tv_title_taskcenter));
        tv.setText(task.getDesc());
        tv = ((TextView) itemView.findViewById(R.id.tv_desc_taskcenter));
        tv.setText(task.getSub_title());
        tv = ((TextView) itemView.findViewById(R.id.tv_item_taskcenter));
        bindTaskButton(tv, task);
        return itemView;
    }

    /**
     * Every reload passes the shared taskCallback, so each response, whatever triggered it,
     * rebuilds the page through the same onSuccess or onFailure.
     */
    private void loadTaskDelayed(long delay) {
        UserGrowController.getInstance().requestUserTasks(taskCallback, delay);
    }

    /**
     * An empty URL does nothing; a null or empty title is sent as an empty string.
     */
    private void openH5Page(String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Bundle b = new Bundle();
        b.putString("h5url", url);
        b.putString("title", TextUtils.isEmpty(title) ? "" : title);
        ActivityLauncher.launch(this, "h5", b);
    }

    /**
     * Builds a key-task row whose rule text, icon and actions depend on task type 7, 8 or 10.
     * Other types keep the layout's default icon and question-icon visibility, and their active
     * button does nothing.
     */
    private View createPowerTaskItemView(DailyTaskBean t, int taskType) {
        String askRulePlain = "";
        UserPointTask task = UserGrowController.getInstance().getUserPointTask();
        if (task != null) {
            UserPointTask.DataBean.ScoreRuleBean scoreRule = task.getData().getScore_rule();
            // Types 7 and 8 read the rule from the cached score_rule, while type 10 uses the
            // task's own rule text. With no cached task, the rule text stays empty.
            if (taskType == 7) {
                askRulePlain = scoreRule == null ? "" : scoreRule.charge_desc;
            } else if (taskType == 8) {
                askRulePlain = scoreRule == null ? "" : scoreRule.vip_desc;
            } else if (taskType == 10) {
                askRulePlain = t.getRule();
            }
        }
        // Copied into a final local so the click listener below can capture it.
        final String askRule = askRulePlain;
        View powerGrabItemView = getLayoutInflater().inflate(R.layout.item_power_task_listview, null);
        TextView title = (TextView) powerGrabItemView.findViewById(R.id.tv_title_taskcenter);
        ImageView askImg = (ImageView) powerGrabItemView.findViewById(R.id.iv_que_taskcenter);
        TextView desc = (TextView) powerGrabItemView.findViewById(R.id.tv_desc_taskcenter);
        TextView btnStatus = (TextView) powerGrabItemView.findViewById(R.id.tv_item_taskcenter);
        ImageView iconImg = (ImageView) powerGrabItemView.findViewById(R.id.iv_item_taskcenter);
        // Type 8 uses INVISIBLE rather than GONE, so the question icon keeps its space in the row.
        if (taskType == 7) {
            ((ImageView) powerGrabItemView.findViewById(R.id.iv_que_taskcenter)).setVisibility(View.VISIBLE);
            iconImg.setImageResource(R.drawable.gift_task_icon);
        } else if (taskType == 8) {
            ((ImageView) powerGrabItemView.findViewById(R.id.iv_que_taskcenter)).setVisibility(View.INVISIBLE);
            iconImg.setImageResource(R.drawable.vip_task_icon);
        } else if (taskType == 10) {
            ((ImageView) powerGrabItemView.findViewById(R.id.iv_que_taskcenter)).setVisibility(View.VISIBLE);
            iconImg.setImageResource(R.drawable.task_center_login_gift_icon);
        }
        title.setText(t.getDesc());
        desc.setText(t.getSub_title());
        askImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskType == 7) {
                    AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null,
                            "rechargefaq", null);
                }
                Bundle bundle = new Bundle();
                bundle.putString("signrule", askRule);
                bundle.putString("title", "活动规则");
                SignRuleDialogFragment signRuleDialogFragment = new SignRuleDialogFragment();
                signRuleDialogFragment.setArguments(bundle);
                signRuleDialogFragment.showFragment(getSupportFragmentManager(), "charge");
            }
        });

        // Only a current time strictly between start_time and end_time is active, and a time
        // strictly after end_time is ended. Anything else, the two boundary instants included, is
        // shown as not started. Ended and not-started rows get no click listener.
        long time = System.currentTimeMillis();
        if (time > t.start_time && time < t.end_time) {
            // Type 10 asks the user to log in first when logged out, and the tap then calls
            // navigate instead of requesting the gift.
            if (taskType == 10) {
                if (UserInfoHelper.isLogin()) {
                    btnStatus.setText("去领取");
                } else {
                    btnStatus.setText("去登录");
                }
            } else {
                btnStatus.setText("去参与");
            }
            btnStatus.setTextColor(getResources().getColor(R.color.color_white_deep));
            btnStatus.setBackgroundResource(R.drawable.bg_taskcenter_signin);
            btnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskType == 7) {
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null,
                                "rechargego", null);
                        openH5Page("http://www.comic.example/manhua/mobile/recharge", "充奇豆返壕礼");
                    } else if (taskType == 8) {
                        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null,
                                "vipgo", null);
                        ActivityLauncher.launch(TaskCenterActivity.this, "my_fun", null);
                    } else if (taskType == 10) {
                        if (!UserInfoHelper.isLogin()) {
                            TaskCommonUtils.navigate(TaskCenterActivity.this, null);
                        } else {
                            receiveFirstLoginGift();
                        }
                    }
                }
            });
        } else if (time > t.end_time) {
            btnStatus.setText("已结束");
            btnStatus.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
            btnStatus.setBackgroundResource(R.drawable.bg_taskcenter_signed);
        } else {
            btnStatus.setText("未开始");
            btnStatus.setTextColor(getResources().getColor(R.color.fontcolor_other_header_episodes_grid));
            btnStatus.setBackgroundResource(R.drawable.bg_taskcenter_signed);
        }
        return powerGrabItemView;
    }

    /**
     * complete_num 0 opens the rank page with action "1" and reports "gobuy"; any other value
     * shows a toast with the sub-title and reports "bought".
     */
    private void handleBuyTask(DailyTaskBean t) {
        String request = "";
        if (t.getComplete_num() == 0) {
            openRankPageWithAction();
            request = "gobuy";
        } else {
            ToastUtils2.showToast(this, "今日累计任务已满800奇豆，" + t.getSub_title(), Toast.LENGTH_SHORT);
            request = "bought";
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null, request, null);
    }

    /**
     * Feeds the adapter a filtered copy of the daily tasks. Buy tasks are always dropped. The
     * daily collect task is dropped while the one-off collect task is unfinished. The daily sign
     * task is dropped when a seven-day or continuous task exists, because the main block then
     * carries a sign button. Null entries are skipped, and null data returns without touching the
     * adapter.
     */
    private void updateDailyTasks(UserPointTask.DataBean data) {
        if (data == null) {
            return;
        }
        List<DailyTaskBean> dailyTaskBeanList = new ArrayList<>();
        DailyTaskBean collectTask = UserGrowController.getInstance().findDailyTask(TaskType.TASK_ONCE_COLLECT);
        // Example: a one-off collect task at 1 of 3 counts as active, so the daily collect row is
        // hidden; at 3 of 3 the row shows again.
        boolean hasCollectTask = collectTask != null && collectTask.getLimit_total() > collectTask.getProcess_total_count();
        if (!CollectionUtils.isEmpty(data.getDaily_task())) {
            for (DailyTaskBean t : data.getDaily_task()) {
                if (t != null
                        && t.getTask_type() != TaskType.TASK_BUY.getTaskType()
                        && !(t.getTask_type() == TaskType.TASK_COLLECT.getTaskType() && hasCollectTask)
                        && !(t.getTask_type() == TaskType.TASK_SIGN.getTaskType() &&
                        (UserGrowController.getInstance().findDailyTask(TaskType.TASK_ALL_FREE_7) != null
                                || UserGrowController.getInstance().findDailyTask(TaskType.TASK_CONTINUE) != null))) {
                    dailyTaskBeanList.add(t);
                }
            }
        }
        taskAdapter.setItems(dailyTaskBeanList);
    }

    /**
     * Sets the text, colors and click for one task button, shared by adapter rows and standalone
     * rows. A null task leaves the button untouched.
     */
    private void bindTaskButton(final TextView button, final UserPointTask.DataBean.DailyTaskBean t) {
        if (t == null) return;
        final TaskType taskType = TaskType.getTaskType(t.getTask_type());
        // Done means complete_num of exactly 1, except for one-off follow and collect, which are
        // done only when progress equals the limit. Example: collect at 2 of 5 is not done and its
        // text shows 2/5; 5 of 5 is done.
        boolean finished = t.getComplete_num() == 1;
        if (taskType == TaskType.TASK_ONCE_FOCUS || taskType == TaskType.TASK_ONCE_COLLECT) {
            finished = t.getProcess_total_count() == t.getLimit_total();
        }
        String txt;
        if (!finished) {
            button.setTextColor(getResources().getColor(R.color.task_item_btn_color_undone));
            button.setBackgroundResource(R.drawable.bg_task_item_undone);
            button.setClickable(true);
            txt = "去完成";
            switch (taskType) {
                case TASK_SIGN:
                    txt = "签到";
                    break;
                // Read tasks keep the default label set just above, while types without a case get
                // an empty label.
                case TASK_READ_10:
                case TASK_READ_30:
                    break;
                case TASK_ONCE_COLLECT:
                    txt = "去收藏 " + t.getProcess_total_count() + "/" + t.getLimit_total();
                    break;
                case TASK_ONCE_FOCUS:
                    txt = "去关注 " + t.getProcess_total_count() + "/" + t.getLimit_total();
                    break;
                case TASK_FUN_GIFT:
                    txt = "点我领取";
                    break;
                case TASK_SHARE:
                    txt = "去分享";
                    break;
                case TASK_COLLECT:
                    txt = "去收藏";
                    break;
                case TASK_BUY:
                    txt = "找畅销";
                    break;
                default:
                    txt = "";
                    break;
            }
        } else {
            button.setTextColor(getResources().getColor(R.color.task_item_btn_txt_color_done));
            button.setBackgroundResource(R.drawable.bg_task_item_done);
            // setOnClickListener below makes the view clickable again, so the mFinished check
            // inside the listener is what stops a done button from acting. A logged-out tap still
            // navigates.
            button.setClickable(false);
            switch (taskType) {
                case TASK_SIGN:
                    txt = "已签到";
                    AcgTaskManager.INSTANCE.sendBlockPingBack("taskcenter", "yhtc0301", "signed");
                    break;
                case TASK_FUN_GIFT:
                    txt = "今日已领";
                    break;
                default:
                    txt = "已完成";
                    break;
            }
        }
        button.setText(txt);
        final boolean mFinished = finished;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out taps always navigate. Only sign and the two one-off types leave a
                // pending flag for onResume, so other tasks need a second tap after login.
                if (!UserInfoHelper.isLogin()) {
                    TaskCommonUtils.navigate(TaskCenterActivity.this, null);
                    if (TaskType.TASK_SIGN == taskType) {
                        signPendingLogin = true;
                    } else if (TaskType.TASK_ONCE_COLLECT == taskType || TaskType.TASK_ONCE_FOCUS == taskType) {
                        oneOffPending = true;
                    }
                } else if (!mFinished) {
                    switch (taskType) {
                        case TASK_SIGN:
                            handleSignAction(0);
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0301", "sign");
                            break;
                        case TASK_READ_10:
                            handleTaskReward(0, taskType);
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0301", "toread_10");
                            break;
                        case TASK_READ_30:
                            handleTaskReward(0, taskType);
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0301", "toread_30");
                            break;
                        case TASK_COLLECT:
                            handleTaskReward(0, taskType);
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0301", "gofavor");
                            break;
                        case TASK_SHARE:
                            handleShareTask(t);
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0301", "goshare");
                            break;
                        case TASK_BUY:
                            handleBuyTask(t);
                            break;
                        case TASK_ONCE_COLLECT:
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0101", "onecollect");
                            ActivityLauncher.launch(TaskCenterActivity.this, "home_page", null);
                            break;
                        case TASK_ONCE_FOCUS:
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0101", "focus_on");
                            ActivityLauncher.launch(TaskCenterActivity.this, "community", null);
                            break;
                        case TASK_FUN_GIFT:
                            AcgTaskManager.INSTANCE.sendClickPingBack("taskcenter", "yhtc0302", "get_fun");
                            Bundle b = new Bundle();
                            b.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_FETCH_FUN_GIFT");
                            b.putString("KEY_PAGE_SOURCE", "PAGE_TASK_CENTER_FETCH_FUN_GIFT_ICON");

                            // The callback reloads after 500 ms whatever the result, so the gift
                            // button state comes from the server.
                            AcgTaskManager.INSTANCE.triggerByBehavior(b, new AcgTaskManager.TaskCallback() {
                                @Override
                                public void onResult(int result) {
                                    loadTaskDelayed(500);
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * Result 1 shows a fixed toast text for each read or collect type; result 0 opens home_page.
     * Either way a click pingback is sent with the chosen button name, which stays empty for other
     * types or results.
     */
    private void handleTaskReward(int result, TaskType taskType) {
        String btn = "";
        if (result == 1) {
            StringBuilder builder = new StringBuilder();
            if (taskType == TaskType.TASK_READ_10) {
                builder.append("今日阅读已满8分钟！元气值+5，能量币+5");
                btn = "read_8";
            } else if (taskType == TaskType.TASK_READ_30) {
                builder.append("今日阅读已满30分钟！元气值+15，能量币+15");
                btn = "read_30";
            } else if (taskType == TaskType.TASK_COLLECT) {
                builder.append("今日收藏任务已完成！能量币+5");
                btn = "favored";
            }
            ToastUtils2.showToast(this, builder.toString());
        } else if (result == 0) {
            if (taskType == TaskType.TASK_READ_10) {
                btn = "goread_8";
            } else if (taskType == TaskType.TASK_READ_30) {
                btn = "goread_30";
            } else if (taskType == TaskType.TASK_COLLECT) {
                btn = "gofavor";
            }

            ActivityLauncher.launch(TaskCenterActivity.this, "home_page", null);
        }

        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null,
                btn, null);

    }

    /**
     * complete_num 0 opens the plain rank page and reports "goshare"; otherwise it shows a toast
     * with the sub-title and reports "shared".
     */
    private void handleShareTask(UserPointTask.DataBean.DailyTaskBean t) {
        String request = "";
        if (t.getComplete_num() == 0) {
            openRankPage();
            request = "goshare";
        } else {
            ToastUtils2.showToast(this, "今日分享任务已完成！" + t.getSub_title(), Toast.LENGTH_SHORT);
            request = "shared";
        }
        AcgTaskManager.INSTANCE.sendBehaviorPingback("click", "taskcenter", null, request, null);
    }

    /**
     * Negative times give an empty string. Type 13 uses a dotted year.month.day pattern, and any
     * other type uses the longer pattern that includes the hour. A new SimpleDateFormat is made on
     * each call, using the default locale and time zone.
     */
    private String formatDate(long _date, int taskType) {
        if (_date < 0) {
            return "";
        }
        SimpleDateFormat who = null;
        if (taskType == 13) {
            who = new SimpleDateFormat("yyyy.MM.dd");
        } else {
            who = new SimpleDateFormat("yyyy年M月d日HH时");
        }
        Date date = new Date(_date);
        return who.format(date);
    }

    /**
     * Shortens the fuli count: null gives "-", zero or negative gives "0", up to 9999 gives the
     * plain number, and above that the count is shown in tens of thousands with a "w" suffix,
     * capped at "10w+" above 100000. Examples: 20000 gives "2w", and exactly 100000 gives "10w".
     */
    private String formatFuli(UserPointTask.DataBean.ScoreInfoBean scoreInfoBean) {
        String fuliStr = "-";
        if (scoreInfoBean != null) {
            long fulefuli = scoreInfoBean.getFuli();
            if (fulefuli > 100000) {
                fuliStr = "10w+";
            } else if (fulefuli > 9999) {
                // A non-round value takes the first three characters of the float text, which
                // truncates rather than rounds. Example: 12345 becomes 1.2345 and shows "1.2w";
                // 19999 becomes 1.9999 and shows "1.9w".
                String fuli = fulefuli % 10000 == 0 ? String.valueOf(fulefuli / 10000) : String.valueOf(fulefuli / 10000.0f).substring(0, 3);
                fuliStr = fuli + "w";
            } else if (fulefuli > 0) {
                fuliStr = String.valueOf(fulefuli);
            } else {
                fuliStr = "0";
            }
        }
        return fuliStr;
    }
}
