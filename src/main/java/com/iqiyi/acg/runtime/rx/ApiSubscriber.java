package com.iqiyi.acg.runtime.rx;

import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes one answer of the content server: its data when the server's code says success
 * ("A00000"), else the server's message; a failed request hands on its error's message.
 */
public abstract class ApiSubscriber<T> implements Observer<PureComicServerBean<T>> {

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(PureComicServerBean<T> bean) {
        if (bean != null && "A00000".equals(bean.code)) {
            onSuccess(bean.data);
        } else {
            onFailure(bean == null ? null : bean.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e == null ? null : e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
