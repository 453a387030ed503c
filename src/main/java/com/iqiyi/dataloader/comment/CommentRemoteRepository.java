/*
 * Loads and changes flat comments through the video comment service. Each request runs a blocking
 * Retrofit execute() inside Observable.create and accepts the body only when its code is "A00000"
 * with non-null data; any other response becomes an error. Count and flat-list results are written
 * to the ApiFactory cache as JSON, so CommentCacheRepository can replay them. The query methods
 * return the Observable for the caller to schedule. deleteComment and likeComment subscribe on the
 * io scheduler, deliver on the main thread and report to a CommentOperationListener, and dispose()
 * cancels the delete and like subscriptions they track.
 */
package com.iqiyi.dataloader.comment;

import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentModel;
import com.iqiyi.dataloader.cache2.CommentCacheKeys;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.providers.video.CommentApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class CommentRemoteRepository implements CommentRepository {
    /**
     * Bound to the video base URL in the constructor, not to the main API host.
     */
    private CommentApi videoApi;
    private Map<String, Disposable> commentListDisposables;
    private Map<String, Disposable> feedDisposables;
    /**
     * Holds every pending delete: each is added in onSubscribe and removed without disposal when
     * it ends, so clear() in dispose() cancels only the deletes still running.
     */
    private final CompositeDisposable deleteDisposables = new CompositeDisposable();
    /**
     * Tracks only the latest like; likeComment disposes it before starting another.
     */
    private Disposable likeDisposable;

    public CommentRemoteRepository() {
        commentListDisposables = new HashMap<>();
        feedDisposables = new HashMap<>();
        videoApi = ApiFactory.createService(CommentApi.class,
                ApiConfig.getVideoBaseUrl());
    }

    /**
     * Fetches the flat comment list for parentId. execute() blocks, so the caller must subscribe
     * on a background scheduler.
     */
    public Observable<FlatCommentsListModel> loadFlatCommentList(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentsListModel>() {
            @Override public void subscribe(ObservableEmitter<FlatCommentsListModel> emitter) throws Exception {
                Response<FlatCommentsListModel> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    if (UserInfoHelper.isLogin()) {
                        // The auth cookie is sent only for a logged-in user; anonymous requests go
                        // without it.
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }
                try {
                    // Network or conversion failures thrown by execute() become onError, and the
                    // return skips the response checks.
                    response = videoApi.getRecommendList(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                // An HTTP failure, a missing code, a code other than "A00000" or null data each
                // turn into the same generic error.
                if (!(response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null)) {
                    emitter.onError(new Throwable("unnormal response"));
                } else {
                    if (response.body().getData() == null) {
                        emitter.onError(new Throwable("unnormal response"));
                    } else {
                        emitter.onNext(response.body());
                    }
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<FlatCommentsListModel>() {
            @Override public void accept(FlatCommentsListModel model) throws Exception {
                if (model != null) {
                    ApiFactory.getCache().put(CommentCacheKeys.commentListKey + parentId, JsonUtils.toJson(model));
                }
            }
        });
    }
    /**
     * Cancels everything this repository tracks; map entries are set to null rather than removed,
     * so the key sets stay the same.
     */
    public void dispose() {
        if (feedDisposables != null) {
            for (String key : feedDisposables.keySet()) {
                RxHelper.dispose(feedDisposables.get(key));
                feedDisposables.put(key, null);
            }
        }
        if (commentListDisposables != null) {
            for (String key : commentListDisposables.keySet()) {
                RxHelper.dispose(commentListDisposables.get(key));
                commentListDisposables.put(key, null);
            }
        }
        // clear() disposes the pending deletes but leaves the composite usable, so deleteComment
        // still works after dispose().
        deleteDisposables.clear();
        RxHelper.dispose(likeDisposable);

    }

    /**
     * Fetches the awesome-comment list for parentId. Unlike loadFlatCommentList, it also rejects a
     * null body, and its result is not cached.
     */
    public Observable<List<FlatCommentBean>> loadCommentList(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<List<FlatCommentBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FlatCommentBean>> emitter) throws Exception {
                Response<CartoonServerBean<List<FlatCommentBean>>> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    if (UserInfoHelper.isLogin()) {
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }
                try {
                    response = videoApi.getAwesomeList(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (!(response.isSuccessful()
                        && response.body() != null
                        && response.body().code != null
                        && response.body().code.equals("A00000")
                        && response.body().data != null)) {
                    emitter.onError(new Throwable("unnormal response"));
                } else {
                    emitter.onNext(response.body().data);
                }
                emitter.onComplete();
            }
        }).map(AwesomeCommentMapper.INSTANCE);

    }

    /**
     * Returns null, not an empty Observable, for an empty bookId, so callers must check before
     * subscribing.
     */
    public Observable<FlatCommentCountModel.DataBean> loadCommentCount(final String bookId) {
        if (TextUtils.isEmpty(bookId))
            return null;
        return Observable.create(new ObservableOnSubscribe<FlatCommentCountModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentCountModel.DataBean> emitter) throws Exception {
                Response<FlatCommentCountModel> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    params.put("bookId", bookId);
                }
                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }
                try {
                    response = videoApi.getCommentCount(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (!(response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null)) {
                    emitter.onError(new Throwable("unnormal response"));
                } else {
                    if (response.body().getData() == null) {
                        emitter.onError(new Throwable("unnormal response"));
                    } else {
                        emitter.onNext(response.body().getData());
                    }
                }
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<FlatCommentCountModel.DataBean>() {
            @Override public void accept(FlatCommentCountModel.DataBean model) throws Exception {
                if (model != null) {
                    ApiFactory.getCache().put(CommentCacheKeys.commentCountKey + bookId, JsonUtils.toJson(model));
                }
            }
        });
    }

    // Flags every comment of the list as an awesome comment
    static List markAwesomeComments(List list) throws Exception {
        // Unchecked cast: an element that is not a FlatCommentBean throws ClassCastException
        // during the loop. The list is changed in place and the same instance is returned.
        for (FlatCommentBean comment : (List<FlatCommentBean>) list) {
            comment.setAwesomeComment(true);
        }
        return list;
    }

    /**
     * Each delete is tracked on its own, so a new delete leaves a pending one running; the notify
     * flag is not used.
     */
    public void deleteComment(final FlatCommentBean comment, boolean notify, final CommentOperationListener listener) {
        // A null comment, or one without an id, sends nothing and calls no listener method.
        if (comment == null || TextUtils.isEmpty(comment.getId())) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<FlatDeleteCommentModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatDeleteCommentModel.DataBean> emitter) throws Exception {
                Response<FlatDeleteCommentModel> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    // The comment id is sent under the feedId key.
                    params.put("feedId", comment.getId());
                }
                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }
                try {
                    response = videoApi.deleteComment(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (!(response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null)) {
                    // "B00001" is treated as an already deleted comment
                    if (response.body() != null && ("B00001".equals(response.body().getCode()))) {
                        // A placeholder DataBean carrying the comment id is emitted, so onNext
                        // sees a non-null value and reports success.
                        FlatDeleteCommentModel.DataBean model = new FlatDeleteCommentModel.DataBean();
                        model.setFeedId(comment.getId());
                        emitter.onNext(model);
                    } else {
                        emitter.onError(new Throwable("unnormal response"));

                    }

                } else {
                    emitter.onNext(response.body().getData());
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatDeleteCommentModel.DataBean>() {
                    // Kept for each subscription, so this observer removes only its own entry from
                    // deleteDisposables.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        deleteDisposables.add(d);
                    }

                    @Override
                    public void onNext(FlatDeleteCommentModel.DataBean dataBean) {
                        // A null DataBean produces no callback.
                        if (listener != null && dataBean != null) {
                            listener.onCommentDeleted(comment);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Removed from the composite before the listener is notified, so dispose()
                        // later leaves this finished request alone.
                        deleteDisposables.delete(disposable);

                        if (listener != null) {
                            listener.onDeleteFailed(comment);
                        }
                    }

                    @Override
                    public void onComplete() {
                        deleteDisposables.delete(disposable);
                    }
                });
    }

    /**
     * Sends the like state already stored on the comment, so the comment must hold the wanted
     * state before the call; e.g. isLike 1 sends likeStatus "1" and reports isLike true.
     */
    public void likeComment(final FlatCommentBean comment, final String bookId, final boolean isBookLevel, final CommentOperationListener listener) {
        if (comment == null || TextUtils.isEmpty(comment.getId())) {
            return;
        }
        // A previous like still in flight is cancelled, so rapid toggles leave only the last
        // request running.
        RxHelper.dispose(likeDisposable);

        Observable.create(new ObservableOnSubscribe<FlatCommentLikeModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentLikeModel.DataBean> emitter) throws Exception {
                Response<FlatCommentLikeModel> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    //entityId  被点赞实体id
                    params.put("entityId", comment.getId());
                    //entityType  被点赞的实体类型
                    params.put("entityType", "FEED");
                    // toUid is added only when the comment carries a user.
                    if (comment.getUser() != null && !TextUtils.isEmpty(comment.getUser().getUid() + "")) {
                        //toUid  被点赞用户UID
                        params.put("toUid", comment.getUser().getUid() + "");
                    }
                    //likeStatus  点赞状态
                    params.put("likeStatus", comment.getIsLike() + "");
                    //bookId  书籍id
                    params.put("bookId", bookId);
                    //episodeId     书籍点赞填-1
                    if (isBookLevel) {
                        params.put("episodeId", "-1");
                    } else {
                        params.put("episodeId", bookId);
                    }
                }
                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }
                try {
                    response = videoApi.likeEpisode(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (!(response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null)) {
                    emitter.onError(new Throwable("unnormal response"));
                } else {
                    if (response.body().getData() == null) {
                        emitter.onError(new Throwable("unnormal response"));
                    } else {
                        emitter.onNext(response.body().getData());
                    }
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the next likeComment, dispose() or an error can cancel
                        // this request.
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(FlatCommentLikeModel.DataBean dataBean) {
                        if (listener != null && dataBean != null) {
                            // isLike comes from the comment's own field (1 means liked), while the
                            // like id and the total come from the server.
                            listener.onLikeChanged(comment.getIsLike() == 1,
                                    dataBean.getId(), dataBean.getTotal());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are not passed to the listener, which hears nothing about a
                        // failed like.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callbacks for deleteComment and likeComment; despite the parameter name, the delete
     * callbacks receive the whole FlatCommentBean.
     */
    public interface CommentOperationListener {
        void onCommentDeleted(FlatCommentBean feedId);

        void onDeleteFailed(FlatCommentBean feedId);

        void onLikeChanged(boolean isLike, String likeId, long likes);
    }

    /**
     * Loads one page of all comments; pageNum and pageSize are sent as strings, e.g. 1 and 20
     * become "1" and "20".
     */
    public Observable<FlatAllCommentListBean> loadAllCommentList(final String parentId, final int pageNum, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<FlatAllCommentListBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatAllCommentListBean> emitter) throws Exception {
                Response<CartoonServerBean<FlatAllCommentListBean>> response;
                Map<String, String> params = PingbackParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    params.put("pageNum", pageNum + "");
                    params.put("pageSize", pageSize + "");
                    if (UserInfoHelper.isLogin()) {
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }
                try {
                    response = videoApi.getCommentList(params).execute();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                // Besides the usual checks, a page whose contentList is null counts as an error
                // rather than an empty page.
                if (!(response.isSuccessful()
                        && response.body() != null
                        && response.body().code != null
                        && response.body().code.equals("A00000")
                        && response.body().data != null
                        && response.body().data.contentList!= null)) {
                    emitter.onError(new Throwable("unnormal response"));
                } else {
                    emitter.onNext(response.body().data);
                }
                emitter.onComplete();
            }
        });
    }

}
