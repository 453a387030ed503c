/*
 * Drives the comment panel of a vertical video screen: paged comment lists, the reply thread of
 * one comment, likes on comments and episodes, and the sending of comments and replies. Each
 * operation builds a parameter map from buildCommonParams, adds the login cookie when the user is
 * logged in, and calls CommentFeedApi or CommentApi. Results go to the attached
 * VerticalCommentCallback. Every operation keeps its own Disposable field: starting the same
 * operation again disposes the previous request, and detachView disposes all of them. loadComments
 * keeps paging state (parentId, page and the merged commentList) across calls.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.videocomponent.listenerAux.VerticalCommentCallback;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.providers.video.CommentApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

public class VerticalVideoCommentPresenter extends AcgBaseMvpModulePresenter<VerticalCommentCallback> {
    private Context context;

    private CommentFeedApi commentApi;

    /**
     * Each Disposable field belongs to one kind of request and is replaced in that request's
     * onSubscribe.
     */
    private Disposable commentListDisposable;
    /**
     * Number of the next page to ask for; it starts at 1 and goes up only after a page that
     * returned comments.
     */
    private int page = 1;

    private Disposable likeEpisodeDisposable;
    private Disposable feedDisposable;
    private Disposable detailDisposable;
    private Disposable replyDisposable;
    private Disposable sendReplyDisposable;
    private Disposable sendCommentDisposable;
    private Disposable extraDisposable;
    private Disposable likeCommentDisposable;

    CommentApi likeApi;
    /**
     * Id of the item whose comments are being paged; a different id restarts paging.
     */
    private String parentId;

    /**
     * Cleared whenever parentId changes; when it reports the end and loadMore is false,
     * loadComments makes no request.
     */
    private CommentDetailModel commentDetail;
    //서비스器返回值
    FlatAllCommentListBean commentList;

    /**
     * tab is passed to the base presenter, and both API services are created right away.
     */
    public VerticalVideoCommentPresenter(Context context, String tab, boolean isClarify) {
        super(context, tab, null);
        this.context = context;
        initApis();
    }

    public boolean isLogin() {
        return UserInfoHelper.isLogin();
    }

    public void goToLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * Disposes all nine request Disposables after the base detach, so no callback from a pending
     * request can reach the detached view.
     */
    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(likeEpisodeDisposable);
        RxHelper.dispose(feedDisposable);
        RxHelper.dispose(commentListDisposable);
        RxHelper.dispose(detailDisposable);
        RxHelper.dispose(replyDisposable);
        RxHelper.dispose(likeCommentDisposable);

        RxHelper.dispose(extraDisposable);

        RxHelper.dispose(sendReplyDisposable);

        RxHelper.dispose(sendCommentDisposable);
    }

    void initApis() {
        // Both services use the same base URL; the like calls go through likeApi, and every other
        // call goes through commentApi.
        commentApi = ApiFactory.createService(CommentFeedApi.class, ApiConfig.getBaseUrl());

        likeApi = ApiFactory.createService(CommentApi.class, ApiConfig.getBaseUrl());
    }

    /**
     * 读取影片吐槽
     * @param bookId  影片ID
     * @param loadMore  是否刷新
     */
    public void loadComments(String bookId, boolean loadMore) {
        // Switching to another item restarts at page 1 and forgets the end marker of the previous
        // item.
        if (!TextUtils.equals(bookId, parentId)) {
            page = 1;
            parentId = bookId;
            //更改bookId重置commentDetail
            commentDetail = null;
        }
        // With the end already reached and no refresh asked for, the view only gets the current
        // page number, and any pending list request is cancelled.
        if (!loadMore && commentDetail != null && commentDetail.isIsEnd()) {
            if (view != null) {
                view.setCommentCount(page);
            }

            RxHelper.dispose(commentListDisposable);
            return;
        }
        // A refresh goes back to page 1, so its response replaces commentList instead of extending
        // it.
        if (loadMore) {
            page = 1;
        }

        Map<String, String> paramsMap = buildCommonParams(context);
        if (paramsMap != null) {
            paramsMap.put("parentId", bookId);
            // Pages hold 20 comments, each with up to 2 trailing replies; processComments depends
            // on that reply count of 2.
            paramsMap.put("pageSize", "20");
            paramsMap.put("pageNum", "" + page);
            paramsMap.put("tailSize", "2");
            if (UserInfoHelper.isLogin()) {
                paramsMap.put("authCookie", UserInfoHelper.getAuthCookie());
            }
        }
        // Cancels a list request that is still pending, so an older page cannot arrive after the
        // newer one.
        RxHelper.dispose(commentListDisposable);
        HttpTransformer.transform(commentApi.getCommentList(paramsMap))
                .map(listBean -> {
                    processComments(listBean);
                    return listBean;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatAllCommentListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        commentListDisposable = d;
                    }

                    @Override
                    public void onNext(FlatAllCommentListBean commentListBean) {
                        if (view != null) {
                            // A null result is handled like a failure: the view only gets the page
                            // number.
                            if (commentListBean == null) {
                                view.setCommentCount(page);
                                return;
                            }
                            // Page 1 replaces the list. A later page is appended: for example, 20
                            // held comments plus 20 new ones give 40, with isEnd and total taken
                            // from the newest page.
                            if (page == 1) {
                                commentList = commentListBean;
                            } else {
                                if (commentList != null && commentList.contentList != null) {
                                    if (commentListBean.contentList != null) {
                                        commentList.contentList.addAll(commentListBean.contentList);
                                    }
                                    commentList.isEnd = commentListBean.isEnd;
                                    commentList.total = commentListBean.total;
                                } else {
                                    // When nothing is held yet, a new bean is built from the
                                    // page's own list, total and isEnd.
                                    commentList = new FlatAllCommentListBean(commentListBean.contentList, commentListBean
                                            .total, commentListBean.isEnd);
                                }
                            }
                            // page moves on only when the response had comments, so an empty page
                            // asks for the same page number next time.
                            if (commentListBean.contentList != null && commentListBean.contentList.size() > 0) {
                                page++;
                            }
                            view.showCommentList(commentList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.setCommentCount(page);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Marks which comments still have replies to load: the list asks for two trailing replies per
     * comment (tailSize), so a comment with more than two has its child list open. The map step of
     * loadComments; FlatCommentListFunction is the same step.
     */
    static void processComments(FlatAllCommentListBean listBean) {
        // A page without a content list is passed through unchanged.
        if (listBean.contentList == null) {
            return;
        }
        // replies beyond the requested tail size still have to be loaded
        for (FlatCommentBean comment : listBean.contentList) {
            // Example: a comment with 2 replies in total is marked childEnd, and one with 3 is
            // not.
            comment.setChildEnd(comment.getCommentTotal() <= 2);
        }
    }

    /**
     * Does nothing for an empty bookId. txt is sent as entityType and bookId as entityId; the
     * response and any error are ignored.
     */
    public void sendComment(final String bookId, String txt) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Cancels an earlier send of this kind that is still pending.
        RxHelper.dispose(sendCommentDisposable);
        Map<String, String> paramsMap = buildCommonParams(context);
        paramsMap.put("userId", UserInfoHelper.getUserId());
        paramsMap.put("entityType", txt);
        paramsMap.put("entityId", bookId + "");
        HttpTransformer.transform(commentApi.unlikeCommentResult(paramsMap))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the personal_center route with the user id in the bundle under user_id; an empty id
     * does nothing.
     */
    public void openPersonalCenter(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userId);
            ActivityLauncher.launch(context, "personal_center", bundle);
        }
    }

    /**
     * Loads one page of the reply thread; bookId is sent as feedId, and pageNum and pageSize are
     * passed through as strings.
     */
    public void loadCommentDetail(final String bookId, final int pageNum, final int pageSize) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        RxHelper.dispose(detailDisposable);
        Map<String, String> paramsMap = buildCommonParams(context);
        if (paramsMap != null) {
            paramsMap.put("agentType", "115");
            paramsMap.put("pageSize", pageSize + "");
            paramsMap.put("pageNum", pageNum + "");
            paramsMap.put("feedId", bookId);
            paramsMap.put("compress", "1");
        }

        HttpTransformer.transform(commentApi.getFeedComments(paramsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentDetailModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(CommentDetailModel commentDetailModel) {
                        if (view != null) {
                            // bookId and pageNum are passed back so that the view can tell which
                            // thread and page this result belongs to.
                            view.showReplyList(commentDetailModel, bookId, pageNum);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Any failure shows the empty state of the reply list.
                            view.onCommentListEmpty();
                        }
                        // The disposable is released after a terminal event so that it does not
                        // hold the observer.
                        RxHelper.dispose(detailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(detailDisposable);
                    }
                });
    }

    //点赞吐槽
    public void likeComment(final FlatCommentBean comment, final String bookId, final boolean isTucao) {
        if (comment == null || TextUtils.isEmpty(comment.getId())) {
            return;
        }
        RxHelper.dispose(likeCommentDisposable);
        Observable.create(new ObservableOnSubscribe<FlatCommentLikeModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentLikeModel.DataBean> emitter) throws Exception {
                Map<String, String> paramsMap = buildCommonParams(context);
                if (paramsMap != null) {
                    paramsMap.put("entityId", comment.getId());
                    paramsMap.put("entityType", "FEED");
                    // toUid is added whenever the comment has a user, because concatenating the
                    // uid with "" never yields an empty string.
                    if (comment.getUser() != null && !TextUtils.isEmpty(comment.getUser().getUid() + "")) {
                        paramsMap.put("toUid", comment.getUser().getUid() + "");
                    }
                    paramsMap.put("likeStatus", comment.getIsLike() + "");
                    paramsMap.put("bookId", bookId);
                    // For a tucao comment, episodeId is sent as -1; otherwise the bookId is used
                    // as episodeId too.
                    if (isTucao) {
                        paramsMap.put("episodeId", "-1");
                    } else {
                        paramsMap.put("episodeId", bookId);
                    }
                }
                if (UserInfoHelper.isLogin()) {
                    paramsMap.put("authCookie", UserInfoHelper.getAuthCookie());
                }
                Response<FlatCommentLikeModel> result;
                try {
                    // Blocking call on the io thread; an exception ends the stream with onError
                    // and skips the response checks.
                    result = likeApi.likeEpisode(paramsMap).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                // A like counts as accepted only for a successful HTTP response whose body code is
                // "A00000" and whose data is non-null.
                if (result.isSuccessful() && result.body().getCode() != null && result.body().getCode().equals("A00000") &&
                        result.body().getData() != null) {
                    if (result.body().getData() != null) {
                        emitter.onNext(result.body().getData());
                    } else {
                        emitter.onError(new Throwable("unnormal response"));
                    }
                } else {
                    emitter.onError(new Throwable("unnormal response"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(FlatCommentLikeModel.DataBean dataBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(likeCommentDisposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing for an empty commentId. commentId is sent as entityId and txt as entityType;
     * the response and any error are ignored.
     */
    public void sendReply(final String commentId, String txt) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        RxHelper.dispose(sendReplyDisposable);
        Map<String, String> paramsMap = buildCommonParams(context);
        paramsMap.put("userId", UserInfoHelper.getUserId());
        paramsMap.put("entityType", txt);
        paramsMap.put("entityId", commentId + "");
        HttpTransformer.transform(commentApi.likeComment(paramsMap))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendReplyDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The model must carry a non-empty entity id for anything to be sent, but the request uses
     * videoId as entityId.
     */
    public void likeEpisode(final EpisodeModel model, final String videoId) {
        if (model == null || TextUtils.isEmpty(model.getEntity_id())) {
            return;
        }
        RxHelper.dispose(likeEpisodeDisposable);
        Observable.create(new ObservableOnSubscribe<FlatCommentLikeModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentLikeModel.DataBean> emitter) throws Exception {
                Map<String, String> paramsMap = buildCommonParams(context);
                if (paramsMap != null) {
                    paramsMap.put("entityId", videoId);
                    paramsMap.put("entityType", "EPISODE");
                    // likeStatus carries the model's current liked value, as it is at the moment
                    // of the call.
                    paramsMap.put("likeStatus", model.getLiked() + "");
                }
                if (UserInfoHelper.isLogin()) {
                    paramsMap.put("authCookie", UserInfoHelper.getAuthCookie());
                }
                Response<FlatCommentLikeModel> result;
                try {
                    // Same blocking call as in likeComment, here with entityType EPISODE; a thrown
                    // exception ends the stream with onError.
                    result = likeApi.likeEpisode(paramsMap).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (result.isSuccessful() && result.body().getCode() != null && result.body().getCode().equals("A00000") &&
                        result.body().getData() != null) {
                    if (result.body().getData() != null) {
                        emitter.onNext(result.body().getData());
                    } else {
                        emitter.onError(new Throwable("unnormal response"));
                    }
                } else {
                    emitter.onError(new Throwable("unnormal response"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeEpisodeDisposable = d;
                    }

                    @Override
                    public void onNext(FlatCommentLikeModel.DataBean dataBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the disposable is released; the view is not told that the like
                        // failed.
                        RxHelper.dispose(likeEpisodeDisposable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
