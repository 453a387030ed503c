/*
 * Base RxJava 2 Observer: onSubscribe, onError and onComplete do nothing here. A subscriber that
 * needs the Disposable, error handling or completion must override them.
 */
package com.iqiyi.acg.api;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Rx2 Observer 基类，子类只需实现 onNext
 */
public abstract class ApiBaseObserver<T> implements Observer<T> {

    /**
     * Only set by the Context constructor and never read in this class.
     */
    private Context mContext;
    private String TAG = ApiBaseObserver.class.getSimpleName();

    public ApiBaseObserver() { }

    public ApiBaseObserver(Context context){
        this.mContext = context;
    }

    /**
     * The Disposable is dropped, so a subscription made through this class cannot be cancelled
     * from here.
     */
    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        String msg = e.getLocalizedMessage();
        if (!TextUtils.isEmpty(msg) ){
        }else {
        }
    }

    @Override
    public void onComplete() {
    }

}
