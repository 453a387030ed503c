/*
 * Forwards a seed-status result for a given uid to a listener, caching it on the controller only
 * when that uid is the logged-in user's.
 */
package com.iqiyi.acg.task.controller;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class SeedStatusObserver implements Observer<SeedStatusBean> {
    final SeedController controller;
    final String uid;
    final SeedController.SeedStatusListener listener;

    SeedStatusObserver(SeedController controller, String uid, final SeedController.SeedStatusListener listener) {
        this.controller = controller;
        this.uid = uid;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(SeedStatusBean value) {
        // A null uid or another user's status does not replace the shared statusBean.
        if (uid != null && uid.equals(UserInfoHelper.getUserId())) {
            controller.statusBean = value;
        }
        // The listener is called without a null check, so callers must pass one.
        listener.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        listener.onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
