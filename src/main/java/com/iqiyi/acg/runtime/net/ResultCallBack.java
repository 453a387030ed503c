/*
 * An Observer for server responses. When the code equals the success constant, each item goes to
 * onSuccess with its data; otherwise it goes to onFail with the server message. Stream errors go
 * to onFail with the throwable's text. The Observer methods are final, so subclasses implement
 * only these two callbacks.
 */
package com.iqiyi.acg.runtime.net;

import com.iqiyi.dataloader.beans.PureComicServerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络结果回调
 *
 * @param <T> 自动获取到 data
 */
public abstract class ResultCallBack<T> implements Observer<PureComicServerBean<T>> {

    private static final String SUCCESS = "A00000";

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onError(Throwable e) {
        onFail(e.toString());
    }

    @Override
    public final void onNext(PureComicServerBean<T> bean) {
        if (SUCCESS.equals(bean.code)) {
            onSuccess(bean.data);
        } else {
            onFail(bean.msg);
        }
    }

    @Override
    public final void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFail(String msg);
}
