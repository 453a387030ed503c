/*
 * RxJava observer base that leaves onNext to subclasses and ignores the Disposable. It logs errors
 * that have a non-empty message, and logs completion, under the class's simple name.
 */
package com.iqiyi.acg.api;

import android.text.TextUtils;

import com.iqiyi.cable.util.CableLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private String tag = BaseObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
            CableLog.debug(tag, e.getLocalizedMessage());
        }
    }

    @Override
    public void onComplete() {
        CableLog.debug(tag, "onComplete");
    }
}
