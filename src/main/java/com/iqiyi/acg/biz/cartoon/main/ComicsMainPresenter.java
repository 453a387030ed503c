/*
 * Drives the comics main screen by firing network, database and component requests and handing
 * results to a SearchAction view. init() starts the feed-status request, a community trace,
 * one-shot idle handlers on the calling thread's message queue, login-gated pulls of starred
 * comics, read history and praises, the task and video component inits, and the app and
 * thread-pool config fetches. Callbacks deliver results through view, which release() sets to null
 * after disposing subscriptions and removing idle handlers, so late callbacks check view first.
 * Starred-comic progress is merged and stored through the local DAO, and updateStarComicState and
 * showInnerBookDot share innerBookDotShown so the red-dot event is posted at most once per
 * presenter.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.basewidget.ShareCardAction;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.acg.componentmodel.ad.FloatAdBean;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResult2;
import com.iqiyi.acg.purecomic.PureComicDataManager;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.purecomic.bean.UserPraiseComicDBean;
import com.iqiyi.acg.purecomic.dao.PureComicDao;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.app.AppContext;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.basemodel.skin.SkinProvider;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.AppInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ChannelUtils;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpParams;
import com.iqiyi.acg.runtime.baseutils.rx.ResultFunc;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.acg.runtime.net.ResultCallBack;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolManager;
import com.iqiyi.commonwidget.dialog.NotifactionRejectDialog;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.apis.CommentAction;
import com.iqiyi.dataloader.apis.RateAction;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CommunityFollowFeedStatusModel;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.EventBean;
import com.iqiyi.dataloader.beans.lightning.ConfigModel;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.purecomic.comic.UserPraiseBean;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.beans.ticket.MonthTicketCardInfo;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.GrowthActivityController;
import com.iqiyi.dataloader.trace.TraceHelper;
import com.iqiyi.dataloader.utils.CommonParams;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComicsMainPresenter {
    private static final String TAG = ComicsMainPresenter.class.getSimpleName().toString();
    private Context context;

    /**
     * Receives every result; release() sets it to null, and each result callback checks it before
     * calling.
     */
    SearchAction view;
    private CommentAction communityApi;
    private CartoonApi threadPoolApi;
    private CartoonApi activityApi;
    /**
     * Set by PingbackTimerObserver.onSubscribe and disposed in release(), and also by that
     * observer on error or completion.
     */
    Disposable timerDisposable;
    /**
     * Holds the running feed-status subscription; loadFeedStatus disposes it before starting a new
     * request, so at most one result stream is live.
     */
    private Disposable feedStatusDisposable;
    /**
     * Shared by showInnerBookDot and updateStarComicState: whichever posts the red-dot event first
     * sets it, and the other then posts nothing.
     */
    private boolean innerBookDotShown = false;

    /**
     * Written by the growth-task callback and read later inside the nested cloud-config callback,
     * carrying the first valid download task between the two asynchronous steps.
     */
    private String taskCode, taskTypeCode;
    /**
     * Counts device-id retries in showRedPacket; it is never reset, so the limit of five covers
     * the whole life of the presenter.
     */
    private int retryCount = 0;

    /**
     * Builds two CartoonApi clients from one interface against the config and activity base URLs,
     * plus a CommentAction client for community calls; nothing is sent until a method runs.
     */
    public ComicsMainPresenter(SearchAction view, Context context) {
        communityApi = ApiFactory.create(CommentAction.class, ApiConfig.getCommunityBaseUrl());
        threadPoolApi = ApiFactory.create(CartoonApi.class, ApiConfig.getConfigBaseUrl());
        activityApi = ApiFactory.create(CartoonApi.class, ApiConfig.getActivityBaseUrl());
        this.view = view;
        this.context = context;
    }

    /**
     * Never returns null: a null or empty input gives an empty list, otherwise one converted
     * StarComicBean per input item, in the same order.
     */
    private List<StarComicBean> convertInnerBooks(List<NewerInnerBookBean> newerInnerBookBeans) {
        List<StarComicBean> starComicBeenList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newerInnerBookBeans)) {
            for (int i = 0; i < newerInnerBookBeans.size(); i++) {
                starComicBeenList.add(DataTypeConverter.toStarComicBean(newerInnerBookBeans.get(i)));
            }
        }

        return starComicBeenList;
    }

    /**
     * Only the first item whose actionCode equals "download" (case ignored) is examined; its first
     * task must be non-null and not yet ended. Only then is cloud config requested, and the task
     * is completed only for a config flagged new_device.
     */
    private void loadGrowthTask() {
        GrowthActivityController.getInstance().fetchTaskList(new GrowthActivityController.TaskDataListener() {
            @Override
            public void onResult(List<GrowthActivityTaskList.DataItem> tasks) {
                if (CollectionUtils.isEmpty(tasks)) {
                    return;
                }
                boolean hasDownloadItem = false;
                for (GrowthActivityTaskList.DataItem data : tasks) {
                    if (!"download".equalsIgnoreCase(data.actionCode)) {
                        continue;
                    }
                    List<GrowthActivityTaskList.DataItem.TasksItem> taskItems = data.tasks;
                    // A download item with no tasks does not count as found, so completeTask is
                    // not called.
                    if (!CollectionUtils.isEmpty(taskItems)) {
                        GrowthActivityTaskList.DataItem.TasksItem taskItem = taskItems.get(0);
                        // endTime is compared with System.currentTimeMillis(), so it is read as
                        // epoch milliseconds; an end one second in the past returns before
                        // taskCode is set.
                        if (taskItem == null || taskItem.endTime < System.currentTimeMillis()) {
                            return;
                        }
                        taskTypeCode = taskItem.typeCode;
                        taskCode = taskItem.taskCode;
                        hasDownloadItem = true;
                    }
                    break;
                }
                // 只处理第一个下载类任务，没有则结束
                if (!hasDownloadItem) {
                    return;
                }

                CloudConfigController.getInstance().getCloudConfig(new CloudConfigController.TaskConfigListener() {
                    @Override
                    public void onConfigResult(CloudConfigBean config) {
                        // A null config, or one without new_device, completes nothing.
                        if (config != null && config.new_device) {
                            GrowthActivityController.getInstance().completeTask(taskTypeCode,
                                    taskCode, new ExposeAction(ComicsMainPresenter.this));
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Skipped when logged out. Each liked episode becomes one praise row tagged with the current
     * user id, and each insert is handed to its own Runnable on Schedulers.b() rather than run
     * inside onNext. A null body or null episode list inserts nothing.
     */
    private void syncUserPraises() {
        if (UserInfoModule.isLogin()) {
            final PureComicDao pureComicDao = PureComicDataManager.getInstance().getDao();

            ApiService.getUserPraise(new ApiBaseObserver<UserPraiseBean>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(UserPraiseBean userPraiseBean) {
                    if (userPraiseBean != null && userPraiseBean.getLikedEpisodes() != null) {
                        for (int i = 0; i < userPraiseBean.getLikedEpisodes().size(); i++) {
                            final UserPraiseComicDBean userPraiseComicDBean = new UserPraiseComicDBean();
                            userPraiseComicDBean.setUserId(UserInfoModule.getUserId());
                            userPraiseComicDBean.setPraiseEpisode(userPraiseBean.getLikedEpisodes().get(i));
                            Schedulers.b().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    pureComicDao.insertPraise(userPraiseComicDBean);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Only page 1 is requested at start-up, and only for a logged-in user; pullStarComicsIfLogin
     * below follows the same rule.
     */
    private void pullReadHistoryIfLogin() {
        if (UserInfoModule.isLogin()) {
            pullReadHistory(1);
        }
    }

    private void pullStarComicsIfLogin() {
        if (UserInfoModule.isLogin()) {
            pullStarComics(1);
        }
    }

    /**
     * Looper.myQueue() is the current thread's queue, so this must run on the thread that added
     * the handler. Nulling the field turns any later addEmptyIdleHandler into a no-op.
     */
    public void removeEmptyIdleHandler(){
        if(emptyIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(emptyIdleHandler);
            emptyIdleHandler = null;
        }
    }

    /**
     * Paired with initTaskComponent: sends ACTION_CLEAR to the task component through March, and
     * the result is not used.
     */
    public void clearTaskComponent() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CLEAR");
        March.obtainRequest("ACG_TASK_COMPONENT")
                .setContext(AppContext.context)
                .setParams(bundle)
                .build()
                .enqueue(new MarchCallback() {
                    @Override
                    public void onResult(MarchResult2 result) {
                    }
                });
    }

    /**
     * Common params plus the channel go to the activity API; only a success reaches the view, and
     * failures are dropped.
     */
    public void fetchFirstPage(){
        Map<String, String> params = CommonParams.build();
        params.put("appChannel", ChannelUtils.getChannel());
        activityApi.getEvent(params)
                .compose(RxBiz.applySchedulers())
                .subscribe(new ResultCallBack<EventBean>() {
                    @Override
                    protected void onSuccess(EventBean eventBean) {
                        if(view == null) return;
                        view.getFirstPageByNet(eventBean);
                    }

                    @Override
                    protected void onFail(String errMsg) {
                    }
                });
    }

    /**
     * A null or empty list stops before conversion. The converted list goes to the view first and
     * is then saved to the DAO; the save happens even after release() has nulled the view.
     */
    public void pullInnerBooks() {
        ApiService.getInnerBooks(new ApiBaseObserver<List<NewerInnerBookBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(List<NewerInnerBookBean> inner_books) {
                if (CollectionUtils.isEmpty(inner_books)) {
                    return;
                }
                List<StarComicBean> starComicBeenList = convertInnerBooks(inner_books);

                if (view != null) {
                    view.onPullInnerBookSuccess(starComicBeenList);
                }

                PureComicDataManager.getInstance().getDao().saveStarComics(starComicBeenList);
            }
        });
    }

    public List<StarComicBean> getLocalStarComics() {
        PureComicDao pureComicDao = PureComicDataManager.getInstance().getDao();
        // A logged-in user gets their own rows first, then the rows stored under id "0". When
        // logged out, only the "0" rows are read.
        List<StarComicBean> localComicBeans = pureComicDao.getStarComics(UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0");
        if (UserInfoModule.isLogin()) {
            // The list returned by the first query is extended with addAll, so the DAO must hand
            // back a mutable list.
            localComicBeans.addAll(pureComicDao.getStarComics("0"));
        }
        return localComicBeans;
    }

    void onActivityAttached(Activity activity) {

    }

    /**
     * Call on a thread with a Looper, since the idle handlers go to Looper.myQueue(); they run
     * only when that queue next goes idle, after init has returned.
     */
    public void init(){
        // 获取关注页可读信息
        loadFeedStatus();

        // 预加载社区
        preloadCommunity();
        // 加入IdleHandler
        addNetworkIdleHandler();
        addEmptyIdleHandler();
        addAdIdleHandler();
        pullStarComicsIfLogin();

        addClearComicIdleHandler();
        initTaskComponent();

        pullReadHistoryIfLogin();

        initVideoComponent(context);
        syncUserPraises();
        // Inner books are pulled only when the isFirstIn preference is true and nobody is logged
        // in.
        if (AppPreferences.getInstance(AppContext.context).getBoolean("isFirstIn", false) && !UserInfoModule.isLogin()) {
            pullInnerBooks();
        }

        // Both fetches share one try, so if building the JSON in fetchConfig throws,
        // fetchThreadPoolConfig is skipped.
        try {
            fetchConfig();
            fetchThreadPoolConfig();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ACTION_INIT to the task component; release() later sends ACTION_CLEAR through
     * clearTaskComponent.
     */
    public void initTaskComponent() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_INIT");
        March.obtainRequest("ACG_TASK_COMPONENT")
                .setContext(AppContext.context)
                .setParams(bundle)
                .build()
                .enqueue(new MarchCallback() {
                    @Override
                    public void onResult(MarchResult2 result) {
                    }
                });
    }

    public void fetchMonthTicketInfo() {
        // Logged-out users send no request.
        if (!UserInfoModule.isLogin()) {
            return;
        }

        HashMap<String, String> params = RequestParams.getCommonParams();
        params.put("isValidMonthlyMember", "0");
        activityApi.getMonthTicketCardInfo(params)
                .compose(RxBiz.applySchedulers())
                .subscribe(new ResultCallBack<MonthTicketCardInfo>() {
                    @Override
                    protected void onFail(String errMsg) {

                    }

                    @Override
                    protected void onSuccess(MonthTicketCardInfo monthTicketCardInfo) {

                    }
                });
    }

    /**
     * Subscriptions are disposed and idle handlers removed first, then the task component is
     * cleared and growth-activity requests are cancelled, and view is nulled last so callbacks
     * that still arrive do nothing. Each remove call nulls its handler field, so the add methods
     * cannot register again on this instance.
     */
    public void release() {
        RxBiz.dispose(timerDisposable);
        removeEmptyIdleHandler();
        removeAdIdleHandler();
        RxBiz.dispose(feedStatusDisposable);
        removeNetworkIdleHandler();
        clearTaskComponent();
        removeClearComicIdleHandler();
        GrowthActivityController.getInstance().cancelAll();
        view = null;
    }

    /**
     * Returning false makes the queue drop the handler after one run; the network check happens at
     * that idle moment, not when init runs.
     */
    private MessageQueue.IdleHandler networkIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (NetUtils.isNetworkAvailable(AppContext.context)) {
                InitManager.getInstance().runTask(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, true);
            }
            return false;
        }
    };

    /**
     * Each add method registers only while its field is non-null, so it does nothing once the
     * matching remove method has run.
     */
    public void addAdIdleHandler(){
        if(adIdleHandler != null) {
            Looper.myQueue().addIdleHandler(adIdleHandler);
        }
    }

    public void addClearComicIdleHandler() {
        if (clearComicIdleHandler != null) {
            Looper.myQueue().addIdleHandler(clearComicIdleHandler);
        }
    }

    public void addNetworkIdleHandler(){
        if(networkIdleHandler != null) {
            Looper.myQueue().addIdleHandler(networkIdleHandler);
        }
    }

    /**
     * Only records a trace event; nothing is fetched here.
     */
    public void preloadCommunity() {
        TraceHelper.record("preload_community", "preload_community_start");
    }

    public void addEmptyIdleHandler(){
        if(emptyIdleHandler != null) {
            Looper.myQueue().addIdleHandler(emptyIdleHandler);
        }
    }

    /**
     * Disposing the previous subscription first keeps a repeated call from delivering two results.
     * The blocking execute() runs inside Observable.create on Schedulers.b(), and results are
     * observed on the Android main thread.
     */
    void loadFeedStatus() {
        RxBiz.dispose(feedStatusDisposable);
        Observable.create((ObservableEmitter<CommunityFollowFeedStatusModel> emitter) -> {
            Response<CommunityServerBean<CommunityFollowFeedStatusModel>> feedStatusModelResponse =
                    communityApi.getFollowFeedStatus(RequestParams.getCommonParams()).execute();
            // If the subscriber disposed while the request was in flight, nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }
            // Emits only when the HTTP call succeeded, the body exists, its code is "A00000" and
            // data is non-null; every other case just completes and the view gets no call.
            if (feedStatusModelResponse != null && feedStatusModelResponse.isSuccessful()
                    && feedStatusModelResponse.body() != null
                    && "A00000".equals(feedStatusModelResponse.body().code) && feedStatusModelResponse.body().data != null) {
                emitter.onNext(feedStatusModelResponse.body().data);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommunityFollowFeedStatusModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that release() or the next loadFeedStatus can cancel this request.
                feedStatusDisposable = d;
            }

            @Override
            public void onNext(CommunityFollowFeedStatusModel feedStatusModel) {
                if (view != null) {
                    view.onGetFollowFeedStatus(feedStatusModel.hasNew , feedStatusModel.num);
                }
            }

            // An exception thrown by execute() inside Observable.create arrives here and is
            // dropped.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Collects app, device and screen details into a JSON object, serialises it as the single
     * "params" entry of a map and sends it with common params to the community app-config
     * endpoint. For example, a 1080 by 1920 screen gives screenInfo "1080*1920", and userId is
     * added only when logged in.
     */
    void fetchConfig() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("appVersion", "2.1.0");
        params.put("channel", ChannelUtils.getChannel());
        params.put("greyVersion", "");
        params.put("bundleVersion", "");
        params.put("hotfixVersion", "");
        params.put("srcPlatform", "35");
        params.put("deviceOS", Build.VERSION.SDK_INT);
        params.put("deviceUA", Build.MODEL);
        params.put("screenInfo", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        String qyId = CommonParams.getQyId();
        params.put("qyId", qyId);

        if (UserInfoModule.isLogin()) {
            params.put("userId", String.valueOf(UserInfoModule.getUid()));
        }

        Map<String, String> feature = new HashMap<>();
        feature.put("params", params.toString());

        communityApi.getAppConfig(CommonParams.build(), feature)
                .enqueue(new Callback<ComicServerBean<ConfigModel>>() {
                    @Override
                    public void onFailure(@NonNull Call<ComicServerBean<ConfigModel>> call, @NonNull Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(@NonNull Call<ComicServerBean<ConfigModel>> call, @NonNull Response<ComicServerBean<ConfigModel>> response) {
                        // Only an HTTP 200 with code "A00000" applies data.feature.ptDevice as the
                        // skin; other responses and failures change nothing.
                        if (response.code() == 200 && response.body() != null && response.body().code.equals("A00000")) {
                            ConfigModel data = response.body().data;
                            ((SkinProvider) InitManager.getInstance().getSkinProvider()).applySkin(data.feature.ptDevice);
                        }
                    }
                });
    }

    /**
     * Requests the "comic-threadpool" config key; only a 200 response with code "A00000" and
     * non-null data reaches ThreadPoolManager.
     */
    public void fetchThreadPoolConfig() {
        threadPoolApi.getConfigByKey(RequestParams.getCommonParams(), "comic-threadpool")
                .enqueue(new Callback<CartoonServerBean<ThreadPoolConfigBean>>() {
                    @Override
                    public void onFailure(Call<CartoonServerBean<ThreadPoolConfigBean>> call, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<CartoonServerBean<ThreadPoolConfigBean>> call,
                                           Response<CartoonServerBean<ThreadPoolConfigBean>> response) {
                        if (response.code() == 200 && response.body() != null && response.body().code.equals("A00000")) {
                            ThreadPoolConfigBean data = response.body().data;
                            if (data != null) {
                                // Any Throwable from applying the config is caught and printed, so
                                // a bad config cannot escape this callback.
                                try {
                                    ThreadPoolManager.applyConfig(AppContext.context, data);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs the new-chapter check over the merged local list that getLocalStarComics builds.
     */
    public void refreshStarComics() {
        List<StarComicBean> list = getLocalStarComics();
        updateStarComicState(list);
    }

    /**
     * pageId is sent as "page" with a fixed size of 20 and business "1,2"; ResultFunc maps the
     * response to the list before it reaches the view.
     */
    public void pullStarComics(int pageId) {
        Map map = HttpParams.build();
        map.put("page", String.valueOf(pageId));
        map.put("size", "20");
        map.put("business", "1,2");

        RateAction.getInstance()
                .getApi()
                .getStarComicList(map)
                .compose(RxBiz.applySchedulers())
                .map(new ResultFunc<List<StarComicBean>>())
                .subscribe(new ApiBaseObserver<List<StarComicBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(List<StarComicBean> starComicBeen) {
                        if(view != null) {
                            view.onPullStarComicList(starComicBeen);
                        }
                    }
                });
    }

    /**
     * Forwards the requested page straight to the view; nothing is stored locally here.
     */
    public void pullReadHistory(int pageId) {
        ApiService.getReadHistory(pageId, new ApiBaseObserver<List<ReadHistoryBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(List<ReadHistoryBean> readHistoryBeen) {
                if (view != null) {
                    view.onPullReadHistory(readHistoryBeen);
                }
            }
        });
    }

    /**
     * Unlike the task-component requests, this uses send() with no callback and the presenter's
     * own context instead of AppContext.context.
     */
    private void initVideoComponent(Context context) {
        Bundle initBundle = new Bundle();
        initBundle.putString("ACTION", "ACTION_INIT");
        March.obtainRequest("COMIC_VIDEO_COMPONENT")
                .setContext(context)
                .setParams(initBundle)
                .build()
                .send();
    }

    /**
     * Does no work and is removed after its first idle pass.
     */
    private MessageQueue.IdleHandler emptyIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            return false;
        }
    };

    /**
     * At the first idle pass it dispatches the prepare_reader ad_data request to the ACG_AD
     * component once, then is removed.
     */
    private MessageQueue.IdleHandler adIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            March.createRequest("ACG_AD", AppContext.context, "prepare_reader ad_data")
                    .build().dispatch();
            return false;
        }
    };

    public void removeAdIdleHandler() {
        if (adIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(adIdleHandler);
            adIdleHandler = null;
        }
    }

    public void removeNetworkIdleHandler(){
        if(networkIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(networkIdleHandler);
            networkIdleHandler = null;
        }
    }

    /**
     * At the first idle pass after init it asks the comic component for ACTION_CLEAR_OLD_COMIC
     * once, then is removed.
     */
    private MessageQueue.IdleHandler clearComicIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            March.createRequest("Acg_Comic_Component", AppContext.context, "ACTION_CLEAR_OLD_COMIC")
                    .build().dispatch();
            return false;
        }
    };

    public void removeClearComicIdleHandler() {
        if (clearComicIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(clearComicIdleHandler);
            clearComicIdleHandler = null;
        }
    }

    /**
     * Merges local read progress into the incoming list and saves only newerList. Example: local
     * [B, A] with A's local order 5, and a new A whose last chapter order is 8. At j=0 B does not
     * match, so new A gets 8 and B gets its own last order; at j=1 A matches, so new A gets 5 back
     * and hasNewChapter later sees 5 != 8. A new book found nowhere keeps its own last chapter
     * order and so shows no new chapter.
     */
    public void saveStarComics(List<StarComicBean> newerList) {
        List<StarComicBean> localComicList = getLocalStarComics();
        if(!CollectionUtils.isEmpty(newerList)) {
            for (int i = 0; i < newerList.size(); i++) {
                StarComicBean newerBean = newerList.get(i);
                if(!CollectionUtils.isEmpty(localComicList)) {
                    for(int j = 0; j < localComicList.size(); j ++) {
                        StarComicBean localBean = localComicList.get(j);
                        // The else branch runs for every local book that does not match. The loop
                        // stops at a match, so progress copied from it is kept.
                        if(newerBean.getBookId().equals(localBean.getBookId())) {
                            newerBean.setLastUpdateChapterOrderLocal(localBean.getLastUpdateChapterOrderLocal());
                            // A local inner-book flag of 1 carries over to the new bean; a flag of
                            // 0 never clears the new bean's flag.
                            if (localBean.getIsInnerBook() == 1) {
                                newerBean.setIsInnerBook(1);
                            }
                            break;
                        } else {
                            newerBean.setLastUpdateChapterOrderLocal(newerBean.getLastChapterOrder());
                            localBean.setLastUpdateChapterOrderLocal(localBean.getLastChapterOrder());
                        }
                    }
                } else {
                    newerBean.setLastUpdateChapterOrderLocal(newerBean.getLastChapterOrder());
                }
            }
        }
        PureComicDataManager.getInstance().getDao().saveStarComics(newerList);
    }

    /**
     * Runs only while system notifications are off. The first call only stores the current time;
     * later calls show the dialog once at least 30 whole days have passed, storing the new time
     * first. Example: a stored time 31.5 days ago gives toDays 31, so the dialog shows and the
     * next one waits another 30 days.
     */
    public void showNotificationReject(){
        // 检查用户是否拒绝过系统提示的推送
        if (!ShareCardAction.isNotificationEnabled(context)) {
            AppPreferences prefs = AppPreferences.getInstance(context);
            if (prefs.contains("sp_notification_time")) {
                long oldTime = prefs.getLong("sp_notification_time");
                if (toDays(System.currentTimeMillis() - oldTime) >= 30) {
                    prefs.putLong("sp_notification_time", System.currentTimeMillis());
                    NotifactionRejectDialog dialog = new NotifactionRejectDialog();
                    dialog.show();
                }
            } else {
                prefs.putLong("sp_notification_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * The ad is fetched synchronously through March on Schedulers.b() with tabType set to type,
     * and a null result is turned into an error. On the main thread the view gets the ad on
     * success, and null after a null result or any thrown exception.
     */
    public void loadFloatAd(final int type){
        Single.create(new SingleOnSubscribe<FloatAdBean>() {
            @Override
            public void subscribe(SingleEmitter<FloatAdBean> emitter) throws Exception {
                FloatAdBean floatAdBean = (FloatAdBean) March.createRequest("ACG_AD", context, "get_floating_ad_data_view")
                        .extra("tabType", type)
                        .build().execute();
                if(floatAdBean != null){
                    emitter.onSuccess(floatAdBean);
                }else {
                    emitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<FloatAdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(FloatAdBean floatAdBean) {
                        if(view != null) {
                            view.onShowFloatAd(floatAdBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            view.onShowFloatAd(null);
                        }
                    }
                });
    }

    /**
     * starList must not be null. MineInfoEvent 35 is posted only for a non-empty list while the
     * isShowInnerBookDot preference is still true and this presenter has posted no dot; the
     * preference is then set false, so later reads of it skip this path too.
     */
    public void showInnerBookDot(List<StarComicBean> starList) {
        if (starList.size() > 0 && AppPreferences.getInstance(AppContext.context).getBoolean("isShowInnerBookDot", true) && !innerBookDotShown) {
            innerBookDotShown = true;
            // 发送红点通知
            EventBus.getDefault().post(new MineInfoEvent(35));
            AppPreferences.getInstance(AppContext.context).putBoolean("isShowInnerBookDot", false);
        }
    }

    /**
     * Whole days by integer division, truncated: 1.9 days in milliseconds gives 1, and a negative
     * interval from a clock set back gives zero or less.
     */
    private long toDays(long interval) {
        final long dayMills = 24 * 60 * 60 * 1000;
        final long minuteMills = 60 * 1000;

        long days = interval / dayMills;
        long minutes = (interval % minuteMills) / 1000;
        return days;
    }

    /**
     * A null or empty list returns at once. A row with book id "0" deletes star comic "0" from the
     * DAO; the first other row with a new chapter posts the red-dot event, sets innerBookDotShown
     * and ends the scan. After either method has set the flag, rows only trigger the "0" deletion.
     */
    public void updateStarComicState(List<StarComicBean> starComicList) {
        if (CollectionUtils.isEmpty(starComicList)) {
            return;
        }

        for (int i = 0; i < starComicList.size(); i++) {
            StarComicBean starComicBean = starComicList.get(i);
            if (starComicBean.getBookId().equals("0")) {
                PureComicDataManager.getInstance().getDao().deleteStarComic(String.valueOf(0));
            } else {
                if (hasNewChapter(starComicBean) && !innerBookDotShown) {
                    innerBookDotShown = true;
                    // 发送红点通知
                    EventBus.getDefault().post(new MineInfoEvent(35));
                    break;
                }
            }
        }
    }

    /**
     * Any difference counts as new, including a local order larger than the server's.
     */
    private boolean hasNewChapter(StarComicBean star) {
        return star.getLastUpdateChapterOrderLocal() != star.getLastChapterOrder();
    }

    /**
     * While the device id is empty it requests one and calls itself again after 10 seconds, at
     * most five times in the presenter's life, then carries on without an id. Example: five empty
     * checks schedule retries at about 10, 20, 30, 40 and 50 seconds, and the sixth proceeds. Each
     * pass that gets past the check shows the popup once per type-2 red-packet task in the cloud
     * config, then runs loadGrowthTask.
     */
    public void showRedPacket(final View redPacketView) {
        if (TextUtils.isEmpty(AppInfo.getDeviceId(context)) && retryCount < 5) {
            AppInfo.requestDeviceId(context);
            redPacketView.postDelayed(() -> showRedPacket(redPacketView), 10000);
            retryCount++;
            return;
        }

        CloudConfigController.getInstance().getCloudConfig(new CloudConfigController.TaskConfigListener() {
            @Override
            public void onConfigResult(CloudConfigBean config) {
                if (config != null && !CollectionUtils.isEmpty(config.redpacket_task)) {
                    for (CloudConfigBean.RedPacketTask task : config.redpacket_task) {
                        if (task.type == 2) {
                            if (view != null) {
                                view.showRedPacketPopupWindow(null,
                                        "https://activity.example/web/crewGift.html", null);
                            }
                        }
                    }
                }
            }
        }, true);

        loadGrowthTask();
    }
}
