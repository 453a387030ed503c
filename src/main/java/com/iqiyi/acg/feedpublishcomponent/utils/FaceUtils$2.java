package com.iqiyi.acg.feedpublishcomponent.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Same as the item variant, but with plain width and height, and the result carries no item.
 */
final class FaceUtils$2 implements Observer<Bitmap> {

    final SkinProvider.FaceCallback val$callback;
    final int val$width;
    final int val$height;

    FaceUtils$2(SkinProvider.FaceCallback callback, int width, int height) {
        this.val$callback = callback;
        this.val$width = width;
        this.val$height = height;
    }

    @Override
    public void onError(Throwable e) {
        if (val$callback != null) {
            // On failure the callback still gets a point: the centre of the given size.
            val$callback.onResult(new PointF(val$width / 2.0f, val$height / 2.0f));
        }
    }

    @Override
    public void onNext(Bitmap result) {
        if (val$callback != null && result != null && !result.isRecycled()){
            // Width alone sets the ratio, and it is applied to both axes.
            float sizeRatio = result.getWidth() * 1.0f / val$width;
            PointF facePoint = SkinProvider.findFaceCenter(result, val$width, val$height);
            val$callback.onResult(new PointF(facePoint.x / sizeRatio, facePoint.y / sizeRatio));
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
