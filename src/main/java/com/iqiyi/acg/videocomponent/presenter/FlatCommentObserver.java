/*
 * Turns the result of a flat comment lookup into a feed-state call on the presenter's view. Only
 * the first list element counts: status 0 shows it, and any other status shows the empty state. A
 * null or empty list, a null first element, or an error shows the error state. The subscription is
 * kept in presenter.flatCommentDisposable and disposed when the stream ends.
 */
package com.iqiyi.acg.videocomponent.presenter;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class FlatCommentObserver implements Observer<List<FlatCommentBean>> {
    final FlatCommVideoCommentPresenter presenter;

    FlatCommentObserver(FlatCommVideoCommentPresenter p) {
        presenter = p;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.flatCommentDisposable = d;
    }

    @Override
    public void onNext(List<FlatCommentBean> flatCommentBeans) {
        if(presenter.view != null) {
            FlatCommentBean flatComment = CollectionUtils.isEmpty(flatCommentBeans) ? null : flatCommentBeans.get(0);
            if(flatComment != null) {
                if(flatComment.getStatus() == 0) {
                    presenter.view.showFeed(flatComment);
                } else {
                    presenter.view.showGetFeedEmpty();
                }
            } else {
                presenter.view.showGetFeedError();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if(presenter.view != null) {
            presenter.view.showGetFeedError();
        }
        RxBiz.dispose(presenter.flatCommentDisposable);
    }

    @Override
    public void onComplete() {
        RxBiz.dispose(presenter.flatCommentDisposable);
    }
}
