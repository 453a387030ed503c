/*
 * Default ShareImageLoader that delegates to the core ImageLoader and converts its callbacks for
 * the share listener. An integer error code is turned into a string and passed to onLoadFailed. On
 * success the URL and bitmap are passed to onLoadSuccess in that order.
 */
package com.velreren.share.wrapper.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.config.ShareImageLoader;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class DefaultImageLoader implements ShareImageLoader {
    @Override
    public void loadImage(Context context, String imageUrl, boolean canZoomin, final IOnShareImageLoaderListener onLoaderListener) {
        ImageLoader.loadImage(context, imageUrl, new AbstractImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(int errorcode) {
                // A null listener is allowed; the result is then dropped.
                if (onLoaderListener != null) {
                    onLoaderListener.onLoadFailed(String.valueOf(errorcode));
                }
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (onLoaderListener != null) {
                    onLoaderListener.onLoadSuccess(url, bitmap);
                }
            }
        }, canZoomin);
    }
}
