/*
 * Adapts an RxJava stream of server beans to a CartoonListener: each bean goes to onSuccess, an
 * error's message goes to onFailure, and with a null listener both are dropped.
 */
package com.iqiyi.acg.task.controller;

import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CartoonObserver implements Observer<CartoonServerBean> {
    final SeedController controller;
    final SeedController.CartoonListener listener;
    CartoonObserver(SeedController controller, final SeedController.CartoonListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(CartoonServerBean value) {
        if (listener != null) {
            listener.onSuccess(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The listener gets only the message text, which is null for an exception created without
        // one.
        if (listener != null) {
            listener.onFailure(e.getMessage());
        }
    }
    @Override
    public void onComplete() {

    }
}
