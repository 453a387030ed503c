/*
 * Hosts the app's main screen, where a bottom menu drives five tab fragments (follow, find,
 * bookshelf, community, mine). Each fragment is created on first selection, added under a fixed
 * tag into one container, and afterwards only shown or hidden. onCreate recovers those fragments
 * by tag after recreation, builds the menu helper and the presenter, then runs initComponents,
 * which registers listeners, starts startup requests and picks the first tab from the launching
 * intent. The presenter reports back through MainView callbacks that page through starred comics
 * and reading history, while EventBus codes toggle red dots and the floating component. Tab types
 * 1 to 5 follow the order of tabFragmentTags, and selectedTabIndex holds the current type.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.database.bean.CacheRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.main.mine.MineReactFragmentHolder;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.biz.cartoon.view.MainGuideHelper;
import com.iqiyi.acg.biz.cartoon.view.MainMenuHelper;
import com.iqiyi.acg.chasecomponent.ChaseSettings;
import com.iqiyi.acg.comichome.FindFragment;
import com.iqiyi.acg.comichome.channel.PageStateHolder;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.callback.StateCallback;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.componentmodel.view.ViewRegistry;
import com.iqiyi.acg.biz.cartoon.invite.InviteController;
import com.iqiyi.acg.app.data.pingback.PingbackReporter;
import com.iqiyi.acg.comicrouter.route.handler.ComicRouter;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.rn.core.modules.imModule.HrnHomeSessionHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.groot.GrootManager;
import com.iqiyi.acg.runtime.launch.LaunchState;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.update.AppUpdateManager;
import com.iqiyi.commonwidget.model.CountHolder;
import com.iqiyi.commonwidget.popup.RedPacketTaskPopup;
import com.iqiyi.dataloader.beans.EventBean;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.psdk.base.PassportManager;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.container.fragment.QYReactFragment;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.video.router.annotation.RouterMap;

/**
 * Registered with the router under this URI so routing can open the main screen; it implements the
 * menu selection listener, the presenter's view interface and a state callback whose
 * onStateChanged moves the menu's second tab.
 */
