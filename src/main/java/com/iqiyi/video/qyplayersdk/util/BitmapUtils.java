/*
 * Builds a Bitmap of the given size and config from raw pixel bytes, which must cover every pixel;
 * null or empty bytes give null.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils
{

    public static Bitmap createBitmapFromBytes(byte[] pixelBytes, int width, int height, Bitmap.Config bitmapConfig)
    {
        if(pixelBytes == null || pixelBytes.length == 0){
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixelBytes));
        return bitmap;
    }

}
