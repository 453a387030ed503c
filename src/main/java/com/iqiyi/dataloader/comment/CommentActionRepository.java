/*
 * Sends comment and feed actions (like, send, delete) and loads feeds and comment pages from the
 * comment feed service. Query methods return Observables built by DataLoaderApi, or by commentApi
 * wrapped in HttpTransformer, and nothing is sent until the caller subscribes. The fire-and-forget
 * actions subscribe themselves and keep one Disposable field per kind of action. Each returns
 * early while that subscription is still active, so a repeated tap sends one request at a time,
 * and reports the outcome to a CommentActionListener. The field is set in onSubscribe and disposed
 * on completion or error, which frees the guard for the next call.
 */
package com.iqiyi.dataloader.comment;

import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.comic.PingbackParams;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论相关的网络请求
 */
public class CommentActionRepository {

    /**
     * One subscription handle per kind of action; each is set in onSubscribe and checked with
     * RxHelper.isActive at the start of the matching method, so a call is dropped while an earlier
     * one is in flight.
     */
    private Disposable deleteFeedDisposable;
    private Disposable deleteFlatCommentDisposable;
    private Disposable deleteCommentDisposable;
    private Disposable sendDisposable;
    private Disposable likeDisposable;

    /**
     * Retrofit service for the main API host, created once per repository; the delete,
     * flat-comment and like-status calls go through it and HttpTransformer.
     */
    private CommentFeedApi commentApi = ApiFactory.createService(CommentFeedApi.class,
            ApiConfig.getBaseUrl());

    /**
     * Returns the Observable unsubscribed; the current user id is read from UserInfoHelper when
     * this method is called, not when the caller subscribes.
     */
    public Observable<LikeBean> likeComment(String feedId, String likeStatus, String bookId) {
        return DataLoaderApi.likeEntity(UserInfoHelper.getUserId(), feedId, likeStatus, bookId);
    }

    public Observable<LikeBean> sendLike(String feedId, String toUid, String bookId) {
        return DataLoaderApi.likeEntity(UserInfoHelper.getUserId(), feedId, toUid, bookId);
    }

    /**
     * Same argument shape as sendLike, but routed to unlikeEntity.
     */
    public Observable<LikeBean> cancelLike(String feedId, String toUid, String bookId) {
        return DataLoaderApi.unlikeEntity(UserInfoHelper.getUserId(), feedId, toUid, bookId);
    }

    /**
     * Fire-and-forget like whose result is ignored; an empty feedId makes this a no-op.
     */
    public void likeFeed(String feedId, String toUid, String bookId) {
        if (TextUtils.isEmpty(feedId)) return;
        // A like still in flight makes this call a no-op, so double taps send one request.
        if (RxHelper.isActive(likeDisposable)) return;
        DataLoaderApi.likeEntity(UserInfoHelper.getUserId(), feedId, toUid, bookId).subscribe(new BaseObserver<LikeBean>() {

            @Override public void onNext(LikeBean likeBean) {

            }

            // Stored so that a second likeFeed before completion sees an active subscription and
            // returns.
            @Override public void onSubscribe(Disposable d) {
                likeDisposable = d;
            }

            @Override public void onComplete() {
                RxHelper.dispose(likeDisposable);
            }

            @Override public void onError(Throwable throwable) {
                RxHelper.dispose(likeDisposable);
            }
        });
    }

