package com.iqiyi.acg.commentcomponent.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.comment.CommentActionRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The long feed detail page's presenter: the post itself, liking it, deleting it and posting a
 * comment or reply to it, on top of the comment list, comment likes and the page's navigation of
 * BaseFeedDetailPresenter. The post's answers go to the page through CommentDetailView.
 */
public class LongFeedDetailPresenter extends BaseFeedDetailPresenter {

    private Disposable feedDisposable;
    private Disposable feedLikeDisposable;

    public LongFeedDetailPresenter(LongFeedDetailActivity activity) {
        // A long feed is a community post: liking its comments counts for the community tasks.
        super(activity, true);
    }

    /**
     * Loads the post. A post the server holds no data for (deleted, or never there) is the empty
     * state; any other failure the error state.
     */
    public void loadFeed(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            if (view != null) {
                view.onDataEmpty();
            }
            return;
        }
        if (RxHelper.isActive(feedDisposable)) return;
        repository.loadFeed(feedId).subscribe(new Observer<FeedModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                feedDisposable = d;
            }

            @Override
            public void onNext(FeedModel feedModel) {
                if (view != null) {
                    view.onFeedLoaded(feedModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    if (e instanceof ApiNoDataException) {
                        view.onDataEmpty();
                    } else {
                        view.onLoadFailed(e.getMessage());
                    }
                }
                RxHelper.dispose(feedDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(feedDisposable);
            }
        });
    }

    public void likeFeed(String feedId, String entityType, String toUid) {
        sendFeedLike(feedId, entityType, toUid, true);
    }

    public void unlikeFeed(String feedId, String entityType, String toUid) {
        sendFeedLike(feedId, entityType, toUid, false);
    }

    /**
     * The page shows the new like state before the request; a refusal (ApiException) is handed
     * back with the state that was asked, so the page can set the server's count (B00004: already
     * so).
     */
    private void sendFeedLike(String feedId, String entityType, String toUid, final boolean like) {
        if (TextUtils.isEmpty(feedId)) return;
        RxHelper.dispose(feedLikeDisposable);
        Observable<LikeBean> request = like ? repository.likeComment(feedId, entityType, toUid)
                : repository.cancelLike(feedId, entityType, toUid);
        request.subscribe(new Observer<LikeBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                feedLikeDisposable = d;
            }

            @Override
            public void onNext(LikeBean likeBean) {
                if (like) {
                    triggerLikeTask();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null && e instanceof ApiException) {
                    view.onOperationResult(like, (ApiException) e);
                }
                RxHelper.dispose(feedLikeDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(feedLikeDisposable);
            }
        });
    }

    /**
     * Posts a comment on the post (parentId is the feed) or a reply to a comment (parentId is that
     * comment), to toUid; the listener hears the comment sent, with the server's id, or the error.
     */
    public void postComment(String feedId, String parentId, String content, String toUid,
                            CommentDetailModel.ContentListBean comment,
                            CommentActionRepository.CommentActionListener listener) {
        repository.sendComment(feedId, parentId, content, toUid, comment, listener);
    }

    public void deleteFeed(String feedId, CommentActionRepository.CommentActionListener listener) {
        repository.deleteFeed(feedId, listener);
    }

    /** The post's topic page, through the community component. */
    public void openTopicDetail(long topicId) {
        if (topicId <= 0) return;
        Bundle bundle = new Bundle();
        bundle.putString("action", "show_topic_detail_page");
        bundle.putLong("topic_id", topicId);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(appContext);
        builder.putAll(bundle);
        builder.build().run();
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(feedDisposable);
        RxHelper.dispose(feedLikeDisposable);
    }
}
