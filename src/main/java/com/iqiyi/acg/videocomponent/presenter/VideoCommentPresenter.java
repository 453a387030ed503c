/*
 * Presenter that connects a comment and feed screen, reached through the CommentCallback view, to
 * the comment, feed and cloud-config HTTP services and to a comment action repository. Most
 * request methods start from the shared map built by buildParams, add their own keys, and
 * subscribe through HttpTransformer and TransformerFactory. Each kind of request keeps its
 * subscription in its own Disposable field: an RxHelper.isActive check on that field turns away a
 * second call while one is in flight, and the observer frees the field on completion or error. Two
 * paging cursors carry state across calls and merge successive pages into one model:
 * commentPageNum with hotComments, and albumPageNum with albumFeed. Results reach the view, the
 * EventBus or a repository listener.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.commentcomponent.api.CommentConfigApi;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.commentcomponent.presenter.CommentPresenterContract;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.listenerAux.CommentCallback;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.comment.CommentActionRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoCommentPresenter implements CommentPresenterContract {

    /**
     * Receiver of every result; many callbacks check it for null before use, so a null view makes
     * those results be dropped.
     */
    private CommentCallback view;
    private Context context;

    private CommentFeedApi commentApi;
    private CommentConfigApi cloudConfigApi;
    private CommentActionRepository commentDataLoader;

    /**
     * Held Pingback2 instance created in the constructor; the pingback helpers copy it into a
     * local.
     */
    private Pingback2 runtimeHelper;
    /**
     * When true, successful like-related responses also report a task behaviour through
     * triggerLikeTask, and the flag is forwarded to the child comment screen.
     */
    private boolean isCommunity;

    /**
     * One subscription slot per kind of request. A slot counts as busy while RxHelper.isActive is
     * true for it, and release disposes each slot.
     */
    private Disposable hotCommentsDisposable;
    private Disposable deleteCommentDisposable;
    private Disposable cancelFollowDisposable;
    private Disposable sendCommentDisposable;
    private Disposable reportDisposable;
    private Disposable cloudConfigDisposable;
    private Disposable feedDetailDisposable;
    private Disposable reportFeedDisposable;
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;
    private Disposable replyDisposable;
    private Disposable followDisposable;
    private Disposable albumFeedDisposable;
    private Disposable behaviorDisposable;
    private Disposable shareDisposable;

    /**
     * Page requested next by requestCommentDetail: it starts at 1, loadHotComments resets it on a
     * first load, and each delivered page advances it by one.
     */
    private int commentPageNum = 1;
    /**
     * Accumulated paged comment list: page 1 replaces it, and later pages append their entries and
     * update its end flag, which stops further paging.
     */
    private CommentDetailModel hotComments;
    /**
     * Page number sent as pageNumber for album feeds; it is only advanced, once for each delivered
     * page.
     */
    int albumPageNum = 1;
    /**
     * Accumulated album feed pages; once its end flag is set, loadAlbumFeeds sends no more
     * requests.
     */
    AlbumFeedModel albumFeed;

    /**
     * The comment API and the cloud-config API are created against different hosts, and the
     * repository handles the delegated comment actions.
     */
    public VideoCommentPresenter(Context context, boolean isCommunity, CommentCallback view) {
        this.context = context;
        this.view = view;
        this.isCommunity = isCommunity;
        commentApi = ApiFactory.createService(CommentFeedApi.class, ApiConfig.getBaseUrl());
        cloudConfigApi = ApiFactory.createService(CommentConfigApi.class, ApiConfig.getCloudConfigHost());
        runtimeHelper = Pingback2.create();
        commentDataLoader = new CommentActionRepository();
    }


    /**
     * Requests the feed's hot comments, which carry no page number, and pairs the reply as first
     * with the already loaded paged model as second. For example, paged model P plus hot reply H
     * gives Pair(H, P).
     */
    private Observable<Pair<CommentDetailModel, CommentDetailModel>> fetchCommentDetailPair(
            final String feedId, final CommentDetailModel commentModel) {
        HashMap<String, String> param = buildParams(context);
        param.put("agentType", "115");
        param.put("pageSize", "20");
        param.put("feedId", feedId);
        return HttpTransformer.transform(commentApi.getHotFeedComments(param)).compose(TransformerFactory.create())
                .flatMap(new Function<CommentDetailModel, ObservableSource<Pair<CommentDetailModel, CommentDetailModel>>>() {
                    @Override
                    public ObservableSource<Pair<CommentDetailModel, CommentDetailModel>> apply(CommentDetailModel newComment) throws Exception {
                        return Observable.just(Pair.create(newComment, commentModel));
                    }
                });
    }

    /**
     * Reads commentPageNum at call time, so the page sent is the one current when the chain is
     * built. After two delivered pages the counter is 3 and pageNum is sent as "3".
     */
    private Observable<CommentDetailModel> requestCommentDetail(String feedId) {
        HashMap<String, String> paramMap = buildParams(context);
        paramMap.put("agentType", "115");
        paramMap.put("pageSize", "20");
        paramMap.put("pageNum", "" + commentPageNum);
        paramMap.put("feedId", feedId);

        return HttpTransformer.transform(commentApi.getFeedComments(paramMap)).compose(TransformerFactory.create());
    }

    /**
     * Reports a behaviour in two ways: once through the router, tagged with the hosting context's
     * simple class name, and once as a March request to the task component carrying the action and
     * behaviour keys.
     */
    private void triggerLikeTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context.getClass().getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(context);
        builder.putAll(params);
        // The March response is not used; the empty listener only lets the request be enqueued.
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {
            }
        });
    }

    @Override
    public void loadAlbumFeeds(String albumId) {
        AlbumFeedModel model = albumFeed;
        // Skips the call when there is no album id, or when an earlier album request still holds
        // the slot, so pages are never fetched twice in parallel.
        if (TextUtils.isEmpty(albumId) || RxHelper.isActive(albumFeedDisposable)) {
            return;
        }
        // Stops paging once the accumulated model reports its end.
        if (model != null && model.isIsEnd()) {
            return;
        }
        HashMap<String, String> header = buildParams(context);
        if (header != null) {
            header.put("albumId", albumId);
            header.put("pageSize", "20");
            // The album endpoint takes pageNumber, not the pageNum key used by the comment list.
            header.put("pageNumber", "" + albumPageNum);
        }

        HttpTransformer.transform(commentApi.queryAlbumFeeds(header))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<AlbumFeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        albumFeedDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedModel albumFeedModel) {
                        // With no view the reply is dropped entirely: it is not merged and the
                        // page counter does not move, so the same page is asked for again next
                        // time.
                        if (view != null) {
                            // The first reply becomes the accumulator itself. Later replies set
                            // the end flag to the latest one and append their feeds, creating the
                            // list first if it is missing.
                            if (albumFeed == null) {
                                albumFeed = albumFeedModel;
                            } else {
                                if (albumFeedModel != null) {
                                    albumFeed.setIsEnd(albumFeedModel.isIsEnd());
                                    if (albumFeed.getFeeds() == null) {
                                        albumFeed.setFeeds(new ArrayList<>());
                                    }
                                    if (albumFeedModel.getFeeds() != null && albumFeedModel.getFeeds().size() > 0) {
                                        albumFeed.getFeeds().addAll(albumFeedModel.getFeeds());
                                    }
                                }
                            }
                            // The counter advances before the view call, so the view gets the
                            // number of the page just merged. For example, with albumPageNum at 1
                            // it becomes 2 and showAlbumFeed receives 1.
                            albumPageNum++;
                            view.showAlbumFeed(albumPageNum - 1, albumFeed);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // The counter was not advanced on failure, so the reported page is the
                            // one that failed, and the next call retries it.
                            view.showCommentError(albumPageNum, throwable);
                        }
                        // Freeing the slot lets a later call pass the isActive guard.
                        RxHelper.dispose(albumFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(albumFeedDisposable);
                    }
                });
    }

    @Override
    public void sendComment(String commentContent, String entityType, String toUid) {
        // Empty content and a request still in flight are both ignored without telling the view.
        if(TextUtils.isEmpty(commentContent))
            return;
        if(RxHelper.isActive(sendCommentDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        paramMap.put("userId", UserInfoHelper.getUserId());
        paramMap.put("entityType", entityType);
        paramMap.put("toUid", toUid);
        // The content text goes in under entityId and is sent through commentApi.likeComment.
        paramMap.put("entityId", "" + commentContent);

        HttpTransformer.transform(commentApi.likeComment(paramMap))
                .compose(TransformerFactory.<SendCommentlModel>create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                        // The reply body is not read; a success only triggers the behaviour
                        // report, and only in community mode with a live view.
                        if(view != null && isCommunity){
                            triggerLikeTask();
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxHelper.dispose(sendCommentDisposable);
                    }
                });
    }

    public void loadCloudConfig() {
        // Only one config request runs at a time; a call made during one is dropped.
        if(RxHelper.isActive(cloudConfigDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        if (paramMap != null) {
            // Fixed query keys for the cloud-config service, added on top of the common
            // parameters.
            paramMap.put("business", "comment_acgn");
            paramMap.put("is_iqiyi", "true");
            paramMap.put("is_video_page", "false");
            paramMap.put("qypid", "YOUR_QYPID");
            paramMap.put("categoryId", "4");
        }

        HttpTransformer.transform(cloudConfigApi.getCloudConfig(paramMap)).compose(TransformerFactory.<CommentCloudConfigBean>create()).
                subscribe(new Observer<CommentCloudConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cloudConfigDisposable = d;
                    }

                    @Override
                    public void onNext(CommentCloudConfigBean commentCloudConfigBean) {
                        // On success the view receives the parsed config bean.
                        if (view != null)
                            view.applyCloudConfig(commentCloudConfigBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // On failure the view receives null, so applyCloudConfig is called on
                            // either outcome as long as a view is set.
                            view.applyCloudConfig(null);
                        }

                        RxHelper.dispose(cloudConfigDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(cloudConfigDisposable);
                    }
                });
    }

    @Override
    public void loadHotComments(String entityId, boolean isFirst) {
        // A first load restarts paging at page 1 before the in-flight check. The accumulated list
        // itself is not cleared here; it is replaced when page 1 arrives.
        if (isFirst) {
            commentPageNum = 1;
        } else {
            CommentDetailModel model = hotComments;
            // When paging has reached the end, the view gets setLikeState with the current page
            // and false, and no request is sent.
            if (model != null && model.isIsEnd()) {
                if(view != null){
                    view.setLikeState(commentPageNum, false);
                }

                RxHelper.dispose(hotCommentsDisposable);
                return;
            }
        }

        if (RxHelper.isActive(hotCommentsDisposable))
            return;

        // Two requests run in sequence: the paged list first, then, for each page, the hot
        // comments. The observer receives Pair(hot, paged).
        requestCommentDetail(entityId).<Pair<CommentDetailModel, CommentDetailModel>>flatMap(
                new Function<CommentDetailModel, ObservableSource<Pair<CommentDetailModel, CommentDetailModel>>>() {
                    @Override
                    public ObservableSource<Pair<CommentDetailModel, CommentDetailModel>> apply(CommentDetailModel model) throws Exception {
                        return fetchCommentDetailPair(entityId, model);
                    }
                }).compose(TransformerFactory.<Pair<CommentDetailModel, CommentDetailModel>>create())
                .subscribe(new Observer<Pair<CommentDetailModel, CommentDetailModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hotCommentsDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<CommentDetailModel, CommentDetailModel> commentDetailModelCommentDetailModelPair) {
                        // Page 1 replaces the accumulated list with the paged half. Later pages
                        // append its entries and take its end flag, creating an empty holder first
                        // if nothing was loaded.
                        if (commentPageNum == 1) {
                            hotComments = commentDetailModelCommentDetailModelPair.second;
                        } else {
                            if (hotComments == null) {
                                hotComments = new CommentDetailModel();
                                hotComments.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                            }

                            if (commentDetailModelCommentDetailModelPair != null &&
                                    commentDetailModelCommentDetailModelPair.second != null &&
                                    commentDetailModelCommentDetailModelPair.second.getContentList() != null) {
                                hotComments.getContentList().addAll(commentDetailModelCommentDetailModelPair.second.getContentList());
                                hotComments.setIsEnd(commentDetailModelCommentDetailModelPair.second.isIsEnd());
                            }
                        }
                        // The hot model and each of its non-null entries are flagged hot, the
                        // paged model is flagged not hot, and the view gets the hot model together
                        // with the whole accumulated list.
                        if (view != null) {
                            commentDetailModelCommentDetailModelPair.first.setHot(true);
                            if (commentDetailModelCommentDetailModelPair.first.getContentList() != null) {
                                for (CommentDetailModel.ContentListBean contentListBean : commentDetailModelCommentDetailModelPair.first.getContentList()) {
                                    if (contentListBean != null) {
                                        contentListBean.setHot(true);
                                    }
                                }
                            }
                            commentDetailModelCommentDetailModelPair.second.setHot(false);
                            view.updateCommentDetail(commentDetailModelCommentDetailModelPair.first, hotComments);
                        }

                        // Advanced even without a view. A first load requests page 1 and leaves
                        // the counter at 2, so the next non-first call requests page 2.
                        commentPageNum++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // On failure the view gets the page number that failed, which is still
                            // unchanged, with false.
                            view.setLikeState(commentPageNum, false);
                        }

                        RxHelper.dispose(hotCommentsDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(hotCommentsDisposable);
                    }
                });
    }


    @Override
    public void loadFeedDetail(String feedId) {
        // Empty ids and concurrent detail requests are ignored.
        if (TextUtils.isEmpty(feedId))
            return;
        if(RxHelper.isActive(feedDetailDisposable)){
            return;
        }

        HashMap<String,String> paramMap = buildParams(context);
        if (paramMap != null) {
            paramMap.put("agentType", "115");
            paramMap.put("feedId", feedId);
        }

        HttpTransformer.transform(commentApi.queryFeed(paramMap))
                .compose(TransformerFactory.<FeedModel>create())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDetailDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        // A null feed body is reported as a finished refresh rather than shown.
                        if( feedModel != null){
                            view.showFeed( feedModel);
                        }
                        else {
                            view.onRefreshFinished();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A no-data error ends the refresh the same way a null body does; any
                        // other error ends loading through onLoadComplete instead.
                        if(throwable instanceof ApiNoDataException) {
                            view.onRefreshFinished();
                        }
                        else {
                            view.onLoadComplete();
                        }
                        RxHelper.dispose(feedDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(feedDetailDisposable);
                    }
                });
    }

    /**
     * Delegates to the repository's deleteFeed with the topic id; the result reaches the caller
     * through the listener, not through the view.
     */
    @Override
    public void loadCommentData(String topicId, final CommentActionRepository.CommentActionListener listener) {
        commentDataLoader.deleteFeed(topicId, listener);
    }

    /**
     * Delegates to the repository's deleteComment; as with loadCommentData, the listener receives
     * the result.
     */
    @Override
    public void loadCommentLikers(String param, final CommentActionRepository.CommentActionListener listener) {
        commentDataLoader.deleteComment(param, listener);
    }

    @Override
    public void toLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * Passes all arguments unchanged to the repository's sendComment; the reply target and the
     * listener come from the caller.
     */
    @Override
    public void submitReply(String feedId, String commentId, String cont, String acquireId, CommentDetailModel.ContentListBean replyTo, CommentActionRepository.CommentActionListener listener) {
        commentDataLoader.sendComment(feedId, commentId, cont, acquireId, replyTo, listener);
    }

    @Override
    public void likeComment(String commentId, String entityType, String toUid) {
        // Empty ids and a like request already in flight are ignored.
        if(TextUtils.isEmpty(commentId))
            return;
        if(RxHelper.isActive(likeDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        paramMap.put("userId", UserInfoHelper.getUserId());
        paramMap.put("entityType", entityType);
        paramMap.put("toUid", toUid);
        paramMap.put("entityId", "" + commentId);

        HttpTransformer.transform(commentApi.likeCommentResult(paramMap))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean model) {
                        // Broadcasts event code 23 with the comment id and the total returned by
                        // the server, so any subscriber can update its count.
                        EventBus.getDefault().post(new EventMessage(23,
                                new DurationItem(commentId, model.total)));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only ApiException failures reach the view, with false as the first
                        // argument; other errors just free the slot.
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            if (view != null) {
                                view.onCommentRequestFailed(false, e);
                            }
                        }
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }

    public void sendBlockPingback(String block) {
        Pingback2 pingback = runtimeHelper;
    }

    @Override
    public void openPersonalCenter(String uid) {
        // The target screen is opened by route name, with the uid under user_id.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        ActivityLauncher.launch(context, "personal_center", bundle);
    }

    /**
     * Disposes every stored subscription slot through RxHelper; slots that were never filled are
     * passed as they are.
     */
    @Override
    public void release() {
        RxHelper.dispose(replyDisposable);
        RxHelper.dispose(hotCommentsDisposable);
        RxHelper.dispose(behaviorDisposable);
        RxHelper.dispose(deleteCommentDisposable);
        RxHelper.dispose(cancelFollowDisposable);
        RxHelper.dispose(sendCommentDisposable);
        RxHelper.dispose(reportDisposable);
        RxHelper.dispose(shareDisposable);
        RxHelper.dispose(cloudConfigDisposable);
        RxHelper.dispose(feedDetailDisposable);
        RxHelper.dispose(reportFeedDisposable);
        RxHelper.dispose(followDisposable);
        RxHelper.dispose(unlikeDisposable);
        RxHelper.dispose(likeDisposable);
        RxHelper.dispose(albumFeedDisposable);
    }

    @Override
    public void followUser(String userId) {
        if(TextUtils.isEmpty(userId))
            return;
        if(RxHelper.isActive(followDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        paramMap.put("followId", userId);
    }

    /**
     * Same guards and parameters as likeComment, but sent to the unlike endpoint.
     */
    @Override
    public void unlikeComment(String commentId, String entityType, String toUid) {
        if(TextUtils.isEmpty(commentId))
            return;
        if(RxHelper.isActive(unlikeDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        paramMap.put("userId", UserInfoHelper.getUserId());
        paramMap.put("entityType", entityType);
        paramMap.put("toUid", toUid);
        paramMap.put("entityId", "" + commentId);

        HttpTransformer.transform(commentApi.unlikeComment(paramMap))
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean model) {
                        // Broadcasts event code 22 with the comment id and the returned total,
                        // then reports the behaviour in community mode.
                        EventBus.getDefault().post(new EventMessage(22,
                                new DurationItem(commentId, model.total)));
                        if (view != null && isCommunity) {
                            triggerLikeTask();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException e = (ApiException) throwable;
                            if (view != null) {
                                // Failures are passed to the view with true as the first argument,
                                // which is how the view tells them apart from like failures.
                                view.onCommentRequestFailed(true, e);
                            }
                        }
                        RxHelper.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(unlikeDisposable);
                    }
                });
    }

    @Override
    public void reportComment(String commentId, String entityType, String toUid) {
        // Guards and parameters match likeComment; the reply is ignored, and the observer only
        // frees the slot.
        if(TextUtils.isEmpty(commentId))
            return;
        if(RxHelper.isActive(reportDisposable))
            return;
        HashMap<String,String> paramMap = buildParams(context);
        paramMap.put("userId", UserInfoHelper.getUserId());
        paramMap.put("entityType", entityType);
        paramMap.put("toUid", toUid);
        paramMap.put("entityId", "" + commentId);

        HttpTransformer.transform(commentApi.unlikeCommentResult(paramMap))
                .compose(TransformerFactory.<SendCommentlModel>create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        reportDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxHelper.dispose(reportDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(reportDisposable);
                    }
                });
    }


    @Override
    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    /**
     * With a view set, fills a new user bean from the logged-in user's data; without one, it
     * returns a bean with no fields set. Monthly membership is true only when the stored state
     * equals 1.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean getCurrentUserInfo() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfo = new CommentDetailModel.ContentListBean.UserInfoBean();
        if (view != null) {
            userInfo.setUid(UserInfoHelper.getUserId());
            userInfo.setNickName(UserInfoHelper.getUserName());
            userInfo.setIcon(UserInfoHelper.getIcon());
            userInfo.setIconFrameId(UserInfoHelper.getIconFrameId());
            userInfo.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
            userInfo.setMonthlyMember(UserInfoHelper.getMonthlyMemberState() == 1);
            userInfo.setUserLevel(UserInfoHelper.getUserLevel());
        }
        return userInfo;
    }

    public String getUserId() {
        return UserInfoHelper.getUserId();
    }

    public void sendClickPingback(String page, String block, String seat, String extra) {
        Pingback2 pingback = runtimeHelper;
    }

    /**
     * The comment is serialized into a nested bundle under PARENT_COMMENT together with the
     * community flag, so the child screen has to read that bundle rather than top-level extras.
     */
    public void openCommentChildList(CommentDetailModel.ContentListBean comment) {
        Intent intent = new Intent(context, CommentChildListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMENT_OBJECT", comment);
        bundle.putBoolean("IS_COMMUNITY", isCommunity);
        intent.putExtra("PARENT_COMMENT", bundle);
        context.startActivity(intent);
    }

    // Common request parameters shared by all calls of this presenter.
    protected final HashMap<String, String> buildParams(Context context) {
        // A new map is built on every call, so callers can add and overwrite keys without
        // affecting other requests.
        HashMap<String, String> map = new HashMap<>();
        map.put("agentVersion", TypeCodes.agentVersion);
        map.put("srcPlatform", TypeCodes.srcPlatform);
        map.put("appVer", TypeCodes.appVersion);
        map.put("targetX", "app");
        map.put("appChannel", AppConfig.getExportKey());
        // Identity values are read inside the try: if one of them throws, the trace is printed and
        // the map is returned with only the keys added before the failure, for example without
        // userId and timeStamp when getQiyiId throws.
        try {
            map.put("qiyiId", DeviceIdProvider.getQiyiId(context));
            // userId and authCookie are present only for a logged-in user. Methods such as
            // likeComment put userId again, which overwrites this value.
            if (UserInfoHelper.isLogin()) {
                map.put("userId", UserInfoHelper.getUserId());
                map.put("authCookie", UserInfoHelper.getAuthCookie());
            }
            map.put("targetX", "app");
            map.put("timeStamp", "" + AcgBaseMvpModulePresenter.getServerTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return is never null, even when the try block fails part way.
        return map;
    }
}
