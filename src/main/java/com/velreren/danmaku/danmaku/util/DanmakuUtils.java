/*
 * Supplies avatar bitmaps for danmaku. requestBitmap returns a cached image or starts a background
 * download; the task scales the result to avatarSize and stores it in an LRU cache keyed by URL,
 * and loadingUrls keeps one download per URL in flight. toCircle and scaleBitmap reshape bitmaps,
 * and getDefaultAvatar lazily builds a fallback image. setAvatarSize must give a positive size
 * before any scaling, since createScaledBitmap rejects a size of 0. When the size changes it also
 * drops cached images.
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

/**
 * 头像图片工具类
 */
public class DanmakuUtils {

    /**
     * Downloaded bitmaps keyed by url
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(20);
    /**
     * Synchronized because the download task removes URLs on a background thread while requests
     * add them.
     */
    private static Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    private static Bitmap defaultAvatar;
    private static int avatarSize;
    private static int borderWidth;
    /**
     * Replaced by each new request, so it always refers to the latest task.
     */
    private static BitmapLoadTask loadTask = new BitmapLoadTask();

    public static void clearAll() {
        // Cancels only the latest task; earlier downloads may still finish and put into the
        // just-cleared cache.
        loadTask.cancel(true);
        loadingUrls.clear();
        bitmapCache.evictAll();
    }

    /**
     * 把原始的Bitmap转换为圆形的Bitmap
     *
     * @param mBitmap 原始的Bitmap
     * @return Bitmap, 转换成功返回转换后的图片, 转换失败返回null
     */
    public static Bitmap toCircle(final Bitmap mBitmap) {
        if (null == mBitmap) {
            return null;
        }

        Bitmap mRet = null;
        int mBmpWidth = mBitmap.getWidth ();
        int mBmpHeight = mBitmap.getHeight ();
        Rect mArcR1 = null;
        Rect mArcR2 = null;
        float mRadius = 0;
        int mOutWidth = 0;
        // Landscape sources use their centred square and other sources their top square. Example:
        // 200 by 100 gives radius 50, a 100 by 100 output and source rect 50,0 to 150,100.
        if (mBmpWidth > mBmpHeight) {
            mRadius = mBmpHeight / 2;
            mOutWidth = mBmpHeight;
            mArcR1 = new Rect (0, 0, mBmpHeight, mBmpHeight);
            mArcR2 = new Rect ((mBmpWidth - mBmpHeight) / 2, 0,
                    mBmpWidth - (mBmpWidth - mBmpHeight) / 2, mBmpHeight);
        } else {
            mRadius = mBmpWidth / 2;
            mOutWidth = mBmpWidth;
            mArcR1 = new Rect (0, 0, mBmpWidth, mBmpWidth);
            mArcR2 = new Rect (0, 0, mBmpWidth, mBmpWidth);
        }

        try {
            mRet = Bitmap.createBitmap (mOutWidth, mOutWidth, Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas (mRet);
            Paint mPaint = new Paint ();
            mPaint.setAntiAlias (true);
            mCanvas.drawARGB (0, 0, 0, 0);
            mPaint.setColor (0xFF424242);
            mCanvas.drawCircle (mRadius, mRadius, mRadius, mPaint);
            // The opaque circle acts as a mask: with SRC_IN the bitmap is drawn only where the
            // circle's pixels are, which leaves the corners transparent.
            mPaint.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap (mBitmap, mArcR2, mArcR1, mPaint);
        } catch (Exception e) {
            e.printStackTrace ();
            mRet = null;
        }

        return mRet;
    }

    /**
     *
     * 请求Bitmap接口
     * Starts a background download when the image is not cached yet.
     * @param imageUrl
     *            this is the actual url of the remote image
     * @return this method will return a Bitmap object if the image has been
     *         downloaded and cached in local before.
     */
    public static Bitmap requestBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(imageUrl);
        if (bitmap == null) {
            // A download for this URL is already running.
            if (loadingUrls.contains(imageUrl)) {
                return null;
            }

            // Marked before execute, so repeated calls during the download return null instead of
            // starting another task. Each request needs a fresh AsyncTask because one can run only
            // once.
            loadingUrls.add(imageUrl);
            loadTask=new BitmapLoadTask();
            loadTask.execute(imageUrl);
        }
        return bitmap;
    }

    /**
     *
     * Make sure you're not calling from the main thread.
     * @return the downloaded Bitmap, or null if the download or decoding failed.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        HttpURLConnection conn = null;
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts of 1300 and 2000 ms limit how long a stalled server holds
            // the background thread. Any failure ends in null.
            conn.setConnectTimeout(1300);
            conn.setReadTimeout(2000);
            in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            StreamUtils.closeQuietly(in);
        }
        return bitmap;
    }

    public static void setAvatarSize(int size) {
        // The stored size excludes a border on each side, e.g. size 40 with border 2 gives 36.
        // borderWidth is read from resources only when the size changes, after nsize was computed
        // with the earlier value. DanmakuContext.appContext must be set by then.
        int nsize = size - 2 * borderWidth;
        if (nsize != avatarSize) {
            // Cached and default avatars were scaled to the old size, so they are dropped.
            defaultAvatar = null;
            clearAll();
            borderWidth=DanmakuContext.appContext.getResources().getInteger(R.integer.fake_border_width);
        }
        avatarSize = nsize;
    }

    public static boolean isCached(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        // Checks only the memory cache; LruCache.get also marks the entry as most recently used.
        Bitmap bitmap = bitmapCache.get(imageUrl);
        return bitmap != null;
    }

    public static Bitmap getDefaultAvatar(Context context) {
        // Built once per avatar size. setAvatarSize clears it, so the next call rescales.
        if (defaultAvatar == null) {
            defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
            defaultAvatar = Bitmap.createScaledBitmap(defaultAvatar, avatarSize, avatarSize, true);
        }
        return defaultAvatar;
    }

    /**
     * Recycles the input unless it is returned as is, so callers must not use it afterwards.
     * Returns null for a null input or on failure.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        Bitmap resizeBmp = null;
        if (null == bitmap) {
            return null;
        }

        try {
            int mBmpHeight = bitmap.getHeight();
            int mBmpWidth = bitmap.getWidth();

            // Example: 200 by 100 scaled to 50 by 50 gives factors 0.25 and 0.5. Filtering is off,
            // so pixels are sampled without smoothing.
            float scaleWidth = (float) dstWidth / mBmpWidth;
            float scaleHeight = (float) dstHeight / mBmpHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, mBmpWidth, mBmpHeight, matrix, false);

            // createBitmap can return the source itself when no change is needed, so the source is
            // recycled only when a new bitmap was made.
            if (resizeBmp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resizeBmp;
    }

    /**
     * Each execute downloads one URL, then scales and caches the result on a background thread.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            Thread.currentThread().setName("dm_imgcache_task");
            if (params.length == 0)
                return null;
            Bitmap bitmap = downloadBitmap(params[0]);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, avatarSize, avatarSize, true);
                // The entry is cached before the URL leaves loadingUrls, so a request in between
                // sees the bitmap rather than starting a second download.
                bitmapCache.put(params[0], bitmap);
            }
            // Also removed on failure, so a later request retries the URL.
            loadingUrls.remove(params[0]);
            return null;
        }

    }

}
