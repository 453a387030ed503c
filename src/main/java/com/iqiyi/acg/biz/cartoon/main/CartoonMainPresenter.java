/*
 * Drives the main screen. runStartupTasks fires network loads for follow status, starred comics,
 * read history, praise records, newer books and remote config, and queues one-shot idle jobs on
 * the calling thread's message queue. Results are pushed into MainView, and every view call is
 * guarded by a null check. Starred comics live in a local database: server data is merged with it
 * by book id, and compared chapter orders decide whether to post a one-time update event. The
 * red-packet flow waits for a device id, reads cloud config and completes a download task through
 * ActionCallback. releaseResources undoes startup, and once it has run the idle handlers cannot be
 * added again.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.NotificationUtils;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.purecomic.db.ComicDao;
import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.purecomic.bean.StarComicBean;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.ThreadPoolConfigBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.DataExtractor;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.net.ResultCallBack;
import com.iqiyi.acg.runtime.threadpool.ThreadPoolConfigStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.biz.cartoon.utils.RequestParams;
import com.iqiyi.commonwidget.dialog2.NotifactionRejectDialog;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommunityApi2;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.apis.PureComicApiHolder;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CommunityFollowFeedStatusModel;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.EventBean;
import com.iqiyi.dataloader.beans.lightning.ConfigModel;
import com.iqiyi.dataloader.beans.purecomic.comic.NewerInnerBookBean;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.config.GrowthTaskManager;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.velreren.qyhotfix.QYTinkerManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.context.QyContext;

import com.iqiyi.passportsdk.PassportBootstrap;
import com.iqiyi.passportsdk.PassportInit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartoonMainPresenter
{
    /**
     * Preference key holding the time in milliseconds when the notification prompt was last shown,
     * or when notifications were first seen off.
     */
    private static final String SP_NOTIFICATION_TIME = "sp_notification_time";
    /**
     * Newer inner books are fetched only when this preference is true and no user is signed in; a
     * missing key reads as false.
     */
    private static final String SP_IS_FIRST_IN = "isFirstIn";
    /**
     * Package-visible so ActionCallback can reach it; releaseResources sets it to null so results
     * arriving later are dropped.
     */
    MainView view;
    private Context context;
    /**
     * configApi serves both the follow red-point and the remote config calls; threadPoolApi and
     * eventApi share one interface but point at different base URLs.
     */
    private CommunityApi2 configApi;
    private ComicApi threadPoolApi;
    private ComicApi eventApi;
    private Disposable loadDisposable;
    private Disposable followDisposable;
    /**
     * Shared by markInnerBookDot and checkInnerBookDot so one presenter posts EventMessage(35) at
     * most once.
     */
    private boolean innerBookDotShown = false;
    /**
     * Counts device-id retries in showRedPacketTask; it is never reset, so at most five delayed
     * retries happen per presenter.
     */
    private int floatingAdRetryCount = 0;
    /**
     * Written by loadDownloadTask from the first download task and read later inside its
     * cloud-config callback.
     */
    private String downloadTaskCode;
    private String downloadTypeCode;

    static {
        CartoonMainPresenter.class.getSimpleName().toString();
    }

    /**
     * Each idle handler returns false, so the queue drops it after one run; the remove methods
     * also null the field, after which the matching add method does nothing.
     */
    private MessageQueue.IdleHandler initIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // When offline the update request is skipped, and because the handler is still
            // dropped, nothing retries it from here.
            if (NetUtils.isNetworkAvailable(AppState.context)) {
                AcgInitialManager.getInstance().requestUpdate(() -> {
                }, true);
            }
            return false;
        }
    };

    private MessageQueue.IdleHandler patchIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            QYTinkerManager.updatePatch(true, null);
            return false;
        }
    };
    private MessageQueue.IdleHandler adIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            MarchManager
                    .createRequest("ACG_AD", AppState.context, "prepare_reader ad_data")
                    .build()
                    .execute();
            return false;
        }
    };

    private MessageQueue.IdleHandler clearOldComicIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            MarchManager.createRequest("Acg_Comic_Component", AppState.context, "ACTION_CLEAR_OLD_COMIC").build().execute();
            return false;
        }
    };

    /**
     * Builds the three API services once per presenter; the view is stored as given.
     */
    public CartoonMainPresenter(MainView mainView, Context context) {
        this.context = context;
        this.configApi = ApiFactory.createService(CommunityApi2.class, ApiConfig.getCommunityBaseUrl());
        this.threadPoolApi = ApiFactory.createService(ComicApi.class, ApiConfig.getComicHostUrl());
        this.eventApi = ApiFactory.createService(ComicApi.class, ApiConfig.getActivityBaseUrl());
        this.view = mainView;
    }

    /**
     * Must run on a thread with a Looper, because the add methods use Looper.myQueue(). The loads
     * are started without waiting on one another. If building the config JSON throws,
     * loadThreadPoolConfig is skipped, since both calls share one try block.
     */
    public void runStartupTasks() {
        loadCommunityFollowStatus();
        preloadCommunity();
        addInitIdleHandler();
        addPatchIdleHandler();
        addAdIdleHandler();
        loadInitialStarComics();
        addClearOldComicIdleHandler();
        initTaskComponent();
        loadInitialReadHistory();
        loadUserPraise();
        boolean isFirstIn = SettingsStore.getInstance(AppState.context).getBoolean(SP_IS_FIRST_IN, false);
        if (isFirstIn && !UserInfoHelper.isLogin()) {
            loadNewerInnerBooks();
        }
        try {
            loadConfig();
            loadThreadPoolConfig();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run on the thread that added the idle handlers, because removal goes through that
     * thread's own queue. Handlers that already ran have left the queue, so removal then only
     * clears the fields. view is nulled last, so callbacks still in flight stop touching the
     * screen.
     */
    public void releaseResources() {
        RxHelper.dispose(loadDisposable);
        removePatchIdleHandler();
        removeAdIdleHandler();
        RxHelper.dispose(followDisposable);
        removeInitIdleHandler();
        clearTaskComponent();
        removeClearOldComicIdleHandler();
        GrowthTaskManager.getInstance().dispose();
        view = null;
    }

    /**
     * Starts the sign-in SDK's init on its own thread when the application's init has not
     * finished it yet; once it has, nothing is done.
     */
    public void initLoginSdk() {
        if (!PassportBootstrap.initialized) {
            PassportInit.init(context);
        }
    }

    void silentLogin(Activity activity) {
        InterflowActivity.silentLogin(activity);
    }

    /**
     * Acts only while notifications are off. The first call just records the current time. Later
     * calls show the reject dialog and restart the clock once 30 whole days have passed. Example:
     * a time recorded 29 days 23 hours ago gives millisToDays = 29, so nothing is shown.
     */
    public void checkNotificationReject() {
        if (!NotificationUtils.isNotificationEnabled(context)) {
            SettingsStore settingsStore = SettingsStore.getInstance(context);

            if (settingsStore.contains(SP_NOTIFICATION_TIME)) {
                long time = settingsStore.getLong(SP_NOTIFICATION_TIME);
                long nowTime = System.currentTimeMillis();
                long timeSpace = millisToDays(nowTime - time);
                if (timeSpace >= 30) {
                    settingsStore.putLong(SP_NOTIFICATION_TIME, System.currentTimeMillis());
                    NotifactionRejectDialog dialog = new NotifactionRejectDialog();
                    dialog.enqueue2();
                }
            } else {
                settingsStore.putLong(SP_NOTIFICATION_TIME, System.currentTimeMillis());
            }
        }
    }

    /**
     * Sends the common pingback parameters plus device identifiers and channel; failures are
     * ignored, and a result reaches the view only while it is attached.
     */
    public void requestEventBean() {
        Map<String, String> params = PingbackParams.getCommonParams();
        params.put("androidId", QyContext.getAndroidId(context));
        params.put("imei", QyContext.getIMEI(context));
        params.put("appChannel", AppConfig.getExportKey());
        eventApi.getAdScene(params).compose(RxHelper.ioToMainTransformer())
                .subscribe(new ResultCallBack<EventBean>() {
                    @Override
                    protected void onFail(String msg) {
                    }

                    @Override
                    protected void onSuccess(EventBean data) {
                        if (view == null) {
                            return;
                        }
                        view.onEventReceived(data);
                    }
                });
    }

    /**
     * size is passed straight to the data loader; errors go to BaseObserver's default handling.
     */
    public void loadReadHistory(int size) {
        DataLoaderApi.getReadHistoryBooks(size, new BaseObserver<List<ReadHistoryBean>>() {
            @Override
            public void onNext(List<ReadHistoryBean> historyBeans) {
                if (view != null) {
                    view.onReadHistoryLoaded(historyBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Startup asks for a single history entry, and only for a signed-in user.
     */
    private void loadInitialReadHistory() {
        if (UserInfoHelper.isLogin()) {
            loadReadHistory(1);
        }
    }

    /**
     * Praise records are fetched only when signed in; the callback writes them into the DAO taken
     * from the same database holder the stars use.
     */
    private void loadUserPraise() {
        if (UserInfoHelper.isLogin()) {
            ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
            DataLoaderApi.queryMyPraiseComment(new UserPraiseCallback(this, comicDao));
        }
    }

    private void loadInitialStarComics() {
        if (UserInfoHelper.isLogin()) {
            loadStarComics(1);
        }
    }

    /**
     * Requests one page of bookmarks with a fixed size of 20 and business filter "1,2";
     * DataExtractor unwraps the server response before the list reaches the view. page is sent as
     * given, and startup passes 1.
     */
    public void loadStarComics(int page) {
        Map<String, String> params = HttpCommonParams.getCommonParams();
        params.put("page", String.valueOf(page));
        params.put("size", "20");
        params.put("business", "1,2");

        PureComicApiHolder.getInstance().getApi()
                .getBookmarkList(params)
                .compose(RxHelper.ioToMainTransformer())
                .map(new DataExtractor<List<StarComicBean>>())
                .subscribe(new BaseObserver<List<StarComicBean>>() {
                    @Override
                    public void onNext(List<StarComicBean> featuredVipProductBeans) {
                        if (view != null) {
                            view.onStarComicsLoaded(featuredVipProductBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * Looper.myQueue() belongs to the calling thread, so each add here and in the other add
     * methods must come from a thread with a Looper, and the matching remove must come from that
     * same thread.
     */
    public void addAdIdleHandler() {
        if (adIdleHandler != null) {
            Looper.myQueue().addIdleHandler(adIdleHandler);
        }
    }

    public void addClearOldComicIdleHandler() {
        if (clearOldComicIdleHandler != null) {
            Looper.myQueue().addIdleHandler(clearOldComicIdleHandler);
        }

    }

    /**
     * Asks the task component to initialise with ACTION_INIT; the request is enqueued and its
     * result ignored. clearTaskComponent sends the matching ACTION_CLEAR from releaseResources.
     */
    public void initTaskComponent() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_INIT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(params);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    public void clearTaskComponent() {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_CLEAR");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(params);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    public void addInitIdleHandler() {
        if (initIdleHandler != null) {
            Looper.myQueue().addIdleHandler(initIdleHandler);
        }
    }

    /**
     * Removal is harmless if the handler already ran and left the queue; nulling the field makes
     * later add and remove calls do nothing.
     */
    public void removeInitIdleHandler() {
        if (initIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(initIdleHandler);
            initIdleHandler = null;
        }
    }
    public void removeAdIdleHandler() {
        if (adIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(adIdleHandler);
            adIdleHandler = null;
        }
    }

    public void removeClearOldComicIdleHandler() {
        if (clearOldComicIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(clearOldComicIdleHandler);
            clearOldComicIdleHandler = null;
        }
    }

    public void removePatchIdleHandler() {
        if (patchIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(patchIdleHandler);
            patchIdleHandler = null;
        }
    }

    public void preloadCommunity() {
        PreloadManager.preload("preload_community", "preload_community_start");
    }

    public void addPatchIdleHandler() {
        if (patchIdleHandler != null) {
            Looper.myQueue().addIdleHandler(patchIdleHandler);
        }
    }

    /**
     * Cancels any earlier request first so only one follow-status load is live; the new disposable
     * is stored in onSubscribe so releaseResources can cancel it.
     */
    void loadCommunityFollowStatus() {
        RxHelper.dispose(followDisposable);
        Observable.<CommunityFollowFeedStatusModel>create(e -> {
            Call<CommunityServerBean<CommunityFollowFeedStatusModel>> redPointNotification = configApi.getRedPointNotification(RequestParams.getCommonParams());
            // A blocking Retrofit call, so it runs on the io scheduler set below; an exception
            // thrown here reaches onError, which ignores it.
            retrofit2.Response<CommunityServerBean<CommunityFollowFeedStatusModel>> response = redPointNotification.execute();

            // A request cancelled while waiting emits nothing, not even completion.
            if (e.isDisposed()) {
                return;
            }

            // Only an HTTP success with body code "A00000" and non-null data produces a value; any
            // other response completes without one and leaves the view untouched.
            if (response != null && response.isSuccessful() && response.body() != null &&
                    "A00000".equals(response.body().code) && response.body().data != null) {

                e.onNext(response.body().data);
            }
            e.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommunityFollowFeedStatusModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityFollowFeedStatusModel followFeedStatusModel) {
                        if (view != null)
                            view.onCommunityFollowStatus(followFeedStatusModel.hasNew, followFeedStatusModel.num);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //判断是否显示内文列表的红点
    public void markInnerBookDot(List<StarComicBean> datas) {
        // Posts the dot event only when the list has items, the stored flag is still true and this
        // presenter has not posted yet. The flag is then written false, so the event fires once
        // per install. datas must not be null.
        if (datas.size() > 0 && SettingsStore.getInstance(AppState.context).getBoolean("isShowInnerBookDot", true) && !innerBookDotShown) {
            innerBookDotShown = true;
            EventBus.getDefault().post(new EventMessage(35));
            SettingsStore.getInstance(AppState.context).putBoolean("isShowInnerBookDot", false);
        }

    }

    /**
     * Converts the items one by one, keeping their order; null or empty input yields an empty
     * list, never null.
     */
    private List<StarComicBean> convertToStarComics(List<NewerInnerBookBean> newerInnerBookBeans) {
        List<StarComicBean> starComicBeanList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(newerInnerBookBeans)) {
            for(int i =0; i < newerInnerBookBeans.size(); i++) {
                StarComicBean starComicBean = ComicConverter.toStarComicBean(newerInnerBookBeans.get(i));
                starComicBeanList.add(starComicBean);
            }
        }

        return starComicBeanList;
    }

    /**
     * Re-reads starred comics from the database and runs the update check on them again.
     */
    public void refreshStarComics() {
        List<StarComicBean> starComicBeans = getLocalStarComics();
        checkInnerBookDot(starComicBeans);
    }

    /**
     * Converted books go to the view if it is attached, and are written into the star table either
     * way, so later local reads include them.
     */
    public void loadNewerInnerBooks() {
        DataLoaderApi.getNewerInnerRecommendBook(new BaseObserver<List<NewerInnerBookBean>>() {

            @Override
            public void onNext(List<NewerInnerBookBean> newerInnerBookBeans) {
                if (!CollectionUtils.isEmpty(newerInnerBookBeans)) {
                    final List<StarComicBean> starComicBeans = convertToStarComics(newerInnerBookBeans);

                    if (view != null) {
                        view.onNewerBooksLoaded(starComicBeans);
                    }

                    PureComicDataBaseHolder.getInstance().getDatabase().insertStars(starComicBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Walks the list in order. Any row with book id "0" triggers deletion of star "0" and is
     * skipped. The first row with a chapter update posts the event and ends the walk. If the event
     * was already posted, the walk continues without posting. Book ids must not be null.
     */
    public void checkInnerBookDot(List<StarComicBean> list) {
        if (CollectionUtils.isEmpty(list))
            return;

        for (int i = 0; i < list.size(); i++) {
            StarComicBean starComicBean = list.get(i);
            if (starComicBean.getBookId().equals("0")) {
                PureComicDataBaseHolder.getInstance().getDatabase().deleteStar(String.valueOf(0));
                continue;
            }
            if (hasChapterUpdate(starComicBean)) {
                if (!innerBookDotShown) {
                    innerBookDotShown = true;
                    EventBus.getDefault().post(new EventMessage(35));
                    return;
                }
            }
        }
    }

    /**
     * True when the locally stored chapter order differs from the latest chapter order; for
     * example, local 12 and latest 15 gives true.
     */
    private boolean hasChapterUpdate(StarComicBean starComicBean) {
        return starComicBean.getLastUpdateChapterOrderLocal() != starComicBean.getLastChapterOrder();
    }

    /**
     * Because getLocalStarComics also returns guest rows, one book may match twice, and the later
     * match wins for the chapter order. Example: server book A with latest 15 and local A stored
     * at 12 keeps 12, so hasChapterUpdate reports it. Server book B with latest 8 and no local row
     * gets 8 and reports nothing.
     */
    public void mergeLocalUpdateState(List<StarComicBean> datas) {
        List<StarComicBean> localStarComicBeans = getLocalStarComics();
        if (!CollectionUtils.isEmpty(datas))
            for (int i = 0; i < datas.size(); i++) {
                StarComicBean starComicBean = datas.get(i);
                if (!CollectionUtils.isEmpty(localStarComicBeans)) {
                    boolean matched = false;
                    for (int j = 0; j < localStarComicBeans.size(); j++) {
                        StarComicBean localStarComicBean = localStarComicBeans.get(j);
                        // A book with no matching local row is reset to its latest chapter.
                        if (starComicBean.getBookId().equals(localStarComicBean.getBookId())) {
                            matched = true;
                            starComicBean.setLastUpdateChapterOrderLocal(localStarComicBean.getLastUpdateChapterOrderLocal());
                            // The inner-book flag can only be raised here, never cleared.
                            if (localStarComicBean.getIsInnerBook() == 1) {
                                starComicBean.setIsInnerBook(1);
                            }
                        }
                    }
                    if (!matched) {
                        starComicBean.setLastUpdateChapterOrderLocal(starComicBean.getLastChapterOrder());
                    }
                } else {
                    starComicBean.setLastUpdateChapterOrderLocal(starComicBean.getLastChapterOrder());
                }
            }
        // The whole of datas is written back after the merge.
        PureComicDataBaseHolder.getInstance().getDatabase().insertStars(datas);
    }

    /**
     * Sends a JSON description of app, channel, device and screen as the single form field
     * "params"; userId is added only when signed in. Only JSONObject.put can throw the declared
     * JSONException.
     */
    void loadConfig() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("appVersion", "1.6.5");
        jsonObject.put("channel", AppConfig.getExportKey());
        jsonObject.put("greyVersion", "");
        jsonObject.put("bundleVersion", "");
        jsonObject.put("hotfixVersion", "");
        jsonObject.put("srcPlatform", "35");
        jsonObject.put("deviceOS", android.os.Build.VERSION.SDK_INT);
        jsonObject.put("deviceUA", android.os.Build.MODEL);
        jsonObject.put("screenInfo", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        jsonObject.put("qyId", PingbackParams.getQiyiId());
        if (UserInfoHelper.isLogin()) {
            jsonObject.put("userId", String.valueOf(UserInfoHelper.getUid()));
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", jsonObject.toString());
        configApi.initConfig(
                PingbackParams.getCommonParams(),
                params
        ).enqueue(new Callback<ComicServerBean<ConfigModel>>() {
            @Override
            public void onFailure(@NonNull Call<ComicServerBean<ConfigModel>> call, @NonNull Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call<ComicServerBean<ConfigModel>> call, @NonNull Response<ComicServerBean<ConfigModel>> response) {
                // The result is applied only for HTTP 200 with body code "A00000". The ptDevice
                // feature value is then stored on the init manager's consumer, which must be a
                // ConcaveConfigManager or the cast throws.
                if (response.code() == 200) {
                    if (response.body() != null && response.body().code.equals("A00000")) {
                        ConfigModel data = response.body().data;
                        ConcaveConfigManager consumer = (ConcaveConfigManager) AcgInitialManager.getInstance().getConsumer();
                        consumer.setPtDevice(data.feature.ptDevice);
                    }
                }
            }
        });
    }

    /**
     * Fetches the "comic-threadpool" config and saves it only on HTTP 200 with body code "A00000"
     * and non-null data; a failing save is caught and printed, so the callback does not throw from
     * it.
     */
    public void loadThreadPoolConfig() {
        threadPoolApi.getThreadPoolConfig(RequestParams.getCommonParams(), "comic-threadpool")
                .enqueue(new Callback<CartoonServerBean<ThreadPoolConfigBean>>() {
                    @Override
                    public void onFailure(Call<CartoonServerBean<ThreadPoolConfigBean>> call, Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<CartoonServerBean<ThreadPoolConfigBean>> call, Response<CartoonServerBean<ThreadPoolConfigBean>> response) {
                        if (response.code() == 200 && response.body() != null && response.body().code.equals("A00000")) {
                            ThreadPoolConfigBean configBean = response.body().data;
                            if (configBean != null) {
                                try {
                                    ThreadPoolConfigStore.saveConfig(AppState.context, configBean);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Runs the ad component request synchronously on the io scheduler and delivers on the main
     * thread. A null handler is turned into an error, and the error path calls the view with null,
     * so an attached view hears back either way. The disposable is not kept, so releaseResources
     * does not cancel this load.
     */
    public void loadFloatingAd(final int tabType) {
        Single.create(new SingleOnSubscribe<ContainerHandler>() {

            @Override
            public void subscribe(SingleEmitter<ContainerHandler> emitter) throws Exception {
                MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_AD", context, "get_floating_ad_data_view");
                builder.putInt("tabType", tabType);
                ContainerHandler containerHandler = (ContainerHandler) builder.build().executeAndGet();
                if (containerHandler != null) {
                    emitter.onSuccess(containerHandler);
                } else {
                    emitter.onError(new Exception());
                }
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ContainerHandler>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(ContainerHandler containerHandler) {
                if (view != null)
                    view.onFloatingAdLoaded(containerHandler);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null)
                    view.onFloatingAdLoaded(null);
            }
        });
    }

    /**
     * Returns the user's stars followed by the guest ("0") stars; for a guest the "0" rows appear
     * once. Depends on findStarsByUser returning a list that can be appended to.
     */
    public List<StarComicBean> getLocalStarComics() {
        ComicDao comicDao = PureComicDataBaseHolder.getInstance().getDatabase();
        // A signed-in user gets their own rows first, with the guest rows appended below; a guest
        // reads only the "0" rows.
        List<StarComicBean> beanList = comicDao.findStarsByUser(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        if (UserInfoHelper.isLogin()) {
            beanList.addAll(comicDao.findStarsByUser("0"));
        }
        return beanList;
    }

    private long millisToDays(long timestamp) {
        // Integer division rounds down to whole days: 45 hours (162,000,000 ms) gives 1.
        long days = timestamp / 86400000L;
        long seconds = timestamp % 60000L / 1000L;
        return days;
    }

    /**
     * Uses the first task group whose actionCode is "download", ignoring case, and takes that
     * group's first task. It returns without acting if the group has no tasks, the task is null or
     * its endTime in milliseconds has passed. Otherwise it stores the codes and requests cloud
     * config. The task is completed only when that config marks a new device.
     */
    private void loadDownloadTask() {
        GrowthTaskManager.getInstance().loadTaskList(new GrowthTaskManager.TaskListCallback() {
            @Override
            public void onTasksLoaded(List<GrowthActivityTaskList.DataItem> tasks) {
                if (CollectionUtils.isEmpty(tasks)) {
                    return;
                }

                for (GrowthActivityTaskList.DataItem item : tasks) {
                    if ("download".equalsIgnoreCase(item.actionCode)) {
                        if (!CollectionUtils.isEmpty(item.tasks)) {
                            GrowthActivityTaskList.DataItem.TasksItem task = item.tasks.get(0);
                            if (task == null || task.endTime < System.currentTimeMillis()) {
                                return;
                            }
                            downloadTypeCode = task.typeCode;
                            downloadTaskCode = task.taskCode;
                        } else {
                            return;
                        }

                        // The callback reads downloadTypeCode and downloadTaskCode when it fires,
                        // so it uses whatever the fields hold at that moment.
                        CloudConfigManager.getInstance().requestCloudConfig(new CloudConfigManager.CloudConfigCallback() {
                            @Override
                            public void onConfigLoaded(CloudConfigBean bean) {
                                if (bean != null && bean.new_device) {
                                    GrowthTaskManager.getInstance().completeTask(downloadTypeCode, downloadTaskCode, new ActionCallback(CartoonMainPresenter.this));
                                }
                            }
                        }, false);
                        // Only the first download group is handled.
                        break;
                    }
                }
            }
        });
    }

    /**
     * While no device id is known, it requests one and retries every 10 seconds, at most five
     * times per presenter. After that, or once an id exists, it goes on even if the id is still
     * empty. Example: an id that never arrives delays the flow by about 50 seconds. Retries are
     * posted through layout, so they run on the layout's handler.
     */
    public void showRedPacketTask(View layout) {
        if (TextUtils.isEmpty(AppInfo.getDeviceId(context)) && floatingAdRetryCount < 5) {
            AppInfo.requestDeviceId(context);
            layout.postDelayed(() -> showRedPacketTask(layout), 10 * 1000);
            floatingAdRetryCount++;
        } else {
            // Each red-packet task of type 2 triggers one onRedPacketAction call, with a fixed
            // page as the task title and null in the other two arguments; several such tasks mean
            // several calls.
            CloudConfigManager.getInstance().requestCloudConfig(bean -> {
                if (bean != null && !CollectionUtils.isEmpty(bean.redpacket_task)) {
                    for (CloudConfigBean.RedPacketTask task : bean.redpacket_task) {
                        if (task.type == 2) {
                            if (view != null) {
                                view.onRedPacketAction(null, "https://activity.m.app.example/web/crewGift.html", null);
                            }
                        }

                    }
                }
            }, true);
            // Starts right after the config request, without waiting for its result.
            loadDownloadTask();
        }
    }

}
