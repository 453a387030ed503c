/*
 * Loads the comment count and a flat comment list for one id and reports them through
 * FlatCommentCallback. Each load first emits a cached value from CommentCacheRepository, kept only
 * when it holds data, then the value from CommentRemoteRepository. A callback can therefore fire
 * twice: first from the cache, then from the server. Each load has its own Disposable, a second
 * call while one is active is ignored, and cancelRequests stops both loads along with the remote
 * repository. The class also opens the comment detail page and registers cloud-config callbacks.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.comment.CommentCacheRepository;
import com.iqiyi.dataloader.comment.CommentRemoteRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FlatCommentBlockPresenter extends AcgBaseMvpModulePresenter {
    /**
     * Supplies the cached count and list; it is created lazily by ensureServices.
     */
    private CommentCacheRepository countService;
    private CommentRemoteRepository commentService;
    private Disposable countDisposable;
    private Disposable listDisposable;

    public FlatCommentBlockPresenter(Context context) {
        super(context, "", "");
    }

    /**
     * Creates both repositories on first use; each loader calls this before touching them.
     */
    void ensureServices() {
        if (commentService == null) {
            commentService = new CommentRemoteRepository();
        }
        if (countService == null) {
            countService = new CommentCacheRepository();
        }
    }

    public void cancelRequests() {
        // commentService is still null if no load or getCommentService call has happened yet.
        if (commentService != null) {
            commentService.dispose();
        }
        RxHelper.dispose(listDisposable);
        // The handle is cleared after disposing, so the in-flight guards in the loaders see no
        // active request.
        listDisposable = null;

        RxHelper.dispose(countDisposable);
        countDisposable = null;
    }

    /**
     * Lazily creates the remote repository for callers; unlike ensureServices, it leaves the cache
     * repository untouched.
     */
    public CommentRemoteRepository getCommentService() {
        if (commentService == null) {
            commentService = new CommentRemoteRepository();
        }
        return commentService;
    }

    public void onCommentEvent(String count, String id, String mainTitle, String subTitle, String userPic, String commentId) {

    }

    public void loadCommentCount(final String aId, final FlatCommentCallback callback) {
        if (TextUtils.isEmpty(aId)) return;

        // A count load already running turns this call into a no-op rather than a restart.
        if (RxHelper.isActive(countDisposable)) return;

        ensureServices();

        // cached value first, then the one from the server
        countService.getCachedCommentCount(aId)
                .filter(new Predicate<FlatCommentCountModel.DataBean>() {
                    @Override
                    public boolean test(FlatCommentCountModel.DataBean dataBean) throws Exception {
                        // Cached entries without an id are dropped, so a missing cached count
                        // falls straight through to the server.
                        return dataBean != null && !TextUtils.isEmpty(dataBean.getId());
                    }
                })
                .concatWith(commentService.loadCommentCount(aId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentCountModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        countDisposable = disposable;
                    }

                    @Override
                    public void onNext(FlatCommentCountModel.DataBean dataBean) {
                        // The same id check applies to the server value; a result without an id
                        // produces no callback.
                        if (dataBean != null && !TextUtils.isEmpty(dataBean.getId())) {
                            if (callback != null) {
                                callback.onCommentCount(dataBean.getCommentTotal());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // -1 signals failure to the callback; a cached count delivered earlier
                            // stays as it was.
                            callback.onCommentCount(-1L);
                        }
                        // Disposing when the stream ends marks the load as finished for the
                        // isActive guard above.
                        RxHelper.dispose(countDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(countDisposable);
                    }
                });
    }

    public void loadFlatComments(final String aId, final FlatCommentCallback callback) {
        if (TextUtils.isEmpty(aId)) return;

        if (RxHelper.isActive(listDisposable)) return;

        ensureServices();

        countService.getCachedCommentList(aId)
                .filter(new Predicate<FlatCommentsListModel>() {
                    @Override
                    public boolean test(FlatCommentsListModel model) throws Exception {
                        // A cached list is kept only when it has at least one item.
                        return model != null && !CollectionUtils.isEmpty(model.getData());
                    }
                })
                .concatWith(commentService.loadFlatCommentList(aId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentsListModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        listDisposable = disposable;
                    }

                    @Override
                    public void onNext(FlatCommentsListModel model) {
                        // Unlike the cache filter, this check lets an empty server list through to
                        // onCommentList.
                        if (model != null && model.getData() != null) {
                            if (callback != null) {
                                callback.onCommentList(model.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.getFlatCommentError();
                        }
                        RxHelper.dispose(listDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(listDisposable);
                    }
                });
    }

    /**
     * Opens the comment detail page through MarchManager with the application context; feedId,
     * sourcePage and both flags go into the bundle unchanged.
     */
    public void openCommentDetail(String feedId, boolean scrollToComment, boolean autoReply, int sourcePage) {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_COMIC_COMMENT_DETAIL");
        params.putString("FEED_ID", feedId);
        params.putBoolean("FEED_SCROLL_COMMENT", scrollToComment);
        params.putBoolean("AUTO_REPLY", autoReply);
        params.putInt("SOURCE_PAGE", sourcePage);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        builder.setContext(AppState.context);
        builder.putAll(params);
        builder.build().execute();
    }

    public void registerListener(CloudConfigManager.CloudConfigCallback callback) {
        CloudConfigManager.getInstance().requestCloudConfig(callback, false);
    }

    public interface FlatCommentCallback {
        void onCommentList(List<FlatCommentBean> list);

        void onCommentCount(long count);

        void getFlatCommentError();
    }
}
