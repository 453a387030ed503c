/*
 * Static facade for share image loading. loadImage goes through a replaceable ShareImageLoader,
 * which is DefaultImageLoader unless setImageLoader installs another. loadLargeImage bypasses that
 * loader and uses LargeImageDownloadUtil, which reports through the caller's OnBitmapFileListener.
 */
package com.velreren.share.wrapper.image;

import android.content.Context;

import com.velreren.share.config.ShareImageLoader;

import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ImageWrapper {
    private static ShareImageLoader loader = new DefaultImageLoader();

    public static void setImageLoader(ShareImageLoader imageLoader) {
        // Null is ignored, so the loader field is never null.
        if (imageLoader != null) {
            loader = imageLoader;
        }
    }

    public static void loadImage(Context context, String imageUrl, boolean canZoomin, IOnShareImageLoaderListener onShareImageLoaderListener) {
        loader.loadImage(context, imageUrl, canZoomin, onShareImageLoaderListener);
    }

    public static void loadLargeImage(Context context, String imageUrl, LargeImageDownloadUtil.OnBitmapFileListener onBitmapFileListener) {
        // A new instance is created on every call.
        LargeImageDownloadUtil largeImageDownloadUtil = new LargeImageDownloadUtil();
        largeImageDownloadUtil.loadImageForListener(context, imageUrl, onBitmapFileListener);
    }
}
