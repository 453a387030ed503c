/*
 * Drives the comment area of a feed page. It builds a shared parameter map, sends RxJava requests
 * through CommentApiService and CommentConfigApi, and hands the results to a CommentView. Each
 * request kind keeps its own Disposable, and most entry points return early while that one is
 * still running, so repeated taps do not stack requests. Comment and album paging keep 1-based
 * page counters and collect results across calls in commentDetail and albumFeed. Like results are
 * broadcast over EventBus, and disposeAll cancels every tracked subscription.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.commentcomponent.api.CommentConfigApi;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.PageRouter;
import com.iqiyi.acg.runtime.statistics.StatisticsBuilder;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceInfoModule;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.ChannelUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.acg.runtime.config.AppConstants;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.iface.CommentView;
import com.iqiyi.commonwidget.event.FeedLikeData;
import com.iqiyi.dataloader.apis.CommentApiService;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FlatCommVideoCommentPresenter {
    /**
     * Package-private because CommentLikeObserver and FlatCommentObserver call back through it
     * directly.
     */
    CommentView view;
    private Context context;
    private CommentApiService feedApi;
    private CommentConfigApi cloudConfigApi;
    private StatisticsBuilder appConfig;

    private FeedCommentNetworkProvider commentProvider;

    private Disposable loadDisposable;
    private Disposable commentListDisposable;
    /**
     * Number of the next normal-comment page to request. A pull resets it to 1, and each delivered
     * page raises it by one.
     */
    private int commentPage = 1;
    /**
     * Normal comments collected so far. Page 1 replaces it and later pages append to it. Its isEnd
     * flag stops non-pull loads in loadComments.
     */
    private CommentDetailModel commentDetail;

    /**
     * Checked before triggerLikeTask after likes and sent comments, and passed to
     * CommentChildListActivity as IS_COMMUNITY.
     */
    boolean isCommunity; //是否是社区视频

    private Disposable behaviorDisposable;
    /**
     * Written by FlatCommentObserver.onSubscribe, so it must stay package-private.
     */
    Disposable flatCommentDisposable;
    /**
     * Written by CommentLikeObserver.onSubscribe and disposed there on finish.
     */
    Disposable commentLikeDisposable;
    private Disposable sendCommentDisposable;
    private Disposable replyDisposable;
    private Disposable replyListDisposable;
    private Disposable cloudConfigDisposable;
    private Disposable feedDisposable;
    private Disposable detailDisposable;
    private Disposable followDisposable;
    private Disposable feedLikeDisposable;
    private Disposable feedUnlikeDisposable;
    private Disposable albumDisposable;

    /**
     * Album feeds collected across loadAlbumFeeds calls. Once it holds a response whose isEnd is
     * true, further calls return without requesting.
     */
    AlbumFeedModel albumFeed;
    /**
     * Next album page to request. It starts at 1 and advances only after a page reaches a non-null
     * view.
     */
    int albumPageNumber = 1;

    public FlatCommVideoCommentPresenter(Context context, boolean isCommunity, CommentView callback) {
        this.context = context;
        this.view = callback;
        this.isCommunity = isCommunity;

        feedApi = ApiFactory.create(CommentApiService.class, ApiConfig.getFeedHost());
        cloudConfigApi = ApiFactory.create(CommentConfigApi.class, ApiConfig.getCloudConfigHost());
        appConfig = StatisticsBuilder.getInstance();

        commentProvider = new FeedCommentNetworkProvider();
    }

    /**
     * Fetches 20 hot comments for the feed, with no page number, and pairs them with the normal
     * page already loaded (hot first, normal second). Only loadComments calls it, after
     * requestComments succeeds, so each delivered page carries a freshly fetched hot list.
     */
    private Observable<Pair<CommentDetailModel, CommentDetailModel>> combineWithNormalComments(
            String feedId,final CommentDetailModel normalComments) {
        HashMap<String, String> params = buildRequestParams(context);
        params.put("agentType", "115");
        params.put("pageSize", "20");
        params.put("feedId", feedId);
        return AcgHttpUtil.handleResponse(feedApi.getHotComments(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .flatMap(new Function<CommentDetailModel, ObservableSource<Pair<CommentDetailModel, CommentDetailModel>>>() {
                    @Override
                    public ObservableSource<Pair<CommentDetailModel, CommentDetailModel>> apply(CommentDetailModel hotComments) throws Exception {
                        return Observable.just(Pair.create(hotComments, normalComments));
                    }
                });
    }

    /**
     * commentPage is read when this runs. Callers must reset or advance it before calling, as
     * loadComments does on a pull.
     */
    private Observable<CommentDetailModel> requestComments(String feedId) {
        HashMap<String, String> params = buildRequestParams(context);
        params.put("agentType", "115");
        params.put("pageSize", "20");
        params.put("pageNum", "" + commentPage);
        params.put("feedId", feedId);

        return AcgHttpUtil.handleResponse(feedApi.getComments(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers());
    }

    /**
     * Fires two behavior triggers at the task component. One goes through AcgRouterUtils with the
     * page's class name. The other is a March request carrying ACTION_TRIGGER_BY_BEHAVIOR, whose
     * response is ignored. It is called after a like or a sent comment succeeds on community
     * content.
     */
    final void triggerLikeTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context.getClass().getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(context);
        builder.putAll(params);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) { }
        });
    }

    public void loadAlbumFeeds(String albumId) {
        // An empty id or a running album load ends the call, so pages cannot be requested twice at
        // once.
        if(TextUtils.isEmpty(albumId) || RxBiz.isRunning(albumDisposable)) {
            return;
        }
        // Stops at the end of the album. Before the first response albumFeed is null, so the first
        // page is always requested.
        if(albumFeed != null && albumFeed.isIsEnd()) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        if(params != null) {
            params.put("albumId", albumId);
            params.put("pageSize", "20");
            params.put("pageNumber", "" + albumPageNumber);
        }
        AcgHttpUtil.handleResponse(feedApi.getAlbumFeeds(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<AlbumFeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        albumDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedModel albumFeedModel) {
                        if(view != null) {
                            // The first response becomes the collection itself. Later responses
                            // copy their isEnd flag and append their feeds, so the view always
                            // gets every page loaded so far.
                            if(albumFeed == null) {
                                albumFeed = albumFeedModel;
                            } else if(albumFeedModel != null) {
                                albumFeed.setIsEnd(albumFeedModel.isIsEnd());
                                if(albumFeed.getFeeds() == null) {
                                    albumFeed.setFeeds(new ArrayList<>());
                                }
                                if(albumFeedModel.getFeeds() != null && albumFeedModel.getFeeds().size() > 0) {
                                    albumFeed.getFeeds().addAll(albumFeedModel.getFeeds());
                                }
                            }
                            // The counter advances before the callback, so the view gets the page
                            // just loaded: with albumPageNumber 1 it reports 1 and leaves 2.
                            albumPageNumber++;
                            view.onGetAlbumFeeds(albumPageNumber - 1, albumFeed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The counter is not advanced on error, so the view gets the number of
                            // the page that failed, and the next call asks for that page again.
                            view.getAlbumFeedsError(albumPageNumber, e);
                        }
                        RxBiz.dispose(albumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(albumDisposable);
                    }
                });
    }

    public void observeAlbum(String albumId) {

    }

    /**
     * Posts a comment on entityId as the current user. It skips empty ids and overlapping sends.
     * Success on community content fires the behavior task, and failures are not reported to the
     * view.
     */
    public void sendComment(String entityId, String entityType, String toUid) {
        if(TextUtils.isEmpty(entityId)) {
            return;
        }
        if(RxBiz.isRunning(sendCommentDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        // Set outright, so the key is present even when buildRequestParams left it out because the
        // user is not logged in.
        params.put("userId", UserInfoHelper.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", "" + entityId);

        AcgHttpUtil.handleResponse(feedApi.sendComment(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {
                        if(view != null && isCommunity) {
                            triggerLikeTask();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxBiz.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(sendCommentDisposable);
                    }
                });
    }

    /**
     * Loads the comment cloud config, one request at a time. The view gets the bean on success and
     * null on any error, so null means the config could not be loaded.
     */
    public void loadCloudConfig() {
        if(RxBiz.isRunning(cloudConfigDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        if(params != null) {
            params.put("business","comment_acgn");
            params.put("is_iqiyi","true");
            params.put("is_video_page","false");
            params.put("qypid","QYPID_PLACEHOLDER");
            params.put("categoryId", "4");
        }
        AcgHttpUtil.handleResponse(cloudConfigApi.getCloudConfig(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<CommentCloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cloudConfigDisposable = d;
                    }

                    @Override
                    public void onNext(CommentCloudConfigBean bean) {
                        if(view != null) {
                            view.onGetCloudConfig(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            view.onGetCloudConfig(null);
                        }
                        RxBiz.dispose(cloudConfigDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(cloudConfigDisposable);
                    }
                });
    }

    public void loadComments(String id, final boolean isPull) {
        // A pull restarts at page 1 and disposes the current list load, so the running check below
        // cannot block the refresh.
        if(isPull) {
            commentPage = 1;
            RxBiz.dispose(commentListDisposable);
        } else {
            // A non-pull call on an exhausted list sends no request. It reports an error for the
            // current page instead, so the view can end its load-more state.
            if(commentDetail != null && commentDetail.isIsEnd()) {
                if(view != null) {
                    view.getCommentError(commentPage,false);
                }
                RxBiz.dispose(commentListDisposable);
                return;
            }
        }

        // A pull cancels any running load above, so this check only stops overlapping page loads.
        if(RxBiz.isRunning(commentListDisposable)) {
            return;
        }

        // The normal page is requested first and the hot list second, giving one pair per page. A
        // failure in either request goes to onError.
        requestComments(id)
                .flatMap(new Function<CommentDetailModel, ObservableSource<Pair<CommentDetailModel, CommentDetailModel>>>() {
                    @Override
                    public ObservableSource<Pair<CommentDetailModel, CommentDetailModel>> apply(CommentDetailModel commentDetailModel) throws Exception {
                        return combineWithNormalComments(id, commentDetailModel);
                    }
                })
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<Pair<CommentDetailModel, CommentDetailModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        commentListDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<CommentDetailModel, CommentDetailModel> pair) {
                        // Page 1 replaces the collection, so a pull drops earlier pages. Later
                        // pages append and take isEnd from the newest page. For example, after a
                        // pull commentPage is 1 and page 1 becomes the list; the next call uses
                        // page 2 and appends to it.
                        if(commentPage == 1) {
                            commentDetail = pair.second;
                        } else {
                            // Guards a later page arriving with no page 1 collected, such as when
                            // page 1 came back null.
                            if(commentDetail == null) {
                                commentDetail = new CommentDetailModel();
                                commentDetail.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                            }
                            if(pair != null && pair.second != null && pair.second.getContentList() != null) {
                                commentDetail.getContentList().addAll(pair.second.getContentList());
                                commentDetail.setIsEnd(pair.second.isIsEnd());
                            }
                        }

                        if(view != null) {
                            // Marks the hot list and each of its entries as hot, and the normal
                            // page as not hot, so the view can tell the two apart.
                            pair.first.setHot(true);
                            if(pair.first.getContentList() != null) {
                                for(CommentDetailModel.ContentListBean contentBean : pair.first.getContentList()) {
                                    if(contentBean != null) {
                                        contentBean.setHot(true);
                                    }
                                }
                            }
                            pair.second.setHot(false);
                            // The view receives the whole collected normal list, not only the new
                            // page.
                            view.showComments(pair.first, commentDetail);
                        }
                        // Advanced even when the view is null, so the counter follows the data
                        // actually stored.
                        commentPage++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(view != null) {
                            // commentPage is not advanced on error, so the same page is retried by
                            // the next non-pull call.
                            view.getCommentError(commentPage, false);
                        }
                        RxBiz.dispose(commentListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(commentListDisposable);
                    }
                });
    }

    public void loadFeedComments(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        // Delegates to FeedCommentNetworkProvider. The result goes to the callback, not to the
        // view.
        commentProvider.loadFeedComments(feedId, callback);
    }

    public void login() {
        UserInfoHelper.login(context);
    }

    /**
     * Loads one feed's detail. A null model and an ApiNoDataException both show the empty state,
     * and any other error shows the error state.
     */
    public void loadFeed(String feedId) {
        if(TextUtils.isEmpty(feedId)) {
            return;
        }
        if(RxBiz.isRunning(feedDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        if(params != null) {
            params.put("agentType", "115");
            params.put("feedId", feedId);
        }
        AcgHttpUtil.handleResponse(feedApi.getFeedDetail(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        if(feedModel != null) {
                            view.showFeed(feedModel);
                        } else {
                            view.showGetFeedEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ApiNoDataException) {
                            //返回数据为null时
                            view.showGetFeedEmpty();
                        } else {
                            view.showGetFeedError();
                        }
                        RxBiz.dispose(feedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(feedDisposable);
                    }
                });
    }

    /**
     * Posts event code 23 with the new total after a successful unlike. Failures are reported to
     * the view as an unlike (false), with the ApiException when there is one.
     */
    public void unlikeFeed(final String feedId, String entityType, String toUid) {
        if(TextUtils.isEmpty(feedId)) {
            return;
        }
        // Guarded by its own disposable, separate from likeFeed, so a like and an unlike can be in
        // flight together.
        if(RxBiz.isRunning(feedUnlikeDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        params.put("userId", UserInfoHelper.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", "" + feedId);

        AcgHttpUtil.handleResponse(feedApi.unlikeFeed(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedUnlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean sendCommentlModel) {
                        // total is the feed's like count returned by the server. Listeners receive
                        // it with feedId under code 23, where a like uses 22.
                        EventBus.getDefault().post(new MineInfoEvent(23,
                                new FeedLikeData(feedId, sendCommentlModel.total)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ApiException) {
                            ApiException apiException = (ApiException)e;
                            if(view != null) {
                                view.onDoLikeFeedFailed(false,apiException);
                            }
                        } else if(view != null) {
                            view.onDoLikeFeedFailed(false,null);
                        }
                        RxBiz.dispose(feedUnlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(feedUnlikeDisposable);
                    }
                });
    }

    /**
     * Opens the personal_center route with the id under user_id.
     */
    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        PageRouter.open(context, "personal_center", bundle);
    }

    /**
     * Cancels every subscription the presenter or its observers store, including the list, album,
     * like and config loads.
     */
    public void disposeAll() {
        RxBiz.dispose(loadDisposable);
        RxBiz.dispose(commentListDisposable);
        RxBiz.dispose(behaviorDisposable);
        RxBiz.dispose(flatCommentDisposable);
        RxBiz.dispose(commentLikeDisposable);
        RxBiz.dispose(sendCommentDisposable);
        RxBiz.dispose(replyDisposable);
        RxBiz.dispose(replyListDisposable);
        RxBiz.dispose(cloudConfigDisposable);
        RxBiz.dispose(feedDisposable);
        RxBiz.dispose(detailDisposable);
        RxBiz.dispose(followDisposable);
        RxBiz.dispose(feedLikeDisposable);
        RxBiz.dispose(feedUnlikeDisposable);
        RxBiz.dispose(albumDisposable);
    }

    public void replyToComment(String text, String parentId, String rootId, String toUid, CommentDetailModel.ContentListBean adaptedQiyuComment, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        // Reply posting is handled by FeedCommentNetworkProvider. The result goes to the callback.
        commentProvider.replyComment(text, parentId, rootId, toUid, adaptedQiyuComment, callback);
    }

    public void loadCommentDetail(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        commentProvider.loadCommentDetail(feedId, callback);
    }

    public void followUser(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return;
        }
        if(RxBiz.isRunning(followDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        params.put("followId", userId);
    }

    /**
     * Likes a feed as the current user. Success posts event code 22 with feedId and the new total,
     * then fires the behavior task for community content. Failures reach the view flagged true (a
     * like), with the ApiException when there is one.
     */
    public void likeFeed(final String feedId, String entityType, String toUid) {
        if(TextUtils.isEmpty(feedId)) {
            return;
        }
        if(RxBiz.isRunning(feedLikeDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        params.put("userId", UserInfoHelper.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", "" + feedId);
        AcgHttpUtil.handleResponse(feedApi.likeFeed(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean sendCommentlModel) {
                        // Posted before the view check, so listeners learn the new count even when
                        // the view is gone.
                        EventBus.getDefault().post(new MineInfoEvent(22,
                                new FeedLikeData(feedId, sendCommentlModel.total)));
                        if(view != null && isCommunity) {
                            triggerLikeTask();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof ApiException) {
                            ApiException apiException = (ApiException)e;
                            if(view != null) {
                                view.onDoLikeFeedFailed(true,apiException);
                            }
                        } else if(view != null) {
                            view.onDoLikeFeedFailed(true,null);
                        }
                        RxBiz.dispose(feedLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(feedLikeDisposable);
                    }
                });
    }

    /**
     * Sends a like for one comment, using type20 as its entityType. The response body is not used,
     * and errors only end the subscription.
     */
    public void submitCommentLike(String commentId, String type20, String toUid) {
        if(TextUtils.isEmpty(commentId)) {
            return;
        }
        // Guarded by replyDisposable, which only this method assigns, so one comment like runs at
        // a time.
        if(RxBiz.isRunning(replyDisposable)) {
            return;
        }
        HashMap<String, String> params = buildRequestParams(context);
        params.put("userId", UserInfoHelper.getUserId());
        params.put("entityType", type20);
        params.put("toUid", toUid);
        params.put("entityId", "" + commentId);

        AcgHttpUtil.handleResponse(feedApi.submitCommentLike(params))
                .compose(com.iqiyi.acg.runtime.baseutils.rx.RxTransformers.applySchedulers())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        replyDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RxBiz.dispose(replyDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxBiz.dispose(replyDisposable);
                    }
                });
    }

    public boolean isLoggedIn() {
        return UserInfoHelper.isLogin();
    }

    /**
     * Builds sender info for the current user, to show a comment posted locally. When the view is
     * null, it returns a bean with no fields set.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean buildCurrentUserInfo() {
        CommentDetailModel.ContentListBean.UserInfoBean senderUser = new CommentDetailModel.ContentListBean.UserInfoBean();
        if(view != null) {
            senderUser.setUid(UserInfoHelper.getUserId());
            senderUser.setNickName(UserInfoHelper.getUserName());
            senderUser.setIcon(UserInfoHelper.getUserIcon());
            senderUser.setIconFrameId(UserInfoHelper.getIconFrameId());
            senderUser.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
            senderUser.setMonthlyMember(UserInfoHelper.isFun());
            senderUser.setUserLevel(UserInfoHelper.getLevel());
        }
        return senderUser;
    }

    public String getCurrentUserId() {
        return UserInfoHelper.getUserId();
    }

    public void prepareReply(String entityId, String entityType, String replyContent, String toUid) {

    }

    /**
     * The comment travels serialized under COMMENT_OBJECT inside a nested Bundle stored as
     * PARENT_COMMENT. The child list must read that bundle first, then the comment and the
     * IS_COMMUNITY flag.
     */
    public void openChildComments(CommentDetailModel.ContentListBean commentBean) {
        Intent intent = new Intent(context, CommentChildListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMENT_OBJECT", commentBean);
        bundle.putBoolean("IS_COMMUNITY", isCommunity);
        intent.putExtra("PARENT_COMMENT", bundle);
        context.startActivity(intent);
    }

    /**
     * Common parameters for every request: version and platform info, channel, device id, a verify
     * timestamp, and the user id with auth cookie only when logged in. An exception in the lookups
     * inside the try is caught and printed, so the map may lack qiyiId, the user keys or
     * timeStamp, but a map is still returned. Callers add their own keys on top, which overwrite
     * any duplicates.
     */
    protected final HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String,String> maps = new HashMap<>();
        maps.put("agentVersion", AppConstants.agentVersion);
        maps.put("srcPlatform", AppConstants.srcPlatform);
        maps.put("appVer", AppConstants.appVersion);
        maps.put("targetX", "app");
        maps.put("appChannel", ChannelUtils.getChannel());
        try {
            maps.put("qiyiId", DeviceInfoModule.getQiyiId(context));
            if(UserInfoHelper.isLogin()){
                maps.put("userId", UserInfoHelper.getUserId());
                maps.put("authCookie", UserInfoHelper.getAuthCookie());
            }
            maps.put("targetX", "app");
            maps.put("timeStamp", AcgBaseMvpModulePresenter.getVerifyTimeStamp() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }
}
