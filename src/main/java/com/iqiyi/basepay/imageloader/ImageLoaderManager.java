/*
 * Static facade that lazily builds one shared loader and forwards every load request to it. The
 * loader is backed by an ImageCache of scale 5 with heuristic sizing on, and it reports to the
 * shared tracker. The view-based entry points read the URL from the ImageView's tag, the URL-based
 * ones pass no view, and fetchFromNetwork requests the network-only fetch level. Every forwarding
 * method goes through getInstance, so the loader exists before the first request reaches it.
 */
package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.impl.NormalImageLoaderImpl;

/**
 * 图像加载类
 * <p/>
 */
public class ImageLoaderManager {

    /**
     * Public and static so callers can reach the same tracker that the constructor hands to the
     * loader.
     */
    public static final ImageLoaderTracker tracker = new ImageLoaderTracker();
    private static final Object lock = new Object();
    private static ImageLoaderManager instance;
    private final AbstractImageLoader imageLoader;
    private static Callback2 callback;

    private ImageLoaderManager() {
        ImageCache imageCache = new ImageCache(5, true);
        imageLoader = new NormalImageLoaderImpl(imageCache);
        imageLoader.setTracker(tracker);
    }

    public static Callback2 getCallback() {
        return callback;
    }

    /**
     * The lock makes two threads that call this first at the same time still share one loader and
     * one cache.
     */
    private static ImageLoaderManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageLoaderManager();
            }
        }
        return instance;
    }

    public static void load(ImageView view) {
        loadWithPlaceholder(view, -1);
    }

    /**
     * A placeholder ID of zero or below is skipped; load passes -1 to mean no placeholder.
     */
    public static void loadWithPlaceholder(ImageView view, int placeHolder) {
        if (view != null) {
            if (placeHolder > 0) {
                view.setImageResource(placeHolder);
            }
            loadWithCallback(view, null, false);
        }
    }

    /**
     * The URL is the view's tag when that tag is a String, otherwise an empty string, and the
     * view's own context is passed to the loader.
     */
    public static void loadIntoView(ImageView view,
                                    AbstractImageLoader.ImageType imageType, AbstractImageLoader.ImageLoadListener imgLoadListener,
                                    boolean principalContentFirst) {
        if (view != null) {
            String url = "";
            if (view.getTag() instanceof String) {
                url = (String) view.getTag();
            }
            loadImage(view.getContext(), url, imageType, view, imgLoadListener, principalContentFirst);
        }
    }

    public static void loadWithCallback(ImageView view, AbstractImageLoader.ImageLoadListener imgLoadListener,
                                        boolean principalContentFirst) {
        loadIntoView(view, null, imgLoadListener, principalContentFirst);
    }


    public static void loadUrl(Context context, String url, AbstractImageLoader.ImageLoadListener imgLoadListener) {
        loadUrlWithOptions(context, url, imgLoadListener, false);
    }


    public static void loadUrlWithOptions(Context context, String url,
                                          AbstractImageLoader.ImageLoadListener imgLoadListener, boolean principalContentFirst) {
        loadImage(context, url, null, null, imgLoadListener, principalContentFirst);
    }

    /**
     * 根据ImageType 加载图片到ImageView view中
     *
     * @param view               the ImageView which the bitmap will load into
     */
    public static void loadImage(Context context, String url,
                                 AbstractImageLoader.ImageType imageType, ImageView view,
                                 AbstractImageLoader.ImageLoadListener imageLoadListener, boolean principalContentFirst) {
        ImageLogger.verbose("ImageLoader", "ImageLoader.loadImage called, url=", url);
        getInstance().imageLoader.loadImage(context, view, url, imageType, imageLoadListener, principalContentFirst);
    }

    /**
     * Passes no view and forces the network-only fetch level.
     */
    public static void fetchFromNetwork(Context context, String url, boolean autoPlay,
                                        AbstractImageLoader.ImageLoadListener imgLoadListener) {
        getInstance().imageLoader.loadImage(context, url, null, imgLoadListener, autoPlay, AbstractImageLoader.FetchLevel.NETWORK_ONLY);
    }

    public interface Callback2 {

        void onComplete();
    }
}
