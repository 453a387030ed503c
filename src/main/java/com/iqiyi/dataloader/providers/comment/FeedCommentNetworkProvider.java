/*
 * Sends comment, comment-deletion, feed-deletion and like requests, and builds request observables
 * for reading comments, feeds and like state. The read methods, unlikeFeed, getLikeList and
 * updateLikeStatus return an Observable that the caller must subscribe to. sendComment,
 * deleteComment, likeFeed, deleteFeed and deleteFlatComment subscribe themselves and, except
 * likeFeed, report back through FeedCommentCallback when one is given. Each of these keeps its own
 * Disposable field, set in onSubscribe and disposed on completion or error, and a new call is
 * ignored while RxHelper.isActive reports that field active. Requests go either through the static
 * ApiService helpers or through the commentApi instance built in the constructor.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.dataloader.apis.CommentApiService;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.utils.CommonParams;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class FeedCommentNetworkProvider {
    /**
     * There is one Disposable per self-subscribing operation, and each is written only in that
     * operation's onSubscribe. Different operations can therefore run at once, while a second call
     * of the same operation is dropped.
     */
    private Disposable sendCommentDisposable;
    private Disposable deleteCommentDisposable;
    private Disposable deleteFeedDisposable;
    private Disposable likeDisposable;
    private Disposable deleteFlatCommentDisposable;
    /**
     * Created once per provider from ApiConfig's base URL; used for comment, flat-comment and feed
     * deletion, getFeedComments and updateLikeStatus.
     */
    private CommentApiService commentApi;

    /**
     * deleteFlatComment also reports through deleteFeedSuccess and deleteFeedFail, passing its
     * comment id in place of a feed id.
     */
    public interface FeedCommentCallback {
        void sendCommentSuccess(CommentDetailModel.ContentListBean bean);

        void deleteFeedSuccess(String feedId);

        void deleteFeedFail(String feedId);

        void deleteCommentSuccess(String commentId);

        void deleteCommentFail(Throwable throwable, String feedId);

        void sendCommentError(Throwable throwable, CommentDetailModel.ContentListBean bean);
    }

    public FeedCommentNetworkProvider() {
        commentApi = ApiFactory.createApi(CommentApiService.class, ApiConfig.getBaseUrl());
    }

    public Observable<Boolean> checkCommentAllowed(String feedId) {
        return ApiService.checkCommentAllowed(feedId);
    }

    /**
     * Posts a reply and, on success, stamps the server's comment id onto emotionCommentBean before
     * handing it to the callback. feedId, replyText and toUid must be non-empty or the call does
     * nothing, and emotionCommentBean must be non-null because it is updated before the request is
     * sent.
     */
    public void sendComment(String feedId, String rootId, String replyText, String toUid, CommentDetailModel.ContentListBean emotionCommentBean,
                            FeedCommentCallback commentCallback) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(replyText) || TextUtils.isEmpty(toUid)) {
            return;
        }

        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(rootId)) {
            return;
        }

        // skip while a previous request is still running
        if (RxHelper.isActive(sendCommentDisposable)) {
            return;
        }

        // An empty rootId makes the feed itself the root: feedId "42" with rootId "" sends root
        // "42" and sets entityId to "42".
        if (TextUtils.isEmpty(rootId)) {
            rootId = feedId;
        }

        String finalRootId = rootId;

        //更新 entityId
        emotionCommentBean.setEntityId(finalRootId);
        // toUid must parse as a long; a non-numeric value throws NumberFormatException here,
        // before any request is made or callback invoked.
        emotionCommentBean.setToUid(Long.parseLong(toUid));

        ApiService.sendComment(feedId, replyText, finalRootId, toUid)
                .subscribe(new ApiBaseObserver<SendCommentlModel>() {
                               @Override
                               public void onComplete() {
                                   RxHelper.dispose(sendCommentDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable disposable) {
                                   // Storing the disposable here is what lets the isActive check
                                   // above reject a second send until this one ends.
                                   sendCommentDisposable = disposable;
                               }

                               @Override
                               public void onNext(SendCommentlModel value) {
                                   // The caller's own bean instance is mutated and returned, so
                                   // the caller's reference already carries the new id.
                                   emotionCommentBean.setId(value.getCommentId());
                                   if (commentCallback != null) {
                                       commentCallback.sendCommentSuccess(emotionCommentBean);
                                   }
                               }

                               @Override
                               public void onError(Throwable t) {
                                   if (commentCallback != null) {
                                       // On failure the callback gets the caller's bean with
                                       // entityId and toUid already set but without the id that
                                       // onNext would have assigned.
                                       commentCallback.sendCommentError(t, emotionCommentBean);
                                   }
                                   RxHelper.dispose(sendCommentDisposable);
                               }
                           }
                );
    }

    /**
     * Deletes one comment as the current user. The request carries the CommonParams map plus
     * userId and commentId, and is composed with RxHelper.ioToMainTransformer before subscribing.
     */
    public void deleteComment(String commentId, FeedCommentCallback commentCallback) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxHelper.isActive(deleteCommentDisposable)) {
            return;
        }

        HashMap<String, String> params = CommonParams.create();
        params.put("userId", UserInfoHelper.getUserId());
        params.put("commentId", commentId + "");
        AcgHttpUtil.unwrap(commentApi.deleteComment(params))
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        deleteCommentDisposable = disposable;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {
                        if (commentCallback != null) {
                            // Any emitted value counts as success; the returned model's contents
                            // are not inspected.
                            commentCallback.deleteCommentSuccess(commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (commentCallback != null) {
                            // The comment id is what is passed as the second argument.
                            commentCallback.deleteCommentFail(e, commentId);
                        }
                        RxHelper.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(deleteCommentDisposable);
                    }
                });
    }

    /**
     * Returns the unwrapped comment list for one feed, with the single feedId sent under the
     * "feedIds" key. If CommonParams.create returns null, that null map is passed to the request
     * with nothing added.
     */
    public Observable<List<FlatCommentBean>> getFeedComments(String feedId) {
        HashMap<String, String> params = CommonParams.create();
        if (params != null) {
            params.put("agentType", TypeCodes.agentType);
            params.put("feedIds", feedId);
        }

        return AcgHttpUtil.unwrap(commentApi.getFeedComments(params));
    }

    /**
     * page is sent as its decimal string, so page 2 goes out as "2".
     */
    public Observable<CommentDetailModel> getCommentDetail(String commentId, int page) {
        return ApiService.getCommentDetail(commentId, String.valueOf(page));
    }

    public Observable<CommentDetailModel> getCommentDetailPage(String commentId, int page, int pageSize) {
        return ApiService.getCommentDetailPage(commentId, String.valueOf(page), String.valueOf(pageSize));
    }

    public Observable<FeedModel> getFeed(String feedId) {
        return ApiService.getFeed(feedId);
    }

    /**
     * Fire-and-forget like: onNext ignores the response and no callback is invoked, so callers
     * learn nothing about success or failure.
     */
    public void likeFeed(String feedId, String coverUrl, String from) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxHelper.isActive(likeDisposable)) {
            return;
        }

        ApiService.postFeedLike(UserInfoHelper.getUserId(), feedId, coverUrl, from)
                .subscribe(new ApiBaseObserver<LikeBean>() {
                    @Override
                    public void onNext(LikeBean likeBean) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        likeDisposable = disposable;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Uses the same postFeedLike request as likeFeed, but returns it unsubscribed and without the
     * empty-id and in-flight guards.
     */
    public Observable<LikeBean> unlikeFeed(String feedId, String coverUrl, String from) {
        return ApiService.postFeedLike(UserInfoHelper.getUserId(), feedId, coverUrl, from);
    }

    public Observable<LikeBean> getLikeStatus(String feedId, String coverUrl, String from) {
        return ApiService.getLikeStatus(UserInfoHelper.getUserId(), feedId, coverUrl, from);
    }

    /**
     * Sends the same getLikeStatus request as getLikeStatus.
     */
    public Observable<LikeBean> getLikeList(String feedId, String coverUrl, String from) {
        return ApiService.getLikeStatus(UserInfoHelper.getUserId(), feedId, coverUrl, from);
    }

    /**
     * Builds a FEED like update in which the second argument is sent as toUid and isLike maps to
     * likeStatus "1" or "0". For example, updateLikeStatus("7", "99", false) sends entityId "7",
     * toUid "99" and likeStatus "0".
     */
    public Observable<LikeBean> updateLikeStatus(String feedId, String coverUrl, boolean isLike) {
        HashMap<String, String> params = CommonParams.create();
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", coverUrl);
        if (isLike) {
            params.put("likeStatus", String.valueOf(1));
        } else {
            params.put("likeStatus", String.valueOf(0));
        }
        // bookId and episodeId are always "-1" for these feed like updates.
        params.put("bookId", "-1");
        params.put("episodeId", "-1");

        return AcgHttpUtil.unwrap(commentApi.updateLikeStatus(params));
    }

    /**
     * Deletes a feed as the current user. The user id and feed id travel in a DeleteFeedBody,
     * while the CommonParams map goes as separate parameters.
     */
    public void deleteFeed(String feedId, FeedCommentCallback commentCallback) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxHelper.isActive(deleteFeedDisposable)) {
            return;
        }


        HashMap<String, String> params = CommonParams.create();
        DeleteFeedBody body = new DeleteFeedBody(UserInfoHelper.getUserId(), feedId);
        AcgHttpUtil.unwrap(commentApi.deleteFeed(body, params))
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        deleteFeedDisposable = disposable;
                    }

                    @Override
                    public void onNext(SendCommentlModel result) {
                        if (commentCallback != null) {
                            commentCallback.deleteFeedSuccess(feedId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (commentCallback != null) {
                            // Unlike deleteComment, the failure callback receives only the feed id
                            // and not the Throwable.
                            commentCallback.deleteFeedFail(feedId);
                        }
                        RxHelper.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(deleteFeedDisposable);
                    }
                });
    }
    /**
     * Deletes a flat comment, with the comment id sent under the "feedId" key. Both success and
     * failure are reported through the feed callbacks.
     */
    public void deleteFlatComment(String commentId, FeedCommentCallback commentCallback) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxHelper.isActive(deleteFlatCommentDisposable)) {
            return;
        }

        HashMap<String, String> params = CommonParams.create();
        params.put("feedId", commentId);
        AcgHttpUtil.unwrap(commentApi.deleteFlatComment(params))
                .compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<FlatDeleteCommentBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        deleteFlatCommentDisposable = disposable;
                    }

                    @Override
                    public void onNext(FlatDeleteCommentBean deleteCommentBean) {
                        if (commentCallback != null) {
                            commentCallback.deleteFeedSuccess(commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // error code B00001 is reported as a successful delete
                        if (e instanceof ApiException && ((ApiException) e).getErrorCode().equals("B00001")) {
                            if (commentCallback != null) {
                                commentCallback.deleteFeedSuccess(commentId);
                            }
                            // Disposing and returning here keeps the general failure branch below
                            // from also reporting deleteFeedFail.
                            RxHelper.dispose(deleteFlatCommentDisposable);
                            return;
                        }

                        if (commentCallback != null) {
                            commentCallback.deleteFeedFail(commentId);
                        }
                        RxHelper.dispose(deleteFlatCommentDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(deleteFlatCommentDisposable);
                    }
                });
    }

}
