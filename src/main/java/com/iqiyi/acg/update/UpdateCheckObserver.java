/*
 * Consumes the update-check stream and writes its outcome into the shared AppUpdateManager, where
 * the update activity reads it. The subscription is stored in the manager, an emitted item is
 * saved and forwarded to upgradeSubject, and an error is saved before the activity is opened.
 */
package com.iqiyi.acg.update;

import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.LogUtils;
import com.iqiyi.acg.runtime.tracking.AppState;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class UpdateCheckObserver implements Observer<CloudConfigBean.UpgradeItem> {
    final boolean silent;
    final AppUpdateManager manager;

    UpdateCheckObserver(AppUpdateManager manager, boolean silent) {
        this.manager = manager;
        this.silent = silent;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored so the manager can dispose the running check.
        manager.checkDisposable = d;
    }

    @Override
    public void onNext(CloudConfigBean.UpgradeItem upgradeItem) {
        LogUtils.log("UpdateLog", "checkUpdate.onNext(), upgradeItem = " + upgradeItem);
        manager.upgradeItem = upgradeItem;
        manager.upgradeSubject.onNext(upgradeItem);

        SettingsStore instance = SettingsStore.getInstance(AppState.appContext);
        LogUtils.log("UpdateLog", "checkUpdate.onNext(), UPDATE_REJECT_VERSION_KEY = " + instance.getString("update_reject_version"));
        // Suppressed only for a silent check of an optional item (status below 2) whose version
        // equals the stored declined one; a forced item or a manual check of that version still
        // opens the activity.
        if(silent && TextUtils.equals(upgradeItem.version, instance.getString("update_reject_version")) && upgradeItem.status < 2) {
            // do nothing
        } else {
            // 不是静默检测，或版本号与已拒绝的不同，或是必要更新，显示
            manager.startUpdateActivity(AppState.appContext, silent);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.log("UpdateLog", "checkUpdate.onError(), e = " + e);
        manager.error = e;
        // Errors open the activity with silent set to false whatever this observer's flag; the
        // activity then toasts the message and finishes.
        manager.startUpdateActivity(AppState.appContext, false);
    }

    @Override
    public void onComplete() {
        LogUtils.log("UpdateLog", "checkUpdate.onComplete()");
    }
}
