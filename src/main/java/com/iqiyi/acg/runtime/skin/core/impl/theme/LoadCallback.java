/*
 * Receives a theme package's parts from the file loader and stores them in the ThemeSkin. Images
 * become drawables keyed by file name without extension. JSON entries become color strings. On
 * success it builds the selectors, colors and tab animations, then posts SuccessRunnable. Outcomes
 * go to the outer callback on the ThemeSkin's main-thread handler.
 */
package com.iqiyi.acg.runtime.skin.core.impl.theme;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.skin.utils.SkinLoadCallback;
import com.iqiyi.acg.runtime.tracking.AppState;

import org.velreren.context.QyContext;

class LoadCallback implements SkinLoadCallback {
    final ThemeSkin themeSkin;
    final com.iqiyi.acg.runtime.skin.SkinLoadCallback callback;

    LoadCallback(ThemeSkin themeSkin, com.iqiyi.acg.runtime.skin.SkinLoadCallback callback) {
        this.themeSkin = themeSkin;
        this.callback = callback;
    }

    @Override
    public void onError(Exception e) {
        // Posted so the error and the loaded flag are handled on the main thread.
        themeSkin.handler.post(new ErrorRunnable(this, e));
    }

    @Override
    public void onImageLoaded(String fullName, Bitmap bitmap) {
        int index = fullName.lastIndexOf('.');
        // Names with no dot, or only a leading dot, give no usable key and are dropped.
        if (index <= 0) return;
        // Skin images are made for density 3; scale them to the device density
        float density = AppState.context.getResources().getDisplayMetrics().density;
        if (density != 3.0f) {
            Matrix matrix = new Matrix();
            // On a density 2 device the scale is 2/3, so a 300 by 300 px image becomes 200 by 200.
            float scale = density / 3f;
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // "ic_tab_home_1.png" is stored under "ic_tab_home_1", the name buildAnimation looks for.
        String key = fullName.substring(0, index);
        Logger2.error("ThemeSkin", "load skin >>> " + key + " -> " + bitmap);
        themeSkin.drawables.put(key, new BitmapDrawable(QyContext.sAppContext.getResources(), bitmap));
    }

    @Override
    public void onJsonLoaded(String key, String data) {
        Logger2.error("ThemeSkin", "load skin >>> " + key + " -> " + data);
        themeSkin.colorStrings.put(key, data);
    }

    @Override
    public void onSuccess() {
        // The derived entries must be built only after every image and JSON entry is stored,
        // because they read those keys.
        themeSkin.applyStateSelectors();
        themeSkin.applyColors();
        themeSkin.applyDrawables();
        themeSkin.handler.post(new SuccessRunnable(this));
    }
}
