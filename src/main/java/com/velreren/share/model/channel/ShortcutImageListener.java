/*
 * Receives the result of loading the shortcut image URL: a failure falls back to the bean's
 * default drawable, and a loaded bitmap goes to ShortcutIconComposer on the share thread.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.ShareBizHelper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.AbstractImageLoader;

class ShortcutImageListener implements AbstractImageLoader.ImageListener {
    final Context context;
    final ShareBean bean;
    final ShortcutShare outer;

    ShortcutImageListener(ShortcutShare shortcut, Context context,ShareBean bean) {
        this.outer = shortcut;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onErrorResponse(int errorType) {
        outer.loadDefaultIcon(context, bean);
    }

    @Override
    public void onSuccessResponse(Bitmap bitmap, String url) {
        // Composing runs on the share thread rather than in this callback; the composer reads
        // context and outer back through this listener.
        ShareBizHelper.runInShareThread(new ShortcutIconComposer(this,bitmap));
    }
}
