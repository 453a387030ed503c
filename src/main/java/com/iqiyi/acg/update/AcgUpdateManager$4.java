/*
 * Source for an upgrade-check Observable that reads the manager's cloudConfig when subscribed and
 * either yields its upgrade item or fails. A missing config or upgrade entry gives one error
 * message, an upgrade status of 0 gives another, and any other status emits the item and then
 * completes.
 */
package com.iqiyi.acg.update;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class AcgUpdateManager$4 implements ObservableOnSubscribe<CloudConfigBean.UpgradeItem> {
    final AcgUpdateManager outer;

    AcgUpdateManager$4(AcgUpdateManager manager) {
        outer = manager;
    }

    @Override
    public void subscribe(ObservableEmitter<CloudConfigBean.UpgradeItem> emitter) throws Exception {
        Exception exception = null;
        if (outer.cloudConfig == null || outer.cloudConfig.upgrade == null) {
            exception = new Exception("\u68C0\u6D4B\u66F4\u65B0\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E");
        } else if (outer.cloudConfig.upgrade.status == 0) {
            exception = new Exception("\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C");
        }
        // Once the subscriber has disposed, nothing is emitted at all.
        if (!emitter.isDisposed()) {
            if (exception == null) {
                emitter.onNext(outer.cloudConfig.upgrade);
                emitter.onComplete();
            } else {
                emitter.onError(exception);
            }
        }
    }
}
