/*
 * Image helpers built on Fresco and the support Palette library. loadDominantColor chains
 * fetchBitmap into computeDominantColor. fetchBitmap wraps a one-shot Fresco pipeline fetch in an
 * RxJava Observable, and computeDominantColor turns the bitmap into one color for a ColorCallback,
 * with black as the fallback. The file also adds a suffix before a path's extension and detaches
 * drawables from a view tree through recycleView.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.annotation.Nullable;

public class BitmapUtils {

    public interface ColorCallback {
        void onColor(int color);
    }

    /**
     * Black, reported whenever a fetch fails or no swatch can be derived.
     */
    private static final int defaultColor = Color.rgb(0, 0, 0);

    /**
     * Selects a muted swatch whose lightness lies between 0.1 and 0.5, so the preferred result is
     * a darker color.
     */
    private static Target mutedTarget = new Target.Builder(Target.MUTED)
            .setMaximumLightness(0.5f)
            .setMinimumLightness(0.1f)
            .build();

    /**
     * Inserts toInsert just before the last dot: "a/b.jpg" with "_s" gives "a/b_s.jpg". A null or
     * empty path, a path with no dot, or one ending in a dot comes back unchanged. The last dot
     * anywhere in the string is used, even one inside a directory name.
     */
    public static String insertBeforeExtension(String path, String toInsert) {
        if (!TextUtils.isEmpty(path)) {
            int dotIndex = path.lastIndexOf(".");
            if (-1 != dotIndex && dotIndex < path.length() - 1) {
                String front = path.substring(0, dotIndex);
                String back = path.substring(dotIndex);
                path = front + toInsert + back;
            }
        }
        return path;
    }

    /**
     * Fetching runs on the io scheduler and nothing moves the result back, so the callback runs on
     * the thread that delivers the bitmap, not necessarily the main thread.
     */
    public static void loadDominantColor(final ImageRequest request,
                                         final ColorCallback callback) {
        fetchBitmap(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        computeDominantColor(bitmap, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onColor(defaultColor);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Each subscription starts a new full fetch. It emits one bitmap and completes, or signals an
     * error when the bitmap is null or the fetch fails, and the data source is closed after either
     * outcome.
     */
    public static Observable<Bitmap> fetchBitmap(final ImageRequest request) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                        .getDataSourceSupplier(request, null, ImageRequest.RequestLevel.FULL_FETCH).get();
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        } else {
                            emitter.onError(new Exception("getBitmapFromImageRequest ==> get null bitmap"));
                        }
                        closeSource();
                        // After the null-bitmap error above, RxJava ignores this completion
                        // because a terminal event was already sent.
                        emitter.onComplete();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        closeSource();
                        emitter.onError(new Exception("getBitmapFromImageRequest ==> get bitmap failed"));
                    }

                    void closeSource() {
                        if (null != dataSource && !dataSource.isClosed()) {
                            dataSource.close();
                        }
                    }
                }, CallerThreadExecutor.getInstance());
            }
        });
    }

    public static void computeDominantColor(Bitmap bitmap, ColorCallback callback) {
        // Returns without calling back at all when the callback is missing or the bitmap is null
        // or recycled. A swatch miss is different: it reports black.
        if (callback == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // The area cap is 4096 times the height-to-width ratio, with integer division: a bitmap
        // 200 wide and 400 tall gives 4096 * 400 / 200 = 8192 pixels.
        Palette palette = Palette.from(bitmap)
                .addTarget(mutedTarget)
                .maximumColorCount(8)
                .resizeBitmapArea(4096 * bitmap.getHeight() / bitmap.getWidth())
                .generate();

        Palette.Swatch swatch;
        // The muted swatch is preferred; the most populated swatch is used only when no color
        // matched the muted target.
        if (palette.getSwatchForTarget(mutedTarget) == null) {
            swatch = palette.getDominantSwatch();
        } else {
            swatch = palette.getSwatchForTarget(mutedTarget);
        }

        if (swatch == null) {
            callback.onColor(defaultColor);
        } else {
            float[] hsl = swatch.getHsl();
            // Lightness above 0.6 is halved, so 0.8 becomes 0.4 and a light swatch turns into a
            // darker shade of the same hue.
            if (hsl.length >= 3 && hsl[2] > 0.6f) {
                hsl[2] /= 2;
            }
            int color = ColorUtils.HSLToColor(hsl);
            callback.onColor(color);
        }
    }

    public static String readCachedValue(String imageUrl, String preResize) {
        String result;
        result = ImageUrlSizer.getInstance().buildSizedUrl("", imageUrl, preResize);
        return result;
    }

    /**
     * 回收一个View资源
     */
    public static void recycleView(View v) {
        if (v == null) {
            return;
        }

        // 先去掉背景
        if (v.getBackground() != null) {
            // Clearing the background drawable's callback stops it from invalidating this view.
            v.getBackground().setCallback(null);
        }

        if (v instanceof ImageView) {// 解除ImageView的bitmap或者drawable
            ((ImageView) v).setImageBitmap(null);
            ((ImageView) v).setImageDrawable(null);
        } else if (v instanceof ViewGroup) {// 循环调用所有child的recycleView方法
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleView(group.getChildAt(i));
            }

            // AdapterView throws on removeAllViews, so its children are only recycled and left
            // attached.
            if (!(v instanceof AdapterView)) {
                group.removeAllViews();
            }

        }
    }
}
