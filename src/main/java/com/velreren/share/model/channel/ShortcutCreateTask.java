/*
 * Runs on the share thread once ShortcutShare's delayed check fires. It asks ShareUtils whether
 * the named shortcut is now pinned. If it is, it shows a success toast on the UI thread, finishes
 * the share and sends a pingback. Otherwise it posts ShortcutFailTask to the UI thread.
 */
package com.velreren.share.model.channel;

import android.app.Activity;

import com.velreren.share.R;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.context.QyContext;

class ShortcutCreateTask implements Runnable {
    final String shortcutName;
    final Activity activity;
    final ShortcutShare outer;

    ShortcutCreateTask(ShortcutShare shortcut, Activity activity, String shortcutName) {
        this.outer = shortcut;
        this.activity = activity;
        this.shortcutName = shortcutName;
    }

    @Override
    public void run() {
        if (ShareUtils.isShortcutPinned(activity, this.shortcutName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastWrapper.showToast(QyContext.getAppContext(), R.string.share_creat_shortcut_success);
                }
            });
            // Only the toast is posted to the UI thread; finishing the share and the pingback run
            // here on the calling thread.
            outer.finishShare();
            ShareDeliver.deliverClickPingbackParams("", "desktop_success", "", "21", "");
        } else {
            activity.runOnUiThread(new ShortcutFailTask(this));
        }
    }
}
