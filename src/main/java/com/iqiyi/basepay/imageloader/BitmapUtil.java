/*
 * Decodes images scaled down to a size budget and crops bitmaps into circles. decodeStream reads
 * the whole stream into memory, and decodeBytes then decodes it twice: first for bounds only, then
 * at a sample size from calculateInSampleSize. That method turns the ratio from
 * transferWidthHeightToSampleSize into a power of two up to 8, or a multiple of 8 above that.
 */
package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * bitmap通用工具类
 */
public class BitmapUtil {

    /**
     * An unreadable stream yields an empty array, which BitmapFactory cannot decode, so the result
     * is then null.
     */
    public static Bitmap decodeStream(Context context, InputStream imageStream) {
        return decodeBytes(context, readStream(imageStream));
    }

    /**
     * 根据图片的缩放比例计算图片的采样率
     *
     * @param options        图片的基本信息
     * @param maxSide        最大边长
     * @param maxNumOfPixels 最大分辨率
     * @return 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxSide, int maxNumOfPixels) {
        // Example: a 1920x1080 image with maxSide 480 and 384000 pixels gives a raw ratio of 3,
        // which is rounded up here to 4; a ratio of 10 becomes (10 + 7) / 8 * 8 = 16.
        int result = transferWidthHeightToSampleSize(options, maxSide, maxNumOfPixels);

        int sampleSize;
        if (result <= 8) {
            sampleSize = 1;
            while (sampleSize < result) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (result + 7) / 8 * 8;
        }

        return sampleSize;
    }

    public static Bitmap decodeBytes(Context context, byte[] imageData) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; // 不解码图片内容，只获取图片的大小
        try {
            // The bounds pass fills outWidth and outHeight without allocating pixels, and the
            // sample size needs them before the real decode. The context must be non-null, since
            // its display metrics set the budget.
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int targetDensity = dm.densityDpi;

            int maxSide = (screenWidth > screenHeight) ? screenWidth : screenHeight;
            // The budget is one screen: the longer screen side and the screen's pixel count.
            opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, maxSide, screenWidth * screenHeight);
            opts.inTargetDensity = targetDensity;
            opts.inJustDecodeBounds = false; // 读取图片内容
            opts.inDither = true;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);

        } catch (OutOfMemoryError e) {
            // Running out of memory returns null instead of crashing, so callers must handle a
            // null bitmap.
            System.gc(); // 强制进行垃圾回收
            return null;
        }
        return bitmap;
    }


    public static Bitmap toCircle(Bitmap srcBitmap) {
        int bmWidth = srcBitmap.getWidth();
        int bmHeight = srcBitmap.getHeight();
        // The output is a square of the shorter side. A 200x100 source gives diameter 100, radius
        // 50 and a shift of -50 on x, so the middle 100 columns fill the circle.
        int diameter = Math.min(bmWidth, bmHeight);
        int radius = diameter / 2;
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        if (bmWidth > bmHeight) {
            matrix.setTranslate(-(bmWidth - diameter) / 2, 0);
        } else {
            matrix.setTranslate(0, -(bmHeight - diameter) / 2);

        }
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        // Clearing to transparent makes the area outside the circle see-through in the ARGB_8888
        // output.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(radius, radius, radius, paint);
        // Detaches the output bitmap from the canvas before returning it.
        canvas.setBitmap(null);
        return output;
    }

    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len = 0;
            // Copies in 4 KB chunks until read returns -1. The stream is not closed here, so the
            // caller still owns it.
            while (-1 != (len = inStream.read(buffer))) {
                bout.write(buffer, 0, len);
            }
            bout.flush();
            return bout.toByteArray();
        } catch (IOException e) {
            ImageLogger.error("BitmapUtil", e);
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
            }
        }

        return new byte[0];
    }


    /**
     * 根据要显示的图片大小计算采样率
     *
     * @param maxSide        最大边长
     * @param maxNumOfPixels 最大分辨率
     */
    private static int transferWidthHeightToSampleSize(BitmapFactory.Options options, int maxSide, int maxNumOfPixels) {
        // The pixel limit gives the smallest factor that brings the area under maxNumOfPixels: for
        // 1920x1080 and 384000 pixels, sqrt(5.4) is about 2.32, rounded up to 3. A value of -1
        // disables this limit.
        double w = options.outWidth;
        double h = options.outHeight;
        // 根据maxNumOfPixels参数计算采样率
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

        // 根据maxSide参数计算采样率
        int upperBound;
        if (maxSide == -1) {
            upperBound = 128;
        } else {
            // Largest factor that still keeps both sides at least maxSide: 1920x1080 with 480
            // gives min(4, 2) = 2.
            upperBound = (int) Math.min(Math.floor(w / maxSide), Math.floor(h / maxSide));
        }
        // upperBound小于lowerBound时使用较大的lowerBound
        if (upperBound < lowerBound) {
            // When maxSide is set, the larger of the two bounds wins, so 3 beats 2 in the example;
            // with maxSide -1 the pixel bound alone decides.
            return lowerBound;
        } else {
            // 当maxNumOfPixels和maxSide都忽略时，使用最小采样率
            if ((maxNumOfPixels == -1) && (maxSide == -1)) {
                return 1;
            } else if (maxSide == -1) {
                return lowerBound;
            }
            return upperBound;
        }
    }
}
