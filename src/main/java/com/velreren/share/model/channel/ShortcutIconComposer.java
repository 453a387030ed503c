/*
 * Builds the shortcut icon off the UI thread after the remote image arrives. It scales the
 * downloaded bitmap and a bundled logo to 48 dp squares and layers them with
 * ShortcutShare.mergeIcons. It then installs the shortcut with the name and intent data that
 * checkArgs already stored on ShortcutShare.
 */
package com.velreren.share.model.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;

class ShortcutIconComposer implements Runnable {
    final Bitmap bitmap;
    final ShortcutImageListener listener;

    ShortcutIconComposer(ShortcutImageListener listener, Bitmap bitmap2) {
        this.listener = listener;
        this.bitmap = bitmap2;
    }

    @Override
    public void run() {
        Bitmap shortcutLogoBitmap = BitmapFactory.decodeResource(listener.context.getResources(), R.drawable.share_iqiyi_shortcut_logo);
        Bitmap scaledBitmap = ShareUtils.scaleBitmap(bitmap, ViewDensityUtils.dpToPx(listener.context, 48.0f), ViewDensityUtils.dpToPx(listener.context, 48.0f));
        shortcutLogoBitmap = ShareUtils.scaleBitmap(shortcutLogoBitmap, ViewDensityUtils.dpToPx(listener.context, 48.0f), ViewDensityUtils.dpToPx(listener.context, 48.0f));
        // mergeIcons paints its second bitmap last, so the logo is drawn over the downloaded image
        // at the same size.
        Bitmap mergedBitmap = listener.outer.mergeIcons(listener.context, scaledBitmap, shortcutLogoBitmap);
        listener.outer.addShortcutWithIcon(listener.context, listener.outer.shortcutIntentData, listener.outer.shortcutName, mergedBitmap);
    }
}
