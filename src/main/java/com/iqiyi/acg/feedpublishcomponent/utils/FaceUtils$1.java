package com.iqiyi.acg.feedpublishcomponent.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Reports one face point for an image item, scaled from the decoded bitmap back to the item's own
 * width and height.
 */
final class FaceUtils$1 implements Observer<Bitmap> {

    final SkinProvider.FaceCallback val$callback;
    final ImageItem val$imageItem;

    FaceUtils$1(SkinProvider.FaceCallback callback, ImageItem item) {
        this.val$callback = callback;
        this.val$imageItem = item;
    }

    @Override
    public void onError(Throwable e) {
        if (val$callback != null) {
            // Any load failure falls back to the item's centre, e.g. 800x600 gives (400, 300).
            val$callback.onResult(new PointF(val$imageItem.width / 2.0f, val$imageItem.height / 2.0f));
        }
    }

    @Override
    public void onNext(Bitmap result) {
        if (val$callback != null && result != null && !result.isRecycled()){
            // A 400px-wide bitmap of a 1000px item gives 0.4, so a point at (100, 50) becomes
            // (250, 125).
            float sizeRatio = result.getWidth() * 1.0f / val$imageItem.width;
            PointF facePoint = SkinProvider.findFaceCenter(result, val$imageItem.width, val$imageItem.height);
            val$callback.onResult(new PointF(facePoint.x / sizeRatio, facePoint.y / sizeRatio), val$imageItem);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
