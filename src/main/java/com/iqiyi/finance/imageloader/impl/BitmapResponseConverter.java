/*
 * Turns downloaded image bytes into a Bitmap for the network layer, and convert and parse decode
 * the same way. With fullQuality set, BitmapFactory decodes the bytes at their native size;
 * otherwise BitmapUtils.decodeBitmap does the work using the stored context. A result counts as
 * successful only when decoding produced a non-null Bitmap.
 */
package com.iqiyi.finance.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iqiyi.finance.imageloader.BitmapUtils;
import com.iqiyi.finance.imageloader.net.IImageResponseConvert;

class BitmapResponseConverter implements IImageResponseConvert<Bitmap> {
    final NormalImageLoaderImpl loader;
    final boolean fullQuality;
    final Context context;

    BitmapResponseConverter(NormalImageLoaderImpl loader, boolean fullQuality, Context context) {
        this.loader = loader;
        this.fullQuality = fullQuality;
        this.context = context;
    }

    @Override
    public Bitmap convert(byte[] data, String url) throws Exception {
        if (fullQuality) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return BitmapUtils.decodeBitmap(context, data);
    }

    @Override
    public Bitmap parse(byte[] data, String url) throws Exception {
        if (fullQuality) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return BitmapUtils.decodeBitmap(context, data);
    }

    @Override
    public boolean isSuccessData(Bitmap parsed) {
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so a corrupt
        // download is reported as a failure here rather than as an exception.
        return parsed != null;
    }
}