    /**
     * Posts a reply and reports it through the listener; contentListBean must be non-null because
     * it is filled before the request. toUid must parse as a long, or Long.parseLong throws
     * NumberFormatException before anything is sent.
     */
    public void sendComment(String feedId, String commentId, String contentJson,
            String toUid, final CommentDetailModel.ContentListBean contentListBean,
            final CommentActionListener commentActionListener) {
        if (TextUtils.isEmpty(feedId)) return;
        if (TextUtils.isEmpty(toUid)) return;
        if (TextUtils.isEmpty(contentJson)) return;
        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(commentId)) return;
        // Only one send runs at a time; a second call during a send is dropped and the listener is
        // not called.
        if (RxHelper.isActive(sendDisposable)) return;
        // A reply to the feed itself passes an empty commentId and then targets the feed, e.g.
        // feedId "42" with commentId "" gives entityId "42".
        if (TextUtils.isEmpty(commentId)) {
            commentId = feedId;
        }
        // The local bean is prepared before the request, so the listener receives a
        // ready-to-display item once the server assigns its id.
        contentListBean.setEntityId(commentId);
        contentListBean.setToUid(Long.parseLong(toUid));
        DataLoaderApi.sendFeedComment(feedId, contentJson, commentId, toUid)
                .subscribe(new BaseObserver<SendCommentlModel>() {

                    @Override public void onNext(SendCommentlModel model) {
                        // The server-assigned comment id is copied into the local bean before the
                        // listener sees it, so later deletes can refer to it.
                        contentListBean.setId(model.getCommentId());
                        if (commentActionListener != null) {
                            commentActionListener.onCommentSent(contentListBean);
                        }
                    }

                    @Override public void onSubscribe(Disposable d) {
                        sendDisposable = d;
                    }

                    @Override public void onComplete() {
                        RxHelper.dispose(sendDisposable);
                    }

                    // On failure the same bean goes back to the listener, which can then drop or
                    // mark the locally added item.
                    @Override public void onError(Throwable throwable) {
                        if (commentActionListener != null) {
                            commentActionListener.onCommentSendError(throwable, contentListBean);
                        }
                        RxHelper.dispose(sendDisposable);
                    }
                });
    }

    /**
     * feedId here is the id of the comment to delete; it is sent as commentId together with the
     * common tracking params and the current user id.
     */
    public void deleteComment(String feedId, final CommentActionListener commentActionListener) {
        if (TextUtils.isEmpty(feedId)) return;
        if (RxHelper.isActive(deleteCommentDisposable)) return;

        // The common tracking params form the base map that the delete parameters are added to.
        HashMap<String, String> params = PingbackParams.getCommonParams();
        //参数
        //userId  用户标识
        params.put("userId", UserInfoHelper.getUserId());
        //commentId  删除的评论id
        params.put("commentId", "" + feedId);

        // Captured so that both callbacks report the exact id the caller passed in.
        final String finalCommentId = feedId;
        HttpTransformer.transform(commentApi.deleteComment(params))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override public void onSubscribe(Disposable d) {
                        deleteCommentDisposable = d;
                    }

                    // Success is reported once per emitted response; the response body itself is
                    // not inspected.
                    @Override public void onNext(SendCommentlModel bean) {
                        if (commentActionListener != null) {
                            commentActionListener.onCommentDeleted(finalCommentId);
                        }
                    }

                    @Override public void onError(Throwable throwable) {
                        if (commentActionListener != null) {
                            commentActionListener.onCommentDeleteFailed(throwable, finalCommentId);
                        }
                        // The guard field is released on error as well as on completion, so a
                        // failed delete does not block later deletes.
                        RxHelper.dispose(deleteCommentDisposable);
                    }

                    @Override public void onComplete() {
                        RxHelper.dispose(deleteCommentDisposable);
                    }
                });
    }

    /**
     * Follows the user (feedId is the user's id), despite the method name.
     */
    public Observable<Boolean> queryLikeStatus(String feedId) {
        return DataLoaderApi.followUser(feedId);
    }

    public Observable<FeedModel> loadFeed(String feedId) {
        return DataLoaderApi.getDetailByFeedId(feedId);
    }

    /**
     * Page number and size are sent as strings, e.g. num 2 and size 20 become "2" and "20".
     */
    public Observable<CommentDetailModel> loadCommentPage(String id, int num, int size) {
        return DataLoaderApi.getCommentListByFeedInfo(id, String.valueOf(num), String.valueOf(size));
    }

    /**
     * Loads detail from the praise-list endpoint, which takes only a size and no page number.
     */
    public Observable<CommentDetailModel> loadCommentDetail(String id, int size) {
        return DataLoaderApi.getPraiseListByFeedInfo(id, String.valueOf(size));
    }

    /**
     * Asks for detail on a single feed: feedId goes into the feedIds param with agent type code D.
     * If the common params map is null, the call is made with null.
     */
    public Observable<List<FlatCommentBean>> loadFlatComments(String feedId) {
        HashMap<String, String> params = PingbackParams.getCommonParams();
        if (params != null) {
            params.put("agentType", TypeCodes.typeCodeD);
            params.put("feedIds", feedId);
        }
        return HttpTransformer.transform(commentApi.getFeedDetailInfo(params));
    }

    /**
     * Deletes a whole feed. The user id and feedId travel in a DeleteFeedBody, with the common
     * params passed alongside. Outcomes go to onDeleteSuccess and onDeleteFailed rather than to
     * the comment callbacks.
     */
    public void deleteFeed(final String feedId, final CommentActionListener commentActionListener) {
        if (TextUtils.isEmpty(feedId)) return;
        if (RxHelper.isActive(deleteFeedDisposable)) return;

        HashMap<String, String> params = PingbackParams.getCommonParams();
        DeleteFeedBody body = new DeleteFeedBody(UserInfoHelper.getUserId(), feedId);
        final String finalCommentId = feedId;
        HttpTransformer.transform(commentApi.deleteFeed(body, params))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override public void onNext(SendCommentlModel model) {
                        if (commentActionListener != null) {
                            commentActionListener.onDeleteSuccess(feedId);
                        }
                    }

                    @Override public void onSubscribe(Disposable d) {
                        deleteFeedDisposable = d;
                    }

                    @Override public void onComplete() {
                        RxHelper.dispose(deleteFeedDisposable);
                    }

                    // No throwable is passed on; the listener only learns which feed failed.
                    @Override public void onError(Throwable throwable) {
                        if (commentActionListener != null) {
                            commentActionListener.onDeleteFailed(finalCommentId);
                        }
                        RxHelper.dispose(deleteFeedDisposable);
                    }
                });
    }


    /**
     * Deletes a flat comment by its feedId and shares the onDeleteSuccess and onDeleteFailed
     * callbacks with deleteFeed.
     */
    public void deleteFlatComment(String feedId, final CommentActionListener commentActionListener) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (RxHelper.isActive(deleteFlatCommentDisposable)) return;

        HashMap<String, String> params = PingbackParams.getCommonParams();
        // The comment id is sent under the feedId key.
        params.put("feedId", feedId);

        final String finalCommentId = feedId;
        HttpTransformer.transform(commentApi.deleteFlatComment(params))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<FlatDeleteCommentBean>() {

                    @Override public void onNext(FlatDeleteCommentBean bean) {
                        if (commentActionListener != null) {
                            commentActionListener.onDeleteSuccess(finalCommentId);
                        }
                    }

                    @Override public void onSubscribe(Disposable d) {
                        deleteFlatCommentDisposable = d;
                    }

                    @Override public void onComplete() {
                        RxHelper.dispose(deleteFlatCommentDisposable);
                    }

                    @Override public void onError(Throwable throwable) {
                        // "B00001" is treated as an already deleted comment
                        if(throwable instanceof ApiException){
                            if(((ApiException) throwable).getErrorCode().equals("B00001")){
                                if (commentActionListener != null) {
                                    commentActionListener.onDeleteSuccess(finalCommentId);
                                }
                                // Disposed here before returning, because the return skips the
                                // shared failure path below.
                                RxHelper.dispose(deleteFlatCommentDisposable);
                            return;
                            }
                        }
                        if (commentActionListener != null) {
                            commentActionListener.onDeleteFailed(finalCommentId);
                        }
                        RxHelper.dispose(deleteFlatCommentDisposable);
                    }
                });
    }


    /**
     * Callback set shared by send, comment delete and feed delete; each method calls only its own
     * pair, so an implementer receives a subset for any one call.
     */
    public interface CommentActionListener {
        void onCommentSent(CommentDetailModel.ContentListBean commentBean);

        void onCommentSendError(Throwable throwable, CommentDetailModel.ContentListBean commentBean);

        void onCommentDeleted(String commentId);

        void onCommentDeleteFailed(Throwable throwable, String commentId);

        void onDeleteSuccess(String feedId);

        void onDeleteFailed(String feedId);
    }

    /**
     * Builds a like request for a FEED entity by hand and returns it unsubscribed: isCheck true
     * sends likeStatus "1" and false sends "0", while bookId and episodeId are fixed to "-1".
     */
    public Observable<LikeBean> setLikeStatus(String id, String ownerId, boolean isCheck) {

        Map<String, String> params = PingbackParams.getCommonParams();
        //entityId  被点赞实体id
        params.put("entityId", id);
        //entityType  被点赞的实体类型
        params.put("entityType", "FEED");
        //toUid  被点赞用户UID
        params.put("toUid", ownerId);
        //likeStatus  点赞状态     点赞填1，取消点赞填0
        if (isCheck) {
            params.put("likeStatus", String.valueOf(1));
        } else {
            params.put("likeStatus", String.valueOf(0));
        }
        //bookId  书籍id
        params.put("bookId", "-1");
        //episodeId   章节id
        params.put("episodeId", "-1");

        return HttpTransformer.transform(commentApi.likeEpisode(params));
    }
}
