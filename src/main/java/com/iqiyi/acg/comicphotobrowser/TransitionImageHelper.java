package com.iqiyi.acg.comicphotobrowser;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * The photo browser's transition overlay: the request for the big picture and the overlay's size
 * for a picture of height x width.
 */
final class TransitionImageHelper {
    private TransitionImageHelper() {
    }

    static ImageRequest createImageRequest(int width, int height, String url) {
        return PhotoImageHelper.buildImageRequest(width, height, url);
    }

    /** Sizes the view to a picture of height x width fitted to the screen. */
    static void resizeView(View view, int height, int width) {
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        float fit = Math.min((float) ScreenUtils.getScreenWidth() / width, (float) ScreenUtils.getScreenHeight() / height);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = Math.round(width * fit);
            params.height = Math.round(height * fit);
            view.setLayoutParams(params);
        }
    }
}
