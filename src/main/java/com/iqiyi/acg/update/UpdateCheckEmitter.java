/*
 * Turns the manager's already loaded cloud config into a one-shot update-check stream. A missing
 * config or upgrade entry, or an upgrade status of 0, becomes an error, which is emitted or turned
 * into plain completion depending on completeQuietly. Otherwise the upgrade item is emitted once
 * and the stream completes.
 */
package com.iqiyi.acg.update;

import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class UpdateCheckEmitter implements ObservableOnSubscribe<CloudConfigBean.UpgradeItem> {
    final AppUpdateManager manager;
    /**
     * 是否对检测结果只完成，不报错。
     */
    final boolean completeQuietly;

    UpdateCheckEmitter(AppUpdateManager manager, boolean completeQuietly) {
        this.manager = manager;
        this.completeQuietly = completeQuietly;
    }

    @Override
    public void subscribe(ObservableEmitter<CloudConfigBean.UpgradeItem> emitter) throws Exception {
        Throwable error = null;
        if (manager.cloudConfig == null || manager.cloudConfig.upgrade == null) {
            error = new Exception("检测更新失败，请检查网络设置");
        } else if(manager.cloudConfig.upgrade.status == 0){
            error = new Exception("当前已是最新版本");
        }

        // 事件已被取消了。
        if (emitter.isDisposed()) {
            return;
        }
        if (error != null) {
            // With completeQuietly the observer sees only onComplete and no item.
            if (!completeQuietly) {
                emitter.onError(error);
            } else {
                emitter.onComplete();
            }
        } else {
            emitter.onNext(manager.cloudConfig.upgrade);
            emitter.onComplete();
        }
    }
}