@RouterMap("iqiyi://router/comic/home")
public class ComicsMainActivity extends AcgBaseCompatActivity implements MainMenuHelper.OnSelectedChangeListener
        , MainView, StateCallback {

    /**
     * Fragment-manager tags indexed by tab type minus one; onCreate looks the fragments up by
     * these same tags after recreation, so each tab must keep adding its fragment under its own
     * tag.
     */
    private static final String[] tabFragmentTags = {"followFragment", "findFragment", "bookShelfFragment", "communityFragment", "mineFragment"};

    private FollowWrapperFragment followFragment; // 关注
    private AcgBaseCompatFragment findFragment; // 发现
    private AcgBaseCompatFragment bookShelfFragment; // 书架
    private AcgBaseCompatFragment communityFragment; // 世界
    private QYReactFragment mineFragment; // 我的

    private MainMenuHelper menuHelper;
    private CartoonMainPresenter mainPresenter;

    ViewGroup rootView;

    ContainerHandler floatingComponent;

    /**
     * Current tab type, 1 to 5, defaulting to 2 (find); each OnSelectedChange branch writes it,
     * and switchFragment, the memory trim and onStarComicsLoaded read it.
     */
    private int selectedTabIndex = 2;
    /**
     * nanoTime taken in onCreate and onNewIntent; onResume logs the elapsed time once and then
     * sets this to -1 so plain resumes log nothing.
     */
    private long startTime = 0;

    /**
     * nanoTime of the previous back press, zero meaning none yet; onBackPressed needs a second
     * press within 3 whole seconds to exit.
     */
    private long lastBackPressTime = 0;

    private int findTabIndex = 0; // 发现页二级tab index
    /**
     * Page index handed to the community fragment; selectCommunityFollowed sets it to 0 or 1, and
     * EventBus code 27 overwrites it with the count from a CountHolder.
     */
    private int targetPageIndex = 1; // 初始社区页 index
    /**
     * Minimum gap between open-screen ad checks: 5 * 60 * 1000 = 300000 ms.
     */
    private long adFetchIntervalMs = 5 * 60 * 1000; // 5分钟

    /**
     * Next page of the read-history chain; onReadHistoryLoaded raises it after each stored page
     * and stops storing once it passes 5.
     */
    private int readHistoryRequestCount = 1;  // 阅读记录  index
    /**
     * Next page of the starred-comics chain; unlike read history it has no upper bound and only an
     * empty page ends the chain.
     */
    private int starComicRequestCount = 1;  // 收藏漫画  index

    private SystemEventReceiver systemReceiver;

    /**
     * Set by EventBus code 54 and cleared by 55; read only when the mine tab is selected, to
     * decide whether to load floating ad 4.
     */
    boolean pendingRefresh = false;

    /**
     * Key under which the user-info listener is registered in initComponents and unregistered in
     * onDestroy; both calls must use the same key.
     */
    private static final String TAGS = ComicsMainActivity.class.getSimpleName();

    /**
     * Receives user-info changes with the state before and after; it tracks the stored user id and
     * restarts the data chains on login.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {
        @Override
        public void onResult(boolean before, AcgUserInfo beforeUser, AcgUserInfo afterUser) {
            // Stores the user id whenever the login state flips, with "0" standing for logged out;
            // clearShelfIfUserChanged compares against this value on the next start.
            if (beforeUser.isLogin != afterUser.isLogin) {
                setSP("last user id", afterUser.isLogin ? afterUser.userId : "0");
            }

            // Only a logged-out to logged-in transition reloads data; a logout leaves both
            // counters untouched.
            if (!beforeUser.isLogin && afterUser.isLogin) {
                // 登录后， 获取数据
                if (mainPresenter != null) {
                    // A fresh login restarts both paging chains at page 1. The request counters
                    // are reset here, so the later pages continue from page 1.
                    starComicRequestCount = 1;
                    readHistoryRequestCount = 1;
                    mainPresenter.loadStarComics(1);
                    mainPresenter.loadReadHistory(1);
                }
            }
        }
    };

    /**
     * Sends a Status flag to the pingback component through a synchronous MarchManager call;
     * nothing is sent while AppState.appContext is null. onDestroy calls it with false.
     */
    private void reportStatus(boolean shortShow) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Status", shortShow);
        if (AppState.appContext != null) {
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgPingbackComponent");
            builder.setContext(AppState.appContext);
            builder.putAll(bundle);
            builder.build().execute();
        }
    }

    /**
     * Only "community_followed" maps to page 0; any other non-empty target resets targetPageIndex
     * to 1, and an empty target keeps the current value. If community is already the selected tab,
     * the index is pushed to the live fragment first; then tab 4 is selected, whose
     * OnSelectedChange branch also passes targetPageIndex.
     */
    private void selectCommunityFollowed(String target) {
        if (!TextUtils.isEmpty(target)) {
            int type = -1;
            switch (target) {
                case "community_followed":
                    type = 0;
                    break;
                default:
                    break;
            }
            // type stays -1 for every other target, so for example "community" gives
            // targetPageIndex 1.
            if (type != 0) {
                targetPageIndex = 1;
            } else targetPageIndex = 0; // 直接进入关注
        }

        if (menuHelper.getSelectedTabType() == 4) {
            if (communityFragment != null) {
                ((ViewRegistry) communityFragment).setCount(targetPageIndex);
            }
        }
        menuHelper.setSelectedItem(4); // set 社区tab被点击
    }

    /**
     * Maps a tab id to a find sub-page index through OperationManager, selects the find tab, and
     * then moves an existing find fragment to that page.
     */
    private void selectFindTab(String tabId) {
        findTabIndex = OperationManager.getInstance().indexOfTabId(tabId); // 具体发现二级页
        menuHelper.setSelectedItem(2); // 选中底部 发现tab
        if (findFragment != null) {
            ((FindFragment) findFragment).setCurrentPage(findTabIndex);
        }
    }


    /**
     * Selects menu item 1, which OnSelectedChange handles as the follow tab.
     */
    private void selectHomeTab(String tabId) {
        menuHelper.setSelectedItem(1);
    }


    /**
     * An empty label falls back to targetPageIndex as text, so 1 becomes "1"; the label is handed
     * to the fragment only if community is the selected tab after the selection.
     */
    private void selectCommunityPage(String label) {
        if (TextUtils.isEmpty(label)) {
            label = String.valueOf(targetPageIndex);
        }

        menuHelper.setSelectedItem(4); // set 社区tab被点击
        if (menuHelper.getSelectedTabType() == 4) {
            if (communityFragment != null) {
                ((ViewRegistry) communityFragment).setLabel(label);
            }
        }
    }

    private void initLoginSdk() {
        mainPresenter.initLoginSdk();
    }

    /**
     * Runs on the RxJava io scheduler so the settings read stays off the main thread. It requests
     * open-screen ad data only when more than adFetchIntervalMs has passed since
     * LAST_START_AD_FETCH_TIME; a stored time 400000 ms old exceeds 300000 and triggers the
     * request, while one 100000 ms old does not.
     */
    private void checkAdData() {
        Observable.create(emitter -> {
            SettingsStore store = SettingsStore.getInstance(this);
            long time = store.getLong("LAST_START_AD_FETCH_TIME");
            long current = System.currentTimeMillis();
            if (current - time > adFetchIntervalMs) {
                // 距上次拉取超过间隔时，再请求开屏广告数据接口
                MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("ACG_AD", AppState.appContext, "check_open_ad_data");
                requestBuilder.build().execute();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Obtains the community fragment from its component through a synchronous MarchManager call
     * with action show_community_fragment; it expects a non-null AcgBaseCompatFragment back, since
     * the result is cast and then logged through toString.
     */
    private AcgBaseCompatFragment createCommunityFragment() {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.putString("action", "show_community_fragment");
        builder.setContext(this);
        AcgBaseCompatFragment comFragment = (AcgBaseCompatFragment) builder.build().execute().getResult().getResult();
        AcgLog.logNetMessage(comFragment.toString());
        return comFragment;
    }


    /**
     * Same synchronous pattern as createCommunityFragment, asking the comic home component for the
     * fragment used as the find tab.
     */
    private AcgBaseCompatFragment createComicHomeFragment() {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ComicHomeComponent");
        builder.setContext(this);
        AcgBaseCompatFragment comFragment = (AcgBaseCompatFragment) builder.build().execute().getResult().getResult();
        AcgLog.logNetMessage(comFragment.toString());
        return comFragment;
    }

    /**
     * Called once from onCreate after initView, because several steps dereference mainPresenter
     * and menuHelper. clearShelfIfUserChanged also applies the intent's target tab, so the first
     * tab is selected before the launch tasks start.
     */
    private void initComponents() {
        UserInfoHelper.registerUserInfoListener(TAGS, userInfoListener);
        AppUpdateManager.getInstance().silentCheckUpdate2();
        clearShelfIfUserChanged();
        initLaunchTasks();
        notifyCollectionState(true);
        registerSystemReceiver();
        AcgLog.info(TAGS, "preload js bundle");
        QYReactManager.prepareHost(this);
        setupSharedElementCallback();
        initLoginSdk();
        showMineRedDotIfNeeded();
        refreshPassportIfNeeded();
        mainPresenter.showRedPacketTask(rootView);
    }

    /**
     * Runs only on the first launch: it asks the presenter for an event bean and then marks the
     * launch, so later starts skip the request.
     */
    private void refreshPassportIfNeeded() {
        if (LaunchState.getInstance().isFirstLaunch()) {
            mainPresenter.requestEventBean();
            LaunchState.getInstance().markFirstLaunch();
        }
    }

    /**
     * Splits the work. The lambda runs on the io scheduler and handles the invite code (when
     * logged in and the class-name check passes), a user-info refresh, and a cache record holding
     * the current user id. The passport checks, DNS and strategy requests, the task list and the
     * silent login start on the calling thread.
     */
    private void initLaunchTasks() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            if (UserInfoHelper.isLogin()) {

                boolean isComicsMainActivity = RequestParams.isComicsMainActivity(ComicsMainActivity.class.getSimpleName());
                if (isComicsMainActivity) {
                    InviteController.getInstance().requestInviteCode();
                }

            }


            UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);

            CacheRecord cacheRecord = new CacheRecord();
            cacheRecord.value = UserInfoHelper.getUserId();
            CartoonDatabaseManager.getInstance().getComicCacheDao().insertCacheRecord(cacheRecord);

        });

        // Only a logged-in passport session gets the relogin listener and the seed task requests.
        if (PassportManager.isLoggedIn()) {
            checkLoginAndRelogin(AppState.appContext);
            runSeedTasks();
        }

        PassportApi.requestDnsResolve();
        PassportApi.requestStrategy();
        getUserTaskList();
        mainPresenter.silentLogin(this);
    }

    /**
     * Reads card_more_jump_target and target_tab_parameter from the current intent and selects a
     * tab. An empty target becomes a value that matches no case, so it falls to default and opens
     * the recommended find page. It runs at startup through clearShelfIfUserChanged and again on
     * each onNewIntent after setIntent.
     */
    private void handleIntentTarget() {
        String target = getIntent().getStringExtra("card_more_jump_target");
        String tabParameter = getIntent().getStringExtra("target_tab_parameter");

        if (TextUtils.isEmpty(target)) {
            // set默认的选中tab
            target = "__gotoDefaultTab__";
        }
        switch (target) {
            case "home_page":
                selectHomeTab(target);
                break;
            case "hot_page":
            // Both keys ignore the tab parameter and open the recommended find sub-page.
            case "TARGET_FIND_CLASSIFY_PAGE":
                selectDefaultFindTab();
                break;
            case "target_find_page":
                if (TextUtils.isEmpty(tabParameter)) {
                    selectDefaultFindTab();
                } else {
                    selectFindTab(tabParameter);
                }
                break;
            case "target_world_page":
                selectCommunityPage(tabParameter);
                break;
            case "mine":
                menuHelper.setSelectedItem(5); // set我的tab被点击
                break;
            // Both keys go through selectCommunityFollowed, which maps only "community_followed"
            // to page 0.
            case "community_followed":
            case "community":
                selectCommunityFollowed(target);
                break;
            default:
                selectDefaultFindTab();
                break;
        }
    }

    /**
     * Installed only on API 21 and above, and only when AppState.sharedElementEnabled is set.
     */
    private void setupSharedElementCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppState.sharedElementEnabled) {
                setExitSharedElementCallback(new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        super.onMapSharedElements(names, sharedElements);
                        // Drops the default mapping, so only the views reported by the community
                        // fragment's getViewMap take part in the exit transition; with no
                        // community fragment nothing is shared.
                        names.clear();
                        sharedElements.clear();
                        //重新map元素
                        if (communityFragment != null) {
                            sharedElements.putAll(((ViewRegistry) communityFragment).getViewMap());
                        }
                    }
                });
            }
        }
    }

    /**
     * Like selectFindTab, but it uses the recommended sub-page index instead of one looked up from
     * a tab id.
     */
    private void selectDefaultFindTab() {
        findTabIndex = OperationManager.getInstance().indexOfRecommendTab(); // 具体发现二级页
        menuHelper.setSelectedItem(2); // 选中底部 发现tab
        if (findFragment != null) {
            ((FindFragment) findFragment).setCurrentPage(findTabIndex);
        }
    }

    /**
     * Returns early unless RequestParams accepts this class's simple name; otherwise it starts
     * three task-component requests whose responses are ignored.
     */
    private void runSeedTasks() {
        boolean isComicsMainActivity = RequestParams.isComicsMainActivityName(ComicsMainActivity.class.getSimpleName());
        if (!isComicsMainActivity) {
            return;
        }

        getUserSeedTaskList();
        checkSeedAdopt();
        getSeedInfo();
    }

    /**
     * Sends the mine-page click pingback only when FreeFlowManager returns non-empty flow info.
     */
    private void reportMyPageShow() {
        String flowInfo = FreeFlowManager.getInstance().getFlowInfoWithPrefix();

        if (TextUtils.isEmpty(flowInfo)) {
            return;
        }

        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("my_page");
        builder.setBlock("bt_mp_list");
        builder.setTitle("36");
        builder.setRseat("buy_data");
        builder.sendClick();
    }

    /**
     * Keeps one receiver across calls and registers it on the base context, the same context
     * unregisterSystemReceiver uses in onDestroy.
     */
    private void registerSystemReceiver() {
        if (systemReceiver == null) {
            systemReceiver = new SystemEventReceiver();
        }
        registerUserPresentReceiver(getBaseContext(), systemReceiver);
    }

    /**
     * Asynchronous task-component request with action ACTION_CHECK_SEED_ADOPT; its response
     * callback does nothing.
     */
    private void checkSeedAdopt() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
            }
        });
    }

    /**
     * Asynchronous task-component request for seed info; the response is ignored.
     */
    private void getSeedInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_SEED_INFO");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
            }
        });

    }

    /**
     * Asks the task component for the user's seed task list with request type "reward"; the
     * response is ignored.
     */
    private void getUserSeedTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        bundle.putString("KEY_SEED_LIST_REQUEST_TYPE", "reward");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
            }
        });
    }

    /**
     * Unlike the seed requests, its response matters: when the task list arrives,
     * refreshFindAfterLogin decides whether the find page shows its popup.
     */
    private void getUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(this);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                refreshFindAfterLogin();
            }
        });
    }

    /**
     * Shows the mine red dot only when the user has not signed in today and a sign-in activity
     * value is set; EventBus code 61 hides it again.
     */
    private void showMineRedDotIfNeeded() {
        if (!LaunchState.getInstance().isSignedInToday()) {
            if (!TextUtils.isEmpty(LaunchState.getInstance().getSignInActivity())) {
                setMineRedDotVisible(true);
            }
        }
    }

    /**
     * Compares the stored "last user id" with the current session. Logged in under a different id
     * than a stored non-"0" id, or logged out while a non-"0" id is stored, clears the comic shelf
     * synchronously. A missing value or "0" never clears. For example, stored "123" and now logged
     * in as "456" clears, while stored "0" and now logged in keeps the shelf.
     */
    private void clearShelfIfUserChanged() {
        String lastUserId = getSP("last user id", null);
        if (lastUserId != null) {
            if (UserInfoHelper.isLogin()) {
                if (!TextUtils.equals("0", lastUserId) && !lastUserId.equals(UserInfoHelper.getUserId())) {
                    MarchManager.RequestBuilder clearShelfRequest = MarchManager.createRequest(
                            "Acg_Comic_Component", AppState.appContext, "ACTION_CLEAR_COMIC_SHELF");
                    clearShelfRequest.build().run();
                }
            } else {
                if (!TextUtils.equals("0", lastUserId)) {
                    MarchManager.RequestBuilder clearShelfRequest = MarchManager.createRequest(
                            "Acg_Comic_Component", AppState.appContext, "ACTION_CLEAR_COMIC_SHELF");
                    clearShelfRequest.build().run();
                }
            }
        }
        // Tab selection from the intent runs whatever the outcome of the check above.
        handleIntentTarget();
    }

    /**
     * When logged in, it triggers the task component's login behaviour and requests the find popup
     * only when tasks remain, the callback was not cancelled and the event is BEHAVIOR_LOGIN
     * (case-insensitive). When logged out, it requests the popup directly. Both paths act only
     * when findFragment is a FindFragment. onDestroy releases the trigger under the same
     * class-name tag.
     */
    private void refreshFindAfterLogin() {
        if (UserInfoHelper.isLogin()) {
            Bundle params = new Bundle();
            params.putString("KEY_PAGE_SOURCE", "PAGE_MAIN");
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    ComicsMainActivity.class.getSimpleName(),
                    "BEHAVIOR_LOGIN", params,
                    new AcgRouterUtils.TriggerCallback() {
                        @Override
                        public void onTriggerResult(String pageTag, String event, boolean allTaskCompleted, boolean callbackHasCancelled) {
                            if (!allTaskCompleted && !callbackHasCancelled && "BEHAVIOR_LOGIN".equalsIgnoreCase(event)) {
                                if (findFragment instanceof FindFragment) {
                                    ((FindFragment) findFragment).requestPopup();
                                }
                            }
                        }
                    }
            );
        } else {
            if (findFragment instanceof FindFragment) {
                ((FindFragment) findFragment).requestPopup();
            }
        }
    }

    /**
     * Synchronous history-component call with action 5, issued on every onResume.
     */
    private void reportHistoryPage() {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
        builder.putInt("action", 5);
        builder.setContext(AppState.appContext);
        builder.build().execute();
    }

    /**
     * Unregisters from the base context used at registration; it is skipped if no receiver was
     * ever created.
     */
    private void unregisterSystemReceiver() {
        if (systemReceiver != null && getBaseContext() != null) {
            getBaseContext().unregisterReceiver(systemReceiver);
        }
    }

    /**
     * Must run before initComponents: it builds menuHelper from the bottom bar container and
     * creates mainPresenter, and later steps dereference both. The menu listener is this activity,
     * so selections arrive in OnSelectedChange.
     */
    private void initView() {
        menuHelper = new MainMenuHelper((RelativeLayout) findViewById(R.id.main_bottom_bar_container));
        menuHelper.init();
        menuHelper.setOnSelectedChangeListener(this);

        mainPresenter = new CartoonMainPresenter(this, this);
        mainPresenter.runStartupTasks();
    }

    /**
     * When the activity is paused, or the level is one of the four listed trim levels, it removes
     * every tab fragment except the selected one. Array slot i holds tab type i+1, so
     * selectedTabIndex 2 keeps only findFragment. Commits allow state loss, and the removed tabs
     * are rebuilt on their next selection because their fields become null.
     */
    private void trimFragmentsOnMemoryWarning(int level) {
        AcgLog.logNetMessage("doExtraCleanupOnMemoryWarning: level -- " + level);

        if (getIsPaused() || level == TRIM_MEMORY_MODERATE || level == TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_LOW ||
                level == TRIM_MEMORY_RUNNING_CRITICAL) {
            FragmentManager manager = getSupportFragmentManager();
            Fragment[] fragmentArray = {followFragment, findFragment, bookShelfFragment, communityFragment, mineFragment};

            for (int i = 0; i < fragmentArray.length; i++) {
                if (i + 1 != selectedTabIndex && fragmentArray[i] != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.remove(fragmentArray[i]);
                    transaction.commitAllowingStateLoss();
                    fragmentArray[i] = null;
                }
            }

            // The array only holds copies of the references, so the cleared slots must be written
            // back to the fields.
            followFragment = (FollowWrapperFragment) fragmentArray[0];
            findFragment = (FindFragment) fragmentArray[1];
            bookShelfFragment = (BookShelfFragment) fragmentArray[2];
            communityFragment = (AcgBaseCompatFragment) fragmentArray[3];
            mineFragment = (QYReactFragment) fragmentArray[4];

            AcgLog.logNetMessage("doExtraCleanupOnMemoryWarning -- done");
        }
    }

    private void setPageIndex(int pageIndex) {
        this.targetPageIndex = pageIndex;
    }

    private void setMineRedDotVisible(boolean visible) {
        if (menuHelper == null) {
            return;
        }

        menuHelper.setMineRedDotVisible(visible);
    }


    /**
     * Sends action 6 at start (from initComponents) and action 7 from onDestroy to the collection
     * component; the asynchronous response is ignored.
     */
    private void notifyCollectionState(boolean foreground) {
        Bundle bundle = new Bundle();
        if (foreground) {
            bundle.putInt("action", 6);
        } else {
            bundle.putInt("action", 7);
        }
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.setContext(this);
        builder.putAll(bundle);
        builder.build().enqueue(marchResponse -> {
        });
    }

    /**
     * Interface callback that asks the ad component to try showing the hot ad, with bg_hot_ad as
     * its background drawable.
     */
    @Override
    public void cancel() {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_AD", this, "ACTION_TRY_SHOW_HOT_AD");
        builder.putInt("HOT_AD_BG_ID", R.drawable.bg_hot_ad);
        builder.build().run();
    }

    /**
     * On its first selection, each tab adds its fragment into main_fragment under its tag; after
     * that the existing fragment is shown, and selectedTabIndex is recorded. The old tab's
     * fragment is hidden at the end. Each switchFragment call copies selectedTabIndex into shared
     * settings, so the final hide call publishes the new value; the earlier show call still wrote
     * the old one.
     */
    @Override
    public void OnSelectedChange(int oldItemType, int newItemType) {
        AcgLog.verboseObject("itemType: old type: " + oldItemType + " new type: " + newItemType);
        // The floating component is reattached to the root view on every tab change.
        if (floatingComponent != null) {
            floatingComponent.attach(rootView);
        }
        // Reports the new tab's type; see getTabPingbackName for the names.
        reportBottomTabClick(newItemType, true);
        switch (newItemType) {
            case 1: // 关注
                if (followFragment == null) {
                    followFragment = new FollowWrapperFragment();
                    followFragment.addFragment(this, R.id.main_fragment, tabFragmentTags[0]);
                } else {
                    switchFragment(newItemType, true);
                }

                MainGuideHelper.hideFollowTabGuide((RelativeLayout) findViewById(R.id.float_holder));
                MainGuideHelper.onFollowTabGuideClicked(this);
                selectedTabIndex = 1;
                break;

            // A newly created find fragment starts on the recommended sub-page through its
            // page_index argument.
            case 2: // 发现
                if (findFragment == null) {
                    findFragment = createComicHomeFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("page_index", OperationManager.getInstance().indexOfRecommendTab());
                    findFragment.setArguments(arguments);
                    findFragment.addFragment(this, R.id.main_fragment, tabFragmentTags[1]);
                } else {
                    switchFragment(newItemType, true);
                }
                selectedTabIndex = 2;
                break;

            case 3: // 书架
                if (bookShelfFragment == null) {
                    bookShelfFragment = new BookShelfFragment();
                    bookShelfFragment.addFragment(this, R.id.main_fragment, tabFragmentTags[2]);
                } else {
                    switchFragment(newItemType, true);
                }
                selectedTabIndex = 3;
                break;

            // Refreshes the community follow status on each selection. An existing fragment gets
            // targetPageIndex before it is shown, and a new one receives it as PAGE_INDEX.
            case 4: // 社区
                if (mainPresenter != null) {
                    mainPresenter.loadCommunityFollowStatus();
                }
                if (communityFragment == null) {
                    communityFragment = createCommunityFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("PAGE_INDEX", targetPageIndex);
                    communityFragment.setArguments(bundle);
                    communityFragment.addFragment(this, R.id.main_fragment, tabFragmentTags[3]);
                } else {
                    ((ViewRegistry) communityFragment).setCount(targetPageIndex);
                    switchFragment(newItemType, true);
                }
                selectedTabIndex = 4;
                break;

            case 5: // 我的
                if (mineFragment == null) {
                    MineReactFragmentHolder fragmentHolder = new MineReactFragmentHolder();
                    mineFragment = fragmentHolder.getFragment();
                    fragmentHolder.showFragment(this, R.id.main_fragment, tabFragmentTags[4]);
                } else {
                    switchFragment(newItemType, true);
                }
                // Sends EventNativeRefreshHistory to the React mine fragment on every selection,
                // whether it was just created or already existed.
                WritableNativeMap map = new WritableNativeMap();
                mineFragment.sendEvent(String.valueOf("EventNativeRefreshHistory"), map);

                selectedTabIndex = 5;

                // Loads floating ad 4 only while an EventBus code 54 is pending and no 55 has
                // followed.
                if (pendingRefresh && mainPresenter != null) {
                    mainPresenter.loadFloatingAd(4);
                }

                reportMyPageShow();
                break;
            default:
                break;
        }

        // Hides the previous tab's fragment after the new one has been shown or added.
        switchFragment(oldItemType, false);
    }

    /**
     * Second half of the paging chain started at page 1 by the login listener. A non-empty page is
     * merged with the local update state and the next page is requested, so pages 1, 2, 3 are
     * fetched when page 3 comes back empty. An empty page posts code 59, refreshes starred comics
     * and, if mine is the current tab, asks it to refresh its history.
     */
    @Override
    public void onStarComicsLoaded(List<StarComicBean> starComic) {
        if (starComic.size() > 0) {
            if (mainPresenter != null) {
                mainPresenter.mergeLocalUpdateState(starComic);
            }
            starComicRequestCount += 1;
            mainPresenter.loadStarComics(starComicRequestCount);
        } else {
            EventBus.getDefault().post(new EventMessage(59));
            if (mainPresenter != null) {
                mainPresenter.refreshStarComics();
            }

            if (selectedTabIndex == 5) {
                WritableNativeMap map1 = new WritableNativeMap();
                mineFragment.sendEvent(String.valueOf("EventNativeRefreshHistory"), map1);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the short-video guide dialog once: the flag defaults to true and is set to false right
     * after enqueuing, so later attaches skip it. The dialog goes into the dialog queue with
     * priority 6000 and no animations.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SettingsStore store = SettingsStore.getInstance(this);
        if (store.getBoolean("short_video_guide_dialog", true)) {
            //  短视频探索引导
            ShortVideoGuideDialog dialog = new ShortVideoGuideDialog();
            dialog.setNoAnimation(true).setSkipExitAnimation(true)
                    .setPriority(6000)
                    .enqueue2();
            store.putBoolean("short_video_guide_dialog", false);
        }
    }

    /**
     * Double press to exit. The first press, or one that comes 3 seconds or more after the
     * previous press, shows a toast; a press within 3 seconds finishes. The delta is truncated to
     * whole seconds, so 2.9 s counts as 2 and exits, while 3.4 s counts as 3 and only toasts.
     * Every press updates lastBackPressTime.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime == 0) {
            ToastUtils2.showToast(this, "再戳一次返回键退出应用");
        } else {
            long duration = System.nanoTime() - lastBackPressTime;
            long deltaSec = TimeUnit.SECONDS.convert(duration, TimeUnit.NANOSECONDS);
            if (deltaSec < 3) {
                PingbackReporter.markForeground();
                finish();
            } else {
                ToastUtils2.showToast(this, "再戳一次返回键退出应用");
            }
        }

        lastBackPressTime = System.nanoTime();
    }

    /**
     * startTime is taken before super.onCreate so the time logged in onResume includes it. After
     * recreation, fragments are recovered by tag so that OnSelectedChange shows them rather than
     * adding new ones; the saved tab index defaults to 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.nanoTime();
        AppState.mainActivityDestroyed = false;
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState != null) {
            followFragment = (FollowWrapperFragment) fm.findFragmentByTag(tabFragmentTags[0]);
            findFragment = (AcgBaseCompatFragment) fm.findFragmentByTag(tabFragmentTags[1]);
            bookShelfFragment = (AcgBaseCompatFragment) fm.findFragmentByTag(tabFragmentTags[2]);
            communityFragment = (AcgBaseCompatFragment) fm.findFragmentByTag(tabFragmentTags[3]);
            mineFragment = (QYReactFragment) fm.findFragmentByTag(tabFragmentTags[4]);
            selectedTabIndex = savedInstanceState.getInt("SELECTED_TAB_INDEX", 2);
        }

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSwipeBackLayout().setEnableGesture(false);
        // Inflated without a parent and kept in rootView, which anchors the floating component,
        // the red packet popup and the presenter's red packet task.
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_main, null);

        setContentView(rootView);

        initView();
        initComponents();
    }

    /**
     * Undoes what onCreate and initComponents set up: the user-info listener under TAGS, the
     * system receiver, the presenter, the trigger disposable under the class name and the menu
     * helper. It also sends collection action 7 and flushes settings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        SkinController.getInstance().release();
        UserInfoHelper.unregisterUserInfoListener(TAGS);
        AcgDialogManager.INSTANCE.clear();
        unregisterSystemReceiver();
        mainPresenter.releaseResources();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicsMainActivity.class.getSimpleName());
        menuHelper.onDestroy();
        notifyCollectionState(false);
        RedDotManager.getInstance().destroy();
        SettingsStore.getInstance(AppState.appContext).flush();

        // Counterpart of the false set at the start of onCreate.
        AppState.mainActivityDestroyed = true;
        Fresco.getImagePipeline().clearMemoryCaches();
        InitManager.getInstance().releaseIM();
        GrootManager.getInstance().destroy();


        if (floatingComponent != null) {
            floatingComponent.attach(rootView);
        }

        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", this, "ACTION_DESTORY_CACHEFEED");
        builder.build().execute();


        // cancelAll is tried up to the limit below, stopping at the first call that does not
        // throw; exceptions are printed, not rethrown.
        boolean cancelAllResult = false;
        // 最多尝试 cancel 10次
        for (int i = 0; i < 10; i++) {
            try {
                MarchManager.cancelAll();
                cancelAllResult = true;
            } catch (Exception e) {
                e.printStackTrace();
                cancelAllResult = false;
            }
            if (cancelAllResult) {
                break;
            }
        }

        reportStatus(false);

    }

    /**
     * Handles numeric EventBus codes; codes not listed are ignored.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            case 35: // 书架红点
                AcgLog.logNetMessage("bookshelf : red point message event");
                if (menuHelper != null) {
                    menuHelper.setBookShelfRedDotVisible(true);
                }
                break;

            // Only a CountHolder payload is accepted; the stored index takes effect the next time
            // community is selected.
            case 27: // 更新社区页 index
                if (event.obj instanceof CountHolder) {
                    setPageIndex(((CountHolder) event.obj).getCount());
                }
                break;

            case 54: // 显示浮层
                // pendingRefresh is read only when the mine tab is next selected.
                pendingRefresh = true;
                if (floatingComponent != null) {
                    floatingComponent.attach(rootView);
                }
                break;
            case 55: // 移除浮层
                pendingRefresh = false;
                if (floatingComponent != null) {
                    floatingComponent.attach(rootView);
                }
                break;
            case 61: // 隐藏我的tab红点
                setMineRedDotVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Calls onLazyLoad on the matching tab's fragment if it exists; type 5 and unknown types do
     * nothing.
     */
    @Override
    public void onMoveTop(int index) {
        switch (index) {
            case 1: // 关注tab
                if (followFragment != null) {
                    followFragment.onLazyLoad();
                }
                break;

            case 2: // 发现tab
                if (findFragment != null) {
                    findFragment.onLazyLoad();
                }
                break;

            case 3: // 书架tab
                if (bookShelfFragment != null) {
                    bookShelfFragment.onLazyLoad();
                }
                break;

            case 4: // 社区tab
                if (communityFragment != null) {
                    communityFragment.onLazyLoad();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets startTime so the next onResume logs a new timing. It replaces the stored intent
     * before handleIntentTarget reads the extras; otherwise getIntent would still return the
     * launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        startTime = System.nanoTime();
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntentTarget();
    }

    @Override
    protected void onPause() {
        super.onPause();
        menuHelper.onPause();
    }

    /**
     * startTime is positive only after onCreate or onNewIntent; setting it to -1 afterwards keeps
     * ordinary resumes from logging. History reporting and the ad check run on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        reportHistoryPage();

        HrnHomeSessionHelper.updateMessageRedDot(this);

        if (startTime > 0) {
            long delta = System.nanoTime() - startTime;

            PingbackReporter.logEvent(delta, "1");
        }

        startTime = -1;

        menuHelper.onResume();
        checkAdData();
    }

    /**
     * Saves the menu's current tab type under the key that onCreate reads back, with 2 as its
     * default.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menuHelper != null) {
            outState.putInt("SELECTED_TAB_INDEX", menuHelper.getSelectedTabType());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        trimFragmentsOnMemoryWarning(level);
    }

    /**
     * Each time the window gains focus, it runs the comic component's ACTION_INIT_SCREEN and
     * initialises the screen parameters.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MarchManager.createRequest("Acg_Comic_Component", this, "ACTION_INIT_SCREEN").build().run();
            ScreenUtils.initScreenParams(this);
        }
    }

    /**
     * Non-empty pages are written to the local database on the io scheduler, and the next page is
     * requested while readHistoryRequestCount is at most 5. Starting from 1, pages 1 to 5 are
     * stored and page 6 is still requested; its result, like any empty page, posts code 60 and
     * refreshes starred comics.
     */
    @Override
    public void onReadHistoryLoaded(List<ReadHistoryBean> readHistoryBeans) {
        if (readHistoryBeans.size() > 0 && readHistoryRequestCount <= 5) {
            //只需更新本地数据库
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> PureComicDataBaseHolder.getInstance().getDatabase().insertHistories(readHistoryBeans));
            readHistoryRequestCount += 1;
            mainPresenter.loadReadHistory(readHistoryRequestCount);
        } else {
            EventBus.getDefault().post(new EventMessage(60));
            if (mainPresenter != null) {
                mainPresenter.refreshStarComics();
            }
        }
    }

    /**
     * Posts code 59 every time, then marks inner-book dots only for a non-empty list.
     */
    @Override
    public void onNewerBooksLoaded(List<StarComicBean> newerBooks) {
        EventBus.getDefault().post(new EventMessage(59));
        if (mainPresenter != null && !CollectionUtils.isEmpty((Collection) newerBooks)) {
            mainPresenter.markInnerBookDot(newerBooks);
        }

    }

    @Override
    protected void setMaxNumOfInstance() {
        setMaxNumOfInstance(0);
    }


    /**
     * Moves the menu's second tab according to whether the watched state appeared.
     */
    @Override
    public void onStateChanged(boolean appeared) {
        menuHelper.changeSecondTabLocation(appeared);
    }

    /**
     * Silent passport request using the stored auth cookie; on failure it opens the relogin guide
     * with the returned code and message, while success and network errors do nothing.
     */
    private void loginWithGuide(final Context context) {
        PassportManager.requestSilently(UserInfoHelper.getAuthCookie(), new SimpleCallback() {
            @Override
            public void onFailed(String msg, String code) {
                GuideReLoginActivity.show(context, code, msg);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 上报底部tab点击
     */
    private void reportBottomTabClick(int tabType, boolean isForeground) {
        // rseat is the numeric tab type and sjpid its name, so type 3 sends "3" and "shujia".
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setTitle("20");
        builder.setRpage("bottom_tab");
        builder.setBlock("BT:tab");
        builder.setRseat(tabType + "");
        builder.setSjpid(getTabPingbackName(tabType));
        builder.sendClick();
    }

    /**
     * Shows the red packet popup at the bottom, raised by the navigation bar height plus 54 dp
     * converted to pixels.
     */
    @Override
    public void onRedPacketAction(String content, String hongbaoLeft, String hongbaoSid) {
        RedPacketTaskPopup taskPopup = new RedPacketTaskPopup(this, content, hongbaoLeft, hongbaoSid);

        taskPopup.showAtLocation(rootView, Gravity.BOTTOM,
                0, ScreenUtils2.getNavigationBarHeight(this) + ScreenUtils2.dp2px(54.0F));
    }


    /**
     * Shows or hides the fragment for one tab type in its own transaction and skips types whose
     * fragment does not exist yet; negative or unknown types touch no fragment. In every case it
     * copies selectedTabIndex into PageStateHolder.visibilityMode and ChaseSettings.value.
     */
    private void switchFragment(int type, boolean show) {
        Fragment target = null;
        if (type >= 0) {
            // 根据类型找到相应的要处理的Fragment
            switch (type) {
                case 1: // 关注tab
                    target = followFragment;
                    break;
                case 2: // 发现
                    target = findFragment;
                    break;

                case 3: // 书架
                    target = bookShelfFragment;
                    break;

                case 4: // 社区
                    target = communityFragment;
                    break;

                case 5: // 我的
                    target = mineFragment;
                    break;

                default:
                    break;
            }

            if (target != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (show) {
                    fragmentTransaction.show(target);
                } else {
                    fragmentTransaction.hide(target);
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        PageStateHolder.visibilityMode = selectedTabIndex;
        ChaseSettings.value = selectedTabIndex;
    }


    /**
     * Registers a PassportManager listener. A failure shows the relogin guide, and a success runs
     * loginWithGuide with the same context, which can itself show the guide if the silent request
     * fails.
     */
    private void checkLoginAndRelogin(final Context context) {
        PassportManager.setListener(new SimpleCallback() {
            @Override
            public void onFailed(String msg, String code) {
                GuideReLoginActivity.show(context, code, msg);
            }

            @Override
            public void onSuccess() {
                loginWithGuide(context);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }


    /**
     * Ignored when logged out; it only sets the FollowFeedFragment red dot when there is something
     * new and never clears it here.
     */
    @Override
    public void onCommunityFollowStatus(boolean hasNew, int followCount) {
        if (!UserInfoHelper.isLogin()) return;

        if (hasNew) {
            RedDotManager.getInstance().updateStatus("FollowFeedFragment", true);
        }
    }

    /**
     * Null handlers are ignored, so an earlier component stays in place; the stored handler is
     * reattached on tab changes and on codes 54 and 55.
     */
    @Override
    public void onFloatingAdLoaded(ContainerHandler componentHandler) {
        if (componentHandler == null) return;
        this.floatingComponent = componentHandler;
        this.floatingComponent.canHandle(rootView);
    }

    /**
     * Routes only when the bean, its params and a non-empty ulink are all present.
     */
    @Override
    public void onEventReceived(EventBean eventBean) {
        if (eventBean == null || eventBean.getParams() == null || TextUtils.isEmpty(eventBean.getParams().getUlink())) {
            return;
        }

        ComicRouter.routeFromUri(this, eventBean.getParams().getUlink());
    }

    /**
     * One filter covers unlock and date-change broadcasts; the registration is dynamic and is
     * paired with unregisterSystemReceiver in onDestroy.
     */
    private void registerUserPresentReceiver(Context context, BroadcastReceiver receiver ) {
        // 注册解锁、日期变化广播监听
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_USER_PRESENT);	//解锁
        intent.addAction(Intent.ACTION_DATE_CHANGED); //日期变化
        context.registerReceiver(receiver, intent);
    }


    /**
     * Records each received broadcast action in lastAction.
     */
    private class SystemEventReceiver extends BroadcastReceiver{
        private String lastAction = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {

            } else if (Intent.ACTION_DATE_CHANGED.equals(lastAction)) {

            }
        }
    }

    /**
     * 获取pingback中tab的区域名
     */
    private String getTabPingbackName(int tabType) {
        // Types outside 1 to 5 return an empty name.
        switch (tabType) {
            case 1:
                return "shouye";
            case 2:
                return "faxian";
            case 3:
                return "shujia";
            case 4:
                return "shijie";
            case 5:
                return "wode";
            default:
                return "";
        }
    }

}
