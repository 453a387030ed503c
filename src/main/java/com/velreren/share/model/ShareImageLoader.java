/*
 * Loads a share image through ImageWrapper and passes the outcome to a BitmapCallback: a failure
 * hands back only the URL, and a success hands back only the bitmap.
 */
package com.velreren.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.wrapper.image.ImageWrapper;

import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader {
    public static void loadShareImage(final Context context, String url, BitmapCallback callback){
        ImageWrapper.loadImage(context, url, true, new IOnShareImageLoaderListener() {
            @Override
            public void onLoadFailed(String url) {
                callback.onFailed(url);
            }

            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }
        });
    }





}
