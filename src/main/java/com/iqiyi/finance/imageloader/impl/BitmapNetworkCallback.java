/*
 * Adapts a network callback that carries a Bitmap to an image-load callback: a decoded bitmap is
 * passed on together with the stored url, and any exception becomes error code -1, with the
 * exception itself discarded.
 */
package com.iqiyi.finance.imageloader.impl;

import android.graphics.Bitmap;

import com.iqiyi.finance.imageloader.AbstractImageLoader;
import com.velreren.net.adapter.INetworkCallback;

class BitmapNetworkCallback implements INetworkCallback<Bitmap> {
    final NormalImageLoaderImpl loader;
    final AbstractImageLoader.ImageLoadCallback listener;
    final String url;

    BitmapNetworkCallback(NormalImageLoaderImpl loader, AbstractImageLoader.ImageLoadCallback listener, String url) {
        this.loader = loader;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onErrorResponse(Exception e) {
        listener.onErrorResponse(-1);
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        listener.onSuccessResponse(bitmap, url);
    }
}
