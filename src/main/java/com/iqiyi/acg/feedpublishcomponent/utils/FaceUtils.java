package com.iqiyi.acg.feedpublishcomponent.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Where a picture's face is, so a cover frame (FrameDrawer) can be centred on it. The observers
 * (for an image item, or for a plain size) take a decoded bitmap and report the point through
 * FaceCallback.
 */
public class FaceUtils {

    public interface FaceCallback {
        /** The point in the picture's own size, when no item goes with it (or a load failed). */
        void onResult(PointF point);

        /** The point in the item's own size. */
        void onResult(PointF point, ImageItem item);
    }

    /**
     * The middle of the eyes of the first face found in the bitmap, in the bitmap's pixels; the
     * bitmap's centre when it shows no face. Without a bitmap, the centre of width x height.
     */
    public static PointF findFaceCenter(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 2 || bitmap.getHeight() < 1) {
            return new PointF(width / 2.0f, height / 2.0f);
        }
        PointF center = new PointF(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        // the detector wants an RGB_565 bitmap of even width
        int evenWidth = bitmap.getWidth() & ~1;
        Bitmap source = bitmap;
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || evenWidth != bitmap.getWidth()) {
            source = Bitmap.createBitmap(evenWidth, bitmap.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(source).drawBitmap(bitmap, 0, 0, null);
        }
        try {
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            int found = new FaceDetector(source.getWidth(), source.getHeight(), faces.length).findFaces(source, faces);
            if (found > 0 && faces[0] != null) {
                PointF mid = new PointF();
                faces[0].getMidPoint(mid);
                return mid;
            }
        } catch (RuntimeException e) {
            // no detector here: the centre
        } finally {
            if (source != bitmap) {
                source.recycle();
            }
        }
        return center;
    }

    /**
     * Reports one face point for an image item, scaled from the decoded bitmap back to the item's
     * own width and height.
     */
    public static Observer<Bitmap> faceObserver(final FaceCallback callback, final ImageItem imageItem) {
        return new Observer<Bitmap>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // Any load failure falls back to the item's centre, e.g. 800x600 gives (400, 300).
                    callback.onResult(new PointF(imageItem.width / 2.0f, imageItem.height / 2.0f));
                }
            }

            @Override
            public void onNext(Bitmap result) {
                if (callback != null && result != null && !result.isRecycled()){
                    // A 400px-wide bitmap of a 1000px item gives 0.4, so a point at (100, 50) becomes
                    // (250, 125).
                    float sizeRatio = result.getWidth() * 1.0f / imageItem.width;
                    PointF facePoint = findFaceCenter(result, imageItem.width, imageItem.height);
                    callback.onResult(new PointF(facePoint.x / sizeRatio, facePoint.y / sizeRatio), imageItem);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }

    /**
     * Same as the item variant, but with plain width and height, and the result carries no item.
     */
    public static Observer<Bitmap> faceObserver(final FaceCallback callback, final int width, final int height) {
        return new Observer<Bitmap>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // On failure the callback still gets a point: the centre of the given size.
                    callback.onResult(new PointF(width / 2.0f, height / 2.0f));
                }
            }

            @Override
            public void onNext(Bitmap result) {
                if (callback != null && result != null && !result.isRecycled()){
                    // Width alone sets the ratio, and it is applied to both axes.
                    float sizeRatio = result.getWidth() * 1.0f / width;
                    PointF facePoint = findFaceCenter(result, width, height);
                    callback.onResult(new PointF(facePoint.x / sizeRatio, facePoint.y / sizeRatio));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        };
    }
}
