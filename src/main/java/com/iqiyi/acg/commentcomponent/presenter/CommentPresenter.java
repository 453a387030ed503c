/*
 * Drives a comment screen: it loads a topic's comments page by page, and sends, deletes, likes and
 * unlikes comments, reporting outcomes to an attached CommentView. Each request keeps its
 * Disposable in a field. A repeat call either cancels the previous request (list, like, delete) or
 * is ignored while one is still in flight (send), and cancelRequests disposes all of them. Paged
 * results accumulate in commentDetail, and page names the next page to fetch. The view is attached
 * in the constructor, and callbacks check it for null because it may be detached before a response
 * arrives.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.CommentFeedApi;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class CommentPresenter extends AcgBaseMvpModulePresenter<CommentPresenter.CommentView> {
    /**
     * Accumulated comment list across pages: page 1 replaces it and later pages append to it. It
     * is package-private, so other classes in this package can read it.
     */
    CommentDetailModel commentDetail;
    private Context context;
    private CommentFeedApi commentApi;
    /**
     * When false, a successful like skips the behaviour request to the task component.
     */
    private boolean showToast;
    private Disposable listDisposable;
    private Disposable likeDisposable;
    private Disposable deleteDisposable;
    private Disposable sendDisposable;
    private Disposable unlikeDisposable;
    private Disposable feedDisposable;
    /**
     * Next page to request, starting at 1. It is incremented after each successful load and reset
     * by loadComments with resetPage true.
     */
    private int page = 1;

    public CommentPresenter(Context context, boolean showToast, CommentView commentView) {
        super(context);
        this.context = context;
        this.showToast = showToast;
        // Retrofit service built against the configured base URL; here only deleteComment uses it,
        // through a blocking execute call.
        commentApi = ApiFactory.createService(CommentFeedApi.class, ApiConfig.getBaseUrl());
        attachView(commentView);
    }

    /**
     * Fields are filled from UserInfoHelper only while a view is attached; otherwise the returned
     * bean is new and unfilled.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean createUserInfo() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfo = new CommentDetailModel.ContentListBean.UserInfoBean();
        if (view != null) {
            userInfo.setUid(UserInfoHelper.getUserId());
            userInfo.setNickName(UserInfoHelper.getUserName());
            userInfo.setIcon(UserInfoHelper.getUserIcon());
            userInfo.setIconFrameId(UserInfoHelper.getIconFrameId());
            userInfo.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
            userInfo.setMonthlyMember(UserInfoHelper.isFun());
            userInfo.setUserLevel(UserInfoHelper.getLevel());
        }
        return userInfo;
    }

    /**
     * Disposes every tracked request, so the callbacks of a disposed request no longer deliver
     * results to the view.
     */
    public void cancelRequests() {
        RxHelper.dispose(deleteDisposable);
        RxHelper.dispose(sendDisposable);
        RxHelper.dispose(unlikeDisposable);
        RxHelper.dispose(feedDisposable);
        RxHelper.dispose(listDisposable);
        RxHelper.dispose(likeDisposable);
    }

    public void login() {
        UserInfoHelper.login(context);
    }

    public void likeComment(String id, final String adid, final String tvid) {
        // An empty id returns at once, with no callback.
        if (TextUtils.isEmpty(id)) return;

        // A new like cancels any like still in flight, so only the latest request reports back.
        RxHelper.dispose(likeDisposable);

        // Subscribing starts the request, and onSubscribe stores its handle in likeDisposable so
        // the next like or unlike can cancel it.
        DataLoaderApi.likeEntity(UserInfoHelper.getUserId(), id, adid, tvid).subscribe(new BaseObserver<LikeBean>() {
            @Override
            public void onNext(LikeBean commonModel) {
                // On success, and only when showToast is set, a like-behaviour event is sent to
                // the task component through MarchManager; the response is ignored.
                if (view != null && showToast) {

                    Bundle bundle = new Bundle();
                    bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                    bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
                    MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
                    builder.setContext(context);
                    builder.putAll(bundle);
                    builder.build().enqueue(new ResultListener2() {
                        @Override
                        public void onResult(MarchResponse response) {

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view != null) {
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                likeDisposable = disposable;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void unlikeComment(String id, String adid, String tvid) {
        if (TextUtils.isEmpty(id)) return;

        // Unlike shares likeDisposable with likeComment, so a like and an unlike on this presenter
        // cancel each other's pending request.
        RxHelper.dispose(likeDisposable);

        DataLoaderApi.unlikeEntity(UserInfoHelper.getUserId(), id, adid, tvid).subscribe(new BaseObserver<LikeBean>() {
            @Override
            public void onNext(LikeBean commonModel) {
                if (view != null) {
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view != null) {
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                likeDisposable = disposable;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void deleteComment(final String commentId) {
        if (TextUtils.isEmpty(commentId)) return;
        RxHelper.dispose(deleteDisposable);

        // The delete runs as a hand-built Observable: the blocking Retrofit call executes on the
        // io scheduler and results are delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<SendCommentlModel>() {
            @Override
            public void subscribe(ObservableEmitter<SendCommentlModel> emitter) throws Exception {
                Response<CommentCommonModel<SendCommentlModel>> response = null;
                try {
                    // userId and commentId are added only when buildCommonParams returns a map.
                    HashMap<String, String> params = buildCommonParams(context);
                    if (params != null) {
                        params.put("userId", UserInfoHelper.getUserId());
                        params.put("commentId", commentId + "");
                    }
                    response = commentApi.deleteCommentCommon(params).execute();
                } catch (Exception e) {
                    AcgLog.logNetMessage(e.getMessage());
                }

                // Success needs HTTP 200, a body, the expected business code and non-null data;
                // any other outcome becomes a generic error, which reaches the view as
                // showDeleteError.
                if (response == null
                        || response.code() != 200
                        || response.body() == null
                        || !TextUtils.equals(response.body().code, "A00000")
                        || response.body().data == null) {
                    emitter.tryOnError(new Throwable("net"));
                } else {
                    emitter.onNext(response.body().data);
                }

                // After tryOnError has fired, the emitter ignores onComplete, so this call only
                // ends the stream on the success path.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        deleteDisposable = disposable;
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                        if (view != null) {
                            view.showDeleteSuccess(commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showDeleteError(commentId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * With resetPage true, loading starts over at page 1; otherwise the call does nothing once the
     * accumulated result reports isEnd. Each page asks for 20 items. Example: a reset call fetches
     * page 1, stores it and moves page to 2; the next call without reset fetches page 2 and
     * appends its items.
     */
    public void loadComments(long topicId, String sortBy, boolean resetPage) {
        if (resetPage) {
            page = 1;
        } else {
            if (commentDetail != null && commentDetail.isIsEnd()) {
                return;
            }
        }

        // Cancelling the earlier load keeps a stale page from being merged after a newer one.
        RxHelper.dispose(listDisposable);

        DataLoaderApi.getCommentDetailByFeedInfo(String.valueOf(topicId), sortBy, String.valueOf(page), "20")
                .subscribe(new BaseObserver<CommentDetailModel>() {
                    @Override
                    public void onNext(CommentDetailModel commentDetailModel) {
                        // Page 1 replaces the accumulated model outright, even with null. A later
                        // page is appended, after an empty model is created if none exists.
                        if (page == 1) {
                            commentDetail = commentDetailModel;
                        } else {
                            if (commentDetail == null) {
                                commentDetail = new CommentDetailModel();
                                commentDetail.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                            }
                            if (commentDetailModel != null && commentDetailModel.getContentList() != null) {
                                commentDetail.getContentList().addAll(commentDetailModel.getContentList());
                                // isEnd comes from the newest page, and it is what stops further
                                // non-reset loads above.
                                commentDetail.setIsEnd(commentDetailModel.isIsEnd());
                            }
                        }

                        if (view != null) {
                            // The view always receives the whole accumulated model as the second
                            // argument; the first argument is null here.
                            view.showComments(null, commentDetail);
                        }
                        // page advances only on success, so after an error the same page is
                        // requested again.
                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            // page is the number that failed, for example 1 when the first load
                            // fails.
                            view.showLoadError(page);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void reportComment(String topicId, String sourcePage, String reportText) {

    }

    /**
     * Returns without any callback unless subjectId, commentText and docId are all non-empty.
     */
    public void sendComment(String subjectId, String commentId, String commentText, String docId, final String tag) {
        if (TextUtils.isEmpty(subjectId) || TextUtils.isEmpty(commentText) || TextUtils.isEmpty(docId) ||
                (TextUtils.isEmpty(subjectId) && TextUtils.isEmpty(commentId))) {
            return;
        }
        // While a send is in flight, further sends are dropped, not queued.
        if (RxHelper.isActive(sendDisposable)) {
            return;
        }
        String replyId;
        // With no commentId, the reply targets the subject itself. Example: commentId "" and
        // subjectId "s1" give replyId "s1".
        replyId = TextUtils.isEmpty(commentId) ? subjectId : commentId;
        DataLoaderApi.sendFeedComment(subjectId, commentText, replyId, docId)
                .subscribe(new BaseObserver<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        sendDisposable = disposable;
                    }

                    @Override
                    public void onComplete() {
                        // Disposing on completion and on error ends the in-flight state checked by
                        // the guard above, so the next send can proceed.
                        RxHelper.dispose(sendDisposable);
                    }

                    @Override
                    public void onNext(SendCommentlModel model) {
                        if (view != null) {
                            view.showSendSuccess(tag, model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showSendError(e, tag);
                        }
                        RxHelper.dispose(sendDisposable);
                    }
                });
    }

    public void updateCount(String id, long value) {
    }

    /**
     * Callbacks the screen implements; the presenter calls them only while the view is attached.
     */
    public interface CommentView extends PresenterHost<CommentPresenter> {
        void showComments(CommentDetailModel host, CommentDetailModel guest);

        void showSendSuccess(String tag, SendCommentlModel data);

        void showSendError(Throwable e, String tag);

        void showLoadError(int page);

        void showDeleteSuccess(String commentId);

        void showDeleteError(String commentId);
    }
}
