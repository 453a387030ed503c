/*
 * Relays the outcome of a like request to the FlatCommVideoCommentPresenter it was built with,
 * using that presenter's package-private view, isCommunity and commentLikeDisposable fields. The
 * like flag goes back to the view on failure, so the view can tell whether a like or an unlike
 * failed.
 */
package com.iqiyi.acg.videocomponent.presenter;

import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CommentLikeObserver implements Observer<LikeBean> {
    final FlatCommVideoCommentPresenter presenter;
    final boolean like;

    CommentLikeObserver(FlatCommVideoCommentPresenter p, boolean l) {
        presenter = p;
        like = l;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.commentLikeDisposable = d;
    }

    @Override
    public void onNext(LikeBean sendCommentlModel) {
        // The behavior task fires only when a like succeeds on community content. A successful
        // unlike does nothing here.
        if(presenter.view != null && like && presenter.isCommunity) {
            presenter.triggerLikeTask();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(e instanceof ApiException) {
            ApiException apiException = (ApiException)e;
            if(presenter.view != null) {
                presenter.view.onDoLikeFeedFailed(like, apiException);
            }
        } else if(presenter.view != null) {
            presenter.view.onDoLikeFeedFailed(like, null);
        }
        RxBiz.dispose(presenter.commentLikeDisposable);
    }

    @Override
    public void onComplete() {
        RxBiz.dispose(presenter.commentLikeDisposable);
    }
}
