/*
 * Extends the feed-detail presenter to load, like and delete a single flat comment through the
 * inherited repository. Loading and liking each keep their own Disposable; a call while the
 * previous one is active is ignored. detachView disposes both handles after the base class
 * detaches. Like results are posted on EventBus with the comment id, the requested state and the
 * server total, instead of going to the view.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.commentcomponent.activity.CommentDetailView;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.comment.CommentActionRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlatCommentDetailPresenter extends BaseFeedDetailPresenter {
    private Disposable likeDisposable2;
    private Disposable loadDisposable;
    public FlatCommentDetailPresenter(Context context) {
        super(context, false);
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(likeDisposable2);
        RxHelper.dispose(loadDisposable);
    }

    /**
     * Fetches a comment by id; the first element of the returned list is treated as that comment.
     */
    public void loadFlatComment(String commentId) {

        if (TextUtils.isEmpty(commentId)) return;

        if (RxHelper.isActive(loadDisposable)) {
            return;
        }

        repository.loadFlatComments(commentId)
                .compose(TransformerFactory.<List<FlatCommentBean>>create())
                .subscribe(new Observer<List<FlatCommentBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        loadDisposable = disposable;
                    }

                    @Override
                    public void onNext(List<FlatCommentBean> flatCommentBeen) {
                        if (view == null) return;
                        // Three outcomes: no element means a load failure with no message, status
                        // 0 shows the comment, and any other status shows the empty state.
                        // Example: a list whose first bean has status 1 ends in onDataEmpty.
                        FlatCommentBean bean = CollectionUtils.isEmpty(flatCommentBeen) ? null : flatCommentBeen.get(0);
                        if (bean != null) {
                            if (bean.getStatus() == 0) {
                                view.onFlatCommentLoaded(bean);
                            } else {
                                view.onDataEmpty();
                            }
                        } else {
                            view.onLoadFailed(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The error's message goes to the same onLoadFailed callback that the
                            // no-element case calls with null.
                            view.onLoadFailed(e.getMessage());
                        }
                        RxHelper.dispose(loadDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(loadDisposable);
                    }
                });
    }

    public void likeFlatComment(final boolean like, final String commentId, String feedId) {
        // A call while a like request is active is dropped, so only one like request runs at a
        // time.
        if (RxHelper.isActive(likeDisposable2)) {
            return;
        }

        repository.setLikeStatus(commentId, feedId, like)
                .compose(TransformerFactory.<LikeBean>create())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        likeDisposable2 = disposable;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        if (likeBean == null) return;

                        // The event carries the comment id, the requested like state and
                        // likeBean.total; the view itself gets no success callback.
                        EventBus.getDefault().post(new EventMessage(
                                28,
                                new TimedFlagItem(commentId, like, likeBean.total)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiException failures reach the view, along with the requested
                        // state; other errors just end the request.
                        if (e instanceof ApiException) {
                            final ApiException error = (ApiException) e;
                            if (view != null)
                                view.onOperationResult(like, error);
                        }
                        RxHelper.dispose(likeDisposable2);
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(likeDisposable2);
                    }
                });
    }

    /**
     * Deletes the comment by id through the repository, which reports the result to
     * commentActionListener rather than to the view.
     */
    public void loadFlatComments(String commentId, CommentActionRepository.CommentActionListener commentActionListener) {
        repository.deleteFlatComment(commentId, commentActionListener);
    }
}
