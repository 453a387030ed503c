/*
 * Wraps the comment endpoints of VideoCommentService in RxJava. The four read methods return cold
 * Observables; on subscription each builds a parameter map from CommonParams, adds the auth cookie
 * for logged-in users, runs the Retrofit call synchronously and emits one result or an error. The
 * list and count reads also write their result to the ApiFactory cache as JSON. The delete and
 * like methods subscribe themselves on the io scheduler and report on the main thread through
 * FlatCommentCallback. They keep their Disposables in fields so that cancelAllRequests can dispose
 * them.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentModel;
import com.iqiyi.dataloader.constants.CacheKeys;
import com.iqiyi.dataloader.providers.video.VideoCommentService;
import com.iqiyi.dataloader.utils.CommonParams;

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

public class FlatCommentNetWorkProvider {

    /**
     * Holds only the most recent delete; each new delete overwrites it, while deleteDisposables
     * keeps every delete that is still running.
     */
    private Disposable deleteDisposable;
    /**
     * Each delete is added on subscribe and taken out again when it completes or fails, so at any
     * moment it holds only the deletes still in flight.
     */
    private final CompositeDisposable deleteDisposables = new CompositeDisposable();
    /**
     * Holds at most one like request; likeComment disposes the previous one before starting
     * another.
     */
    private Disposable likeDisposable;
    private Map<String, Disposable> parentDisposables = new HashMap<>();
    private Map<String, Disposable> bookDisposables = new HashMap<>();
    private VideoCommentService commentService;

    /**
     * One service instance, built from the base API config, serves every request made by this
     * provider.
     */
    public FlatCommentNetWorkProvider() {
        commentService = ApiFactory.create(VideoCommentService.class, ApiConfig.getBaseConfig());
    }

    /**
     * Emits the full list model for parentId. Nothing runs until subscription, and Call.execute
     * blocks the subscribing thread, so the caller chooses the scheduler.
     */
    public Observable<FlatCommentsListModel> getCommentsList(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentsListModel>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentsListModel> e) throws Exception {
                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    // Anonymous requests carry only the common parameters and parentId; the cookie
                    // is added only for a logged-in user.
                    if (UserInfoHelper.isLogin()) {
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }

                Response<FlatCommentsListModel> response = null;
                try {
                    response = commentService.getFlatCommentList(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }
                // A response is accepted only when the HTTP status is 2xx, the body code equals
                // A00000 and data is non-null; any other outcome becomes an error.
                if (response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null) {

                    if (response.body().getData() != null ) {
                        e.onNext(response.body());
                    } else {
                        e.onError(new Throwable("unnormal response"));
                    }

                } else {
                    e.onError(new Throwable("unnormal response"));
                }

                // After onError the emitter ignores this call, so a subscriber sees either one
                // item followed by completion, or one error.
                e.onComplete();
            }
        }).doOnNext(new Consumer<FlatCommentsListModel>() {
            @Override
            public void accept(FlatCommentsListModel commentsListModel) throws Exception {
                // Cache the latest result as JSON, keyed by parent id
                if (commentsListModel != null) {
                    // Runs only when an item is emitted, so a failed request leaves the previously
                    // cached list untouched; for parentId "123" the key is the list prefix
                    // followed by "123".
                    ApiFactory.getCache().put(CacheKeys.FLAT_COMMENT_LIST_PREFIX + parentId, JsonUtils.toJson(commentsListModel));
                }
            }
        });
    }

    /**
     * Same request pattern as getCommentsList, except that the body is a CartoonServerBean with
     * public code and data fields and nothing is cached; every returned comment is flagged by
     * markAsAwesome.
     */
    public Observable<List<FlatCommentBean>> getFeaturedComments(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<List<FlatCommentBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FlatCommentBean>> e) throws Exception {

                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    if(UserInfoHelper.isLogin()){
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }

                Response<CartoonServerBean<List<FlatCommentBean>>> response;
                try {
                    response = commentService.getFeaturedFlatComments(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }

                // Unlike the other reads, this one also checks for a null body before reading its
                // fields.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().code != null
                        && response.body().code.equals("A00000")
                        && response.body().data != null) {

                    e.onNext(response.body().data);
                } else {
                    e.onError(new Throwable("unnormal response"));
                }
                e.onComplete();
            }
        }).map(FlatCommentNetWorkProvider::markAsAwesome);
    }

    /**
     * Returns null rather than an Observable when parentId is null or empty, so callers must check
     * the result before subscribing.
     */
    public Observable<FlatCommentCountModel.DataBean> getCommentCount(final String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }

        return Observable.create(new ObservableOnSubscribe<FlatCommentCountModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentCountModel.DataBean> e) throws Exception {
                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    // The id is sent under the key bookId here, whereas the list reads send it as
                    // parentId.
                    params.put("bookId", parentId);
                }
                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }

                Response<FlatCommentCountModel> response = null;
                try {
                    response = commentService.getFlatCommentCount(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }

                if (response.isSuccessful()
                        && response.body().getCode() != null && response.body().getCode().equals("A00000")
                        && response.body().getData() != null) {

                    if (response.body().getData() != null) {
                        e.onNext(response.body().getData());
                    } else {
                        e.onError(new Throwable("unnormal response"));
                    }

                } else {
                    e.onError(new Throwable("unnormal response"));
                }
                e.onComplete();
            }
        }).doOnNext(new Consumer<FlatCommentCountModel.DataBean>() {
            @Override
            public void accept(FlatCommentCountModel.DataBean dataBean) throws Exception {
                // Cache the latest count as JSON, keyed by parent id
                if (dataBean != null) {
                    // Stored under the count prefix, so it never collides with the list entry
                    // cached for the same parentId.
                    ApiFactory.getCache().put(CacheKeys.FLAT_COMMENT_COUNT_PREFIX + parentId, JsonUtils.toJson(dataBean));
                }
            }
        });
    }

    /**
     * Sets the flag on each bean in place and returns the same list instance. The throws clause
     * matches RxJava's Function.apply, which lets the method reference be used in map.
     */
    private static List<FlatCommentBean> markAsAwesome(List<FlatCommentBean> commentElementList) throws Exception {
        for (FlatCommentBean commentElement : commentElementList) {
            commentElement.setAwesomeComment(true);
        }
        return commentElementList;
    }

    /**
     * Fetches one page of comments. pageNum and pageSize are passed through as given, with no
     * range check here.
     */
    public Observable<FlatAllCommentListBean> getAllComments(final String parentId, final int pageNum, final int pageSize) {
        return Observable.create(new ObservableOnSubscribe<FlatAllCommentListBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatAllCommentListBean> e) throws Exception {

                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    params.put("parentId", parentId);
                    // Numbers go out as decimal strings; pageNum 3 and pageSize 20 are sent as "3"
                    // and "20".
                    params.put("pageNum", "" + pageNum);
                    params.put("pageSize", "" + pageSize);
                    if (UserInfoHelper.isLogin()) {
                        params.put("authCookie", UserInfoHelper.getAuthCookie());
                    }
                }
                Response<CartoonServerBean<FlatAllCommentListBean>> response;
                try {
                    response = commentService.getAllFlatComments(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }

                // contentList must also be non-null, but an empty list still counts as a valid
                // page.
                if (response.isSuccessful()
                        && response.body() != null
                        && response.body().code != null
                        && response.body().code.equals("A00000")
                        && response.body().data != null
                        && response.body().data.contentList != null) {

                    e.onNext(response.body().data);
                } else {
                    e.onError(new Throwable("unnormal response"));
                }
                e.onComplete();
            }
        });
    }

    /**
     * Disposes every tracked request. Callbacks of a disposed request no longer fire, so a
     * cancelled delete reports neither success nor error.
     */
    public void cancelAllRequests() {
        if (bookDisposables != null) {
            for (String key : bookDisposables.keySet()) {
                RxHelper.dispose(bookDisposables.get(key));
                // Putting a value under a key that already exists does not change the map's
                // structure, so nulling entries while iterating keySet is allowed.
                bookDisposables.put(key, null);
            }
        }
        if (parentDisposables != null) {
            for (String key : parentDisposables.keySet()) {
                RxHelper.dispose(parentDisposables.get(key));
                parentDisposables.put(key, null);
            }
        }
        RxHelper.dispose(deleteDisposable);
        // clear disposes every pending delete but, unlike dispose, leaves the composite usable for
        // deletes started later.
        deleteDisposables.clear();
        RxHelper.dispose(likeDisposable);
    }

    /**
     * Returns silently, with no callback, when the bean or its id is missing. Otherwise it starts
     * the request itself and reports the outcome through the callback on the main thread.
     */
    public void deleteComment(final FlatCommentBean flatCommentBean, boolean flag,
                              final FlatCommentCallback mIFaceFlatComment) {

        if (flatCommentBean == null || TextUtils.isEmpty(flatCommentBean.getId())) {
            return;
        }

        // Each delete is tracked on its own, so an earlier delete still reports back when a later
        // one starts.
        Observable.create(new ObservableOnSubscribe<FlatDeleteCommentModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatDeleteCommentModel.DataBean> e) throws Exception {

                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    // The comment's own id is sent as the feed to delete.
                    params.put("feedId", flatCommentBean.getId());
                }

                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }

                Response<FlatDeleteCommentModel> response = null;
                try {
                    response = commentService.deleteFlatComment(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }

                if (response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null) {

                    // Success hands on the server's data; onNext then reports the original bean,
                    // not this data.
                    e.onNext(response.body().getData());

                } else if (response.body() != null && "B00001".equals(response.body().getCode())) {
                    // Code B00001 is also reported as a successful deletion of this feed
                    FlatDeleteCommentModel.DataBean dataBean = new FlatDeleteCommentModel.DataBean();
                    // The built bean carries only the feed id, which is enough to pass the
                    // non-null check in onNext.
                    dataBean.setFeedId(flatCommentBean.getId());
                    e.onNext(dataBean);
                } else {
                    // Any other response becomes an error, which is reported to the callback as
                    // deleteCommentError.
                    e.onError(new Throwable("unnormal response"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatDeleteCommentModel.DataBean>() {
                    private Disposable disposable;

                    @Override
                    public void onError(Throwable e) {
                        // remove both disposes and drops this request, keeping the composite
                        // limited to requests still running.
                        deleteDisposables.remove(disposable);
                        if (mIFaceFlatComment != null) {
                            mIFaceFlatComment.deleteCommentError(flatCommentBean);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that cancelAllRequests can cancel this request.
                        disposable = d;
                        deleteDisposables.add(d);
                        deleteDisposable = d;
                    }

                    @Override
                    public void onNext(FlatDeleteCommentModel.DataBean dataBean) {
                        // The callback receives the bean passed in, so the caller can identify
                        // which comment was removed.
                        if (mIFaceFlatComment != null && dataBean != null) {
                            mIFaceFlatComment.deleteCommentSuccess(flatCommentBean);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // delete drops the entry without disposing it, because the stream has
                        // already finished; it is not reached after an error.
                        deleteDisposables.delete(disposable);
                    }
                });
    }

    /**
     * Sends the like state for one comment. Disposing the previous like first means that, on rapid
     * repeats, only the newest request can reach the callback.
     */
    public void likeComment(final FlatCommentBean comment, final String bookId, final boolean isBookComment,
                            final FlatCommentCallback iFaceFlatComment) {

        if (comment == null || TextUtils.isEmpty(comment.getId())) {
            return;
        }

        RxHelper.dispose(likeDisposable);
        Observable.create(new ObservableOnSubscribe<FlatCommentLikeModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentLikeModel.DataBean> e) throws Exception {

                Map<String, String> params = CommonParams.getCommonParams();
                if (params != null) {
                    params.put("entityId", comment.getId());
                    params.put("entityType", "FEED");
                    // toUid is added only when the comment carries a user.
                    if (comment.getUser() != null && !TextUtils.isEmpty("" + comment.getUser().getUid())) {
                        params.put("toUid", "" + comment.getUser().getUid());
                    }
                    // likeStatus is the comment's current isLike value as a string. The success
                    // callback reads the same value, so the bean must not change while the request
                    // runs.
                    params.put("likeStatus", "" + comment.getIsLike());
                    params.put("bookId", bookId);
                    // A book-level comment sends episodeId "-1"; otherwise bookId doubles as the
                    // episode id, so bookId "88" gives episodeId "88".
                    if (isBookComment) {
                        params.put("episodeId", "-1");
                    } else {
                        params.put("episodeId", bookId);
                    }
                }

                if (UserInfoHelper.isLogin()) {
                    params.put("authCookie", UserInfoHelper.getAuthCookie());
                }

                Response<FlatCommentLikeModel> response = null;
                try {
                    response = commentService.likeFlatComment(params).execute();
                } catch (Exception ex) {
                    e.onError(ex);
                    return;
                }

                if (response.isSuccessful()
                        && response.body().getCode() != null
                        && response.body().getCode().equals("A00000")
                        && response.body().getData() != null) {

                    if (response.body().getData() != null) {
                        e.onNext(response.body().getData());
                    } else {
                        e.onError(new Throwable("unnormal response"));
                    }
                } else {
                    e.onError(new Throwable("unnormal response"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel.DataBean>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed like only releases the request; the callback has no error
                        // method for likes, so the caller hears nothing.
                        RxHelper.dispose(likeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the next likeComment or cancelAllRequests can dispose
                        // this request.
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(FlatCommentLikeModel.DataBean dataBean) {
                        if (iFaceFlatComment != null && dataBean != null) {
                            // isLike is true only when getIsLike returns 1; the id and total count
                            // come from the server's data.
                            iFaceFlatComment.likeCommentSuccess(comment.getIsLike() == 1, dataBean.getId(), dataBean.getTotal());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Receives results from deleteComment and likeComment on the main thread. Failures are
     * reported only for deletes.
     */
    public interface FlatCommentCallback {
        void likeCommentSuccess(boolean isLike, String id, long total);

        void deleteCommentSuccess(FlatCommentBean bean);

        void deleteCommentError(FlatCommentBean bean);
    }
}
