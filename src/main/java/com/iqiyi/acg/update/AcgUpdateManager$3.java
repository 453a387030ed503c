/*
 * Observer for an upgrade check that records the results on the AcgUpdateManager it is built with:
 * the subscription handle goes to upgradeDisposable, an item goes to upgradeItem, a failure goes
 * to error, and both completion and failure dispose upgradeDisposable.
 */
package com.iqiyi.acg.update;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AcgUpdateManager$3 implements Observer<CloudConfigBean.UpgradeItem> {
    final AcgUpdateManager outer;

    AcgUpdateManager$3(AcgUpdateManager manager) {
        outer = manager;
    }

    @Override
    public void onComplete() {
        RxBiz.dispose(outer.upgradeDisposable);
    }

    @Override
    public void onError(Throwable throwable) {
        outer.error = throwable;
        RxBiz.dispose(outer.upgradeDisposable);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        outer.upgradeDisposable = disposable;
    }

    @Override
    public void onNext(CloudConfigBean.UpgradeItem item) {
        outer.upgradeItem = item;
        // Pushing the item into upgradeSubject lets every current subscriber of that subject see
        // it.
        outer.upgradeSubject.onNext(item);
    }
}
