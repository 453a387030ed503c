/*
 * A LottieAnimationView that loads its composition from a local path or a url and serves the image
 * bitmaps itself. load picks the path over the url. Each load clears prior state and registers a
 * fresh success listener, and only the newest listener's result is applied. A failed path load
 * falls back to the url, and clear recycles bitmaps when the view is dropped.
 */
package com.velreren.qyreact.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.lottie.network.LottieCompositionFactory;
import com.velreren.qyreact.lottie.network.LottieListener;
import com.velreren.qyreact.lottie.network.ReactLottieComposition;
import com.velreren.qyreact.utils.QYReactLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Acts as its own ImageAssetDelegate, installed by each load, so Lottie asks fetchBitmap for image
 * assets.
 */
public class ReactLottieView extends LottieAnimationView implements ImageAssetDelegate {

    String mUrl;
    String mPath;
    Map<String, Bitmap> mImages;
    /**
     * The listener of the latest load; ReactLottieListener compares itself to this to drop results
     * of older loads.
     */
    ReactLottieListener mLoadListener;

    public ReactLottieView(Context context) {
        super(context);
    }

    public ReactLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactLottieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        if (mImages != null) {
            // Removing hands each bitmap out once: a second request for the same file name returns
            // null, and clearImages no longer recycles a bitmap already handed out.
            return mImages.remove(fileName);
        }
        QYReactLog.e("fetchBitmap null,", mUrl, ",", fileName);
        return null;
    }

    public void clear() {
        clearImages();
        setImageAssetDelegate(null);
    }

    public void clearImages() {
        if (mImages != null) {

            // Only bitmaps still in the map are recycled, then the map is dropped so fetchBitmap
            // returns null.
            for (Bitmap bitmap : mImages.values()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mImages = null;
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void load() {
        // A set path wins over a set url; with neither, nothing is loaded and the current state is
        // kept.
        if (!TextUtils.isEmpty(mPath)) {
            loadFromPath();
        } else if (!TextUtils.isEmpty(mUrl)) {
            loadFromUrl();
        }
    }

    void loadFromPath() {
        // The old animation, image and bitmaps are cleared before each load, and only the latest
        // load's listener applies its result, so a late result never mixes with stale images.
        clearAnimation();
        setImageBitmap(null);
        clearImages();
        setImageAssetDelegate(this);
        mLoadListener = new ReactLottieListener(this);
        LottieCompositionFactory.fromPath(getContext(), mPath)
                .addListener(mLoadListener)
                .addFailureListener(new ReactFailLottieListener(this, mPath, "fromPath"));
    }

    void loadFromUrl() {
        clearAnimation();
        setImageBitmap(null);
        clearImages();
        setImageAssetDelegate(this);
        mLoadListener = new ReactLottieListener(this);
        // The tag "formUrl" differs from "fromPath", so a url failure is reported without another
        // retry.
        LottieCompositionFactory.fromUrl(getContext(), mUrl)
                .addListener(mLoadListener)
                .addFailureListener(new ReactFailLottieListener(this, mUrl, "formUrl"));
    }


    public void setImages(Map<String, Bitmap> images) {
        this.mImages = images;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    static class ReactFailLottieListener implements LottieListener<Throwable> {

        /**
         * For path loads mUrl holds the path, so the report detail reads "url:" followed by the
         * path.
         */
        WeakReference<ReactLottieView> viewRef;
        String mUrl;
        String mTaskTag;

        public ReactFailLottieListener(ReactLottieView view, String url, String taskTag) {
            viewRef = new WeakReference<>(view);
            this.mUrl = url;
            this.mTaskTag = taskTag;
        }

        @Override
        public void onResult(Throwable result) {
            QYReactLog.e("Unable to parse composition:", result);
            ReactExceptionUtil.report(ReactExceptionUtil.TAG_LOTTIE_LOAD_FAIL, "url:" + mUrl, result, false);
            // Only a failed path load retries, through loadFromUrl, which starts a new load with
            // its own listener and does not check that a url is set.
            if (TextUtils.equals(mTaskTag, "fromPath")) {
                if (viewRef.get() != null) {
                    viewRef.get().loadFromUrl();
                }
            }
        }
    }

    static class ReactLottieListener implements LottieListener<ReactLottieComposition> {

        WeakReference<ReactLottieView> lottieAnimationViewRef;

        public ReactLottieListener(ReactLottieView view) {
            this.lottieAnimationViewRef = new WeakReference<>(view);
        }


        @Override
        public void onResult(ReactLottieComposition result) {
            if (lottieAnimationViewRef != null) {
                ReactLottieView lottieAnimationView = lottieAnimationViewRef.get();
                // Applies the result only while the view is alive and this listener is still its
                // latest one, so results of superseded loads are dropped.
                if (lottieAnimationView != null && lottieAnimationView.mLoadListener == this) {
                    lottieAnimationView.setComposition(result.getLottieComposition());
                    lottieAnimationView.setImages(result.getImages());
                }
            }
        }
    }
}
