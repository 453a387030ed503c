/*
 * Loads a feed's comments through a lazily created CommentRemoteRepository, in two independent
 * requests: a flat list handed straight to the view, and a paged list of 20 per page merged into
 * one growing bean. loadForFeed stores the feed id and starts both, and either request can later
 * be re-run on its own. Each request runs on the IO scheduler and reports on the main thread,
 * guarded by a null view check. Each keeps its own Disposable, which is disposed before a new
 * request of the same kind and again in detachView. The presenter also routes to a comment detail
 * screen and forwards cloud-config callbacks.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.comment.CommentRemoteRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ComicCommentListPresenter extends AcgBaseMvpModulePresenter<ComicCommentListView> {
    /**
     * 1-based index of the next page to request; reset to 1 when a reset load is asked for and
     * advanced only after a page is delivered to a view.
     */
    private int pageIndex = 1;
    private String feedId;
    /**
     * Created on first use by ensureLoader and then shared by both loads and getDataLoader.
     */
    private CommentRemoteRepository dataLoader;
    /**
     * Current flat-list subscription; disposed before each new flat request so only the latest one
     * stays subscribed.
     */
    private Disposable loadDisposable;
    private Disposable pageDisposable;
    private Context context;

    /**
     * Accumulates every page's items; after the first page it is also the contentList of
     * commentListBean, so both names refer to one list.
     */
    private List<FlatCommentBean> comments = new ArrayList<>();
    /**
     * The first page's bean, reused as the container that every later page is merged into and
     * handed to the view.
     */
    private FlatAllCommentListBean commentListBean;

    public ComicCommentListPresenter(Context context) {
        super(context);
        this.context = context;
        attachView(null);

    }

    public void loadForFeed(String feedId) {
        this.feedId = feedId;
        loadFlatComments();
        loadCommentPage(true);
    }

    void ensureLoader() {
        if (dataLoader == null) {
            dataLoader = new CommentRemoteRepository();
        }
    }

    /**
     * Does nothing until loadForFeed has supplied a non-empty feed id.
     */
    public void loadFlatComments() {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        ensureLoader();
        RxHelper.dispose(loadDisposable);
        dataLoader.loadCommentList(feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FlatCommentBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        loadDisposable = disposable;
                    }

                    @Override
                    public void onNext(List<FlatCommentBean> flatCommentBeans) {
                        if (view != null) {
                            view.showComments(flatCommentBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxHelper.dispose(loadDisposable);
                        if (view != null) {
                            view.showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public CommentRemoteRepository getDataLoader() {
        ensureLoader();
        return dataLoader;
    }

    /**
     * With reset true the request is for page 1; after it succeeds pageIndex is 2, so a later call
     * with false asks for page 2.
     */
    public void loadCommentPage(boolean reset) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (reset) {
            pageIndex = 1;
        }

        ensureLoader();
        RxHelper.dispose(pageDisposable);
        dataLoader.loadAllCommentList(feedId, pageIndex, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatAllCommentListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        pageDisposable = disposable;
                    }

                    @Override
                    public void onNext(FlatAllCommentListBean flatAllCommentListBean) {
                        // Returning here skips the pageIndex increment, so the same page is
                        // requested again next time.
                        if (view == null) {
                            return;
                        }
                        // On the first page the list is cleared and this response becomes the
                        // container. Example: page 1 brings bean A with 20 items, so A.contentList
                        // becomes comments (20 items); page 2 with 20 items is appended (40),
                        // A.isEnd takes page 2's value, and A is shown again.
                        if (pageIndex == 1 || commentListBean == null) {
                            comments.clear();
                            commentListBean = flatAllCommentListBean;
                        }
                        pageIndex++;
                        comments.addAll(flatAllCommentListBean.contentList);
                        commentListBean.contentList = comments;
                        commentListBean.isEnd = flatAllCommentListBean.isEnd;

                        view.showAllComments(commentListBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // pageIndex is left unchanged, so a retry asks for the same page.
                        RxHelper.dispose(pageDisposable);
                        if (view != null) {
                            view.showNetworkError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(loadDisposable);
        RxHelper.dispose(pageDisposable);
    }

    /**
     * Passes the listener straight to the CloudConfigManager singleton with the flag false.
     */
    public void registerListener(CloudConfigManager.CloudConfigCallback listener) {
        CloudConfigManager.getInstance().requestCloudConfig(listener, false);
    }


    public void reportEvent(String pingbackType, String rSeat, String blockType, String rType, String bizId, String bizIdNum) {
        Pingback2 pingback2 = pingback;
    }

    /**
     * Packs the detail arguments into a Bundle under the action "ACTION_COMIC_COMMENT_DETAIL" and
     * runs a March request to "COMIC_COMMENT_DETAIL" with the context saved in the constructor.
     */
    public void openCommentDetail(String feedId, boolean isFeedScrollComment, boolean isAutoOpenReply, int sourcePage) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_COMIC_COMMENT_DETAIL");
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", isFeedScrollComment);
        bundle.putBoolean("AUTO_REPLY", isAutoOpenReply);
        bundle.putInt("SOURCE_PAGE", sourcePage);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_COMMENT_DETAIL");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }
}
