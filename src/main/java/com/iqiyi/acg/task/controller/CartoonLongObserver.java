/*
 * Adapts an RxJava stream of Long-valued server beans to a CartoonLongListener: the bean goes to
 * onSuccess, an error's message goes to onFailure, and a null listener drops both.
 */
package com.iqiyi.acg.task.controller;

import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CartoonLongObserver implements Observer<CartoonServerBean<Long>> {
    final SeedController controller;
    final SeedController.CartoonLongListener listener;
    CartoonLongObserver(SeedController controller, final SeedController.CartoonLongListener listener) {
        this.controller = controller;
        this.listener = listener;
    }
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(CartoonServerBean<Long> value) {
        if (listener != null) {
            listener.onSuccess(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            // Only the message is passed, so an exception built without one reaches the listener
            // as null.
            listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }
}
