/*
 * Observes a reward request for one seed code. On success it starts reloads of the controller's
 * cached seed info, seed status and reward task list, then tells the listener; on error it only
 * forwards the message.
 */
package com.iqiyi.acg.task.controller;

import com.iqiyi.dataloader.beans.CartoonServerBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class RewardObserver implements Observer<CartoonServerBean> {
    final SeedController controller;
    final String seedCode;
    final SeedController.RewardListener listener;

    RewardObserver(SeedController controller, final String seedCode, final SeedController.RewardListener listener) {
        this.controller = controller;
        this.seedCode = seedCode;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(CartoonServerBean value) {
        // The three reloads pass no listener and run asynchronously, so their caches still hold
        // the old values when onSuccess below runs.
        controller.loadSeedInfo(null);
        controller.loadSeedStatus(null);
        controller.loadTaskList(null, "reward", seedCode);
        if (listener != null) {
            listener.onSuccess(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void onComplete() {

    }
}
