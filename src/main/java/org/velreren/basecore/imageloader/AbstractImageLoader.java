package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.impl.legacy.ImageMemoryCache;

/**
 * Base of the image loaders (Fresco, legacy, Glide): the memory cache and tracker they share, the
 * screen size their resize rules use, the pause switch, and the two ways in: a load into a view
 * (or to a listener) and a fetch of the bitmap alone at a fetch level.
 */
public abstract class AbstractImageLoader {

    private static final String TAG = "AbstractImageLoader";

    /** Where a fetch may get its image from. */
    public enum FetchLevel {
        /** memory cache, disk cache, then network */
        FULL_FETCH,
        /** disk cache, then network */
        NETWORK_AND_CACHE,
        /** network only: the disk cache is skipped */
        NETWORK_ONLY
    }

    public enum ImageLoaderType {
        LEGACY_LOADER,
        FRESCO_LOADER,
        GLIDE_LOADER
    }

    public enum ImageType {
        JPG,
        PNG,
        GIF,
        CIRCLE
    }

    /** Result of a load: the bitmap and the url it came from, or an error code. */
    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, String url);

        void onErrorResponse(int errorCode);
    }

    /** An ImageListener that also hears the exception behind a failure. */
    public interface ImageMoreInfoListener extends ImageListener {
        void onErrorResponseWithThrowable(Throwable throwable);
    }

    /** An ImageListener for callers that only want the success. */
    public static class EmptyImageListener implements ImageListener {
        @Override
        public void onSuccessResponse(Bitmap bitmap, String url) {
        }

        @Override
        public void onErrorResponse(int errorCode) {
        }
    }

    /** Turns a loaded bitmap into the one shown (rounded, blurred...). */
    public interface BitmapProcessor {
        Bitmap process(Bitmap bitmap);
    }

    protected static DisplayMetrics sDm = new DisplayMetrics();

    protected final ImageMemoryCache mImageCache;
    protected ImageLoaderTracker mImgLoaderTracker = new ImageLoaderTracker();
    protected volatile boolean mPauseNetwork = false;

    public AbstractImageLoader(ImageMemoryCache imageCache) {
        mImageCache = imageCache;
    }

    public void setImageLoaderTracker(ImageLoaderTracker tracker) {
        if (tracker != null) {
            mImgLoaderTracker = tracker;
        }
    }

    public void init(ImageLoaderConfig config) {
        Context context = config.getGlobalContext();
        if (context != null) {
            sDm = context.getResources().getDisplayMetrics();
        }
    }

    protected void setPauseNetwork(boolean pause) {
        mPauseNetwork = pause;
    }

    /** Loads url into view (which may be null) and tells listener; an empty url is an error. */
    public void loadImage(Context context, ImageView view, String url, ImageListener listener, boolean isFullQuality) {
        if (TextUtils.isEmpty(url)) {
            ILog.w(TAG, "loadImage(), empty url");
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        loadImageImpl(context, view, url, listener, isFullQuality);
    }

    /** Fetches the bitmap of url at the given level, without a view. */
    public void loadImage(Context context, String url, ImageListener listener, boolean isFullQuality, FetchLevel level) {
        if (TextUtils.isEmpty(url)) {
            ILog.w(TAG, "fetch, empty url");
            if (listener != null) {
                listener.onErrorResponse(-1);
            }
            return;
        }
        fetchBitmapRawDataImpl(context, url, listener, isFullQuality, level == null ? FetchLevel.FULL_FETCH : level);
    }

    protected abstract void loadImageImpl(Context context, ImageView view, String url, ImageListener listener, boolean isFullQuality);

    protected abstract void fetchBitmapRawDataImpl(Context context, String url, ImageListener listener, boolean isFullQuality, FetchLevel level);

    protected abstract void submitRequest(ImageRequest request);
}
