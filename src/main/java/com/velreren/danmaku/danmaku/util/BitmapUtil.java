/*
 * Keeps a process-wide cache of square avatar bitmaps and helpers to fetch, scale and round them.
 * loadBitmap never blocks: it returns a cached bitmap or null, and on a miss starts an
 * ImageLoadTask that downloads the URL on a background thread, scales the result to avatarSize and
 * puts it in the cache for a later call. loadingUrls keeps a URL from being requested twice while
 * its task runs. updateAvatarSize sets the size that the default avatar and downloaded avatars are
 * scaled to, and a size change empties the cache.
 */
package com.velreren.danmaku.danmaku.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapUtil {

    /**
     * Side length in pixels that cached and default avatars are scaled to; 0 until
     * updateAvatarSize runs.
     */
    private static int avatarSize;
    private static int borderWidth;
    private static Bitmap defaultAvatar;

    /**
     * LruCache counts each entry as 1 unless sizeOf is overridden, so this holds at most 20
     * avatars keyed by URL.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    /**
     * Synchronized because loadBitmap adds on the caller's thread while doInBackground removes on
     * a worker thread.
     */
    private static Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    private static ImageLoadTask imageLoadTask = new ImageLoadTask();

    public static void clearCache() {
        // Only the task stored in imageLoadTask is cancelled, and loadBitmap replaces that field
        // on each new download, so this cancels the most recently started one.
        imageLoadTask.cancel(true);
        loadingUrls.clear();
        bitmapCache.evictAll();
    }

    /**
     * 裁剪为圆形，质量不高
     * @param bitmap 原bitmap
     * @return 裁剪后的bitmap
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }

        // The source is cropped to a square whose side is the shorter edge. A 100x60 bitmap gives
        // xx = 20, x = 100 - 20 = 80 and src (20, 0, 80, 60): the centred 60x60 area with radius
        // 30.
        int x = bitmap.getWidth();
        int y = bitmap.getHeight();
        float b, xx, rr;
        if (x <= y) {
            b = x;
            xx = 0;
            // 只取顶部的正方形区域
            y = x;
            rr = x / 2;
        } else {
            xx = (x - y) / 2;
            b = y;
            x = x - (x - y) / 2;
            rr = y / 2;
        }
        try {
            // ARGB_4444 stores 4 bits per channel, which is why the result has lower colour
            // quality.
            Bitmap output = Bitmap.createBitmap((int) b, (int) b, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect((int) xx, 0, x, y);
            Rect dst = new Rect(0, 0, (int) (b), (int) (b));
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            int color = 0xff424242;
            paint.setColor(color);
            canvas.drawCircle(rr, rr, rr, paint);
            // With SRC_IN the bitmap is drawn only where the circle already covers the canvas, so
            // pixels outside the circle stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadBitmap(String avatarUrl) {
        if(TextUtils.isEmpty(avatarUrl)) {
            return null;
        }
        // On a miss this returns null at once, so callers must ask again later to get the
        // downloaded bitmap.
        Bitmap avatarBmp = bitmapCache.get(avatarUrl);
        if (avatarBmp == null) {
            // A URL whose download is still running is not queued again.
            if(loadingUrls.contains(avatarUrl)) {
                return null;
            }
            loadingUrls.add(avatarUrl);
            imageLoadTask = new ImageLoadTask();
            imageLoadTask.execute(avatarUrl);
            return null;
        } else {
            return avatarBmp;
        }
    }

    //用于从网络加载bitmap，最好在异步线程中使用
    public static Bitmap downloadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream inputStream =null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A connect timeout of 1300 ms and a read timeout of 2000 ms keep a slow server from
            // holding up the worker for long. Any failure, including a body that cannot be
            // decoded, yields null.
            conn.setConnectTimeout(1300);
            conn.setReadTimeout(2000);
            inputStream = conn.getInputStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(conn != null){
                conn.disconnect();
            }
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static void updateAvatarSize(int size) {
        // The border subtracted here is the one loaded by an earlier call, 0 on the first call.
        // With size 40 and a border of 2 the stored size is 36.
        size = size - 2*BitmapUtil.borderWidth;
        // A new size makes existing bitmaps the wrong size, so the default avatar and the cache
        // are both discarded.
        if(size != BitmapUtil.avatarSize) {
            defaultAvatar = null;
            BitmapUtil.clearCache();
            borderWidth = DanmakuContext.appContext.getResources()
                .getInteger(R.integer.fake_border_width);
        }
        BitmapUtil.avatarSize = size;
    }

    public static boolean isCached(String avatarUrl) {
        return !TextUtils.isEmpty(avatarUrl)
            && (bitmapCache.get(avatarUrl) != null);
    }

    public static Bitmap getDefaultAvatar(Context context) {
        // Decoded and scaled once, then reused until updateAvatarSize resets it.
        if(BitmapUtil.defaultAvatar == null) {
            BitmapUtil.defaultAvatar = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.def_avatar
            );
            BitmapUtil.defaultAvatar = Bitmap.createScaledBitmap(
                BitmapUtil.defaultAvatar,
                BitmapUtil.avatarSize,
                BitmapUtil.avatarSize,
                true
            );
        }
        return BitmapUtil.defaultAvatar;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (null == bitmap) {
            return null;
        }
        Bitmap retVal = null;
        try {
            // The local named width holds the bitmap's height and height holds its width, so
            // scaleWidth is newWidth over the real width. Scaling 200x100 to 100x50 gives 0.5 on
            // both axes.
            int width = bitmap.getHeight();
            int height = bitmap.getWidth();
            float scaleWidth = ((float) newWidth) / height;
            float scaleHeight = ((float) newHeight) / width;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            retVal = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                height,
                width,
                    matrix,
                    false);
            // The input bitmap is recycled once a scaled copy is made, so callers must not use
            // it after this call; when the platform returns the input itself it is kept.
            if (retVal != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned if creating the scaled copy throws.
        return retVal;
    }

    private static class ImageLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... url) {
            Thread.currentThread().setName("dm_imgcache_task");
            if(url.length == 0) {
                return null;
            }
            // Runs on the AsyncTask worker thread, so the blocking download does not stall the
            // caller.
            Bitmap avatar = downloadBitmap(url[0]);
            if(avatar != null) {
                avatar = Bitmap.createScaledBitmap(
                        avatar,
                        BitmapUtil.avatarSize,
                        BitmapUtil.avatarSize,
                        true);
                bitmapCache.put(url[0], avatar);
            }
            // The URL is removed even when the download failed, so the next loadBitmap call for it
            // tries again.
            loadingUrls.remove(url[0]);
            return null;
        }
    }
}
