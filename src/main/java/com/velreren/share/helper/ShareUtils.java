package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.share.wrapper.debug.DebugWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * The share module's static helpers (also imported as com.velreren.share.utils.ShareUtils): text
 * and URL checks, installed-app checks, bitmap decoding and compression for the platforms' thumbs.
 */
public final class ShareUtils {
    private static final String TAG = "ShareUtils";

    private ShareUtils() {
    }

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    /** Null, empty or only blanks. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** A play count (vv) that is missing or "0". */
    public static boolean isEmptyOrZero(String str) {
        return isBlank(str) || "0".equals(str.trim());
    }

    /** A play count that can't be shown: missing, zero or not a number. */
    public static boolean isInvalidVv(String vv) {
        if (isEmptyOrZero(vv)) {
            return true;
        }
        try {
            return Long.parseLong(vv.trim()) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static boolean isValidVv(String vv) {
        return !isInvalidVv(vv);
    }

    // ---------------------------------------------------------------- URLs and paths

    public static boolean isNetworkUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isNetUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isRemoteUrl(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isWebPage(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isUrlValid(String url) {
        return isNetworkUrl(url);
    }

    public static boolean isValidImageUrl(String url) {
        return isNetworkUrl(url);
    }

    /** A path on this device (not a network address). */
    public static boolean isLocalFile(String path) {
        if (isBlank(path) || isNetworkUrl(path)) {
            return false;
        }
        return path.startsWith("/") || path.startsWith("file://");
    }

    public static boolean isLocalFileExists(String path) {
        if (!isLocalFile(path)) {
            return false;
        }
        String p = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return new File(p).exists();
    }

    public static boolean isFileValid(String path) {
        return isLocalFileExists(path);
    }

    public static boolean isFilePathValid(String path) {
        return isLocalFileExists(path);
    }

    public static boolean isUrlOrFile(String urlOrPath) {
        return isNetworkUrl(urlOrPath) || isLocalFileExists(urlOrPath);
    }

    public static boolean isImageUrlOrPath(String urlOrPath) {
        return isUrlOrFile(urlOrPath);
    }

    /** url + params as a query, before any #fragment. */
    public static String appendParamKeepFragment(String url, String params) {
        if (isEmpty(url) || isEmpty(params)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return appendParams(url, params) + fragment;
    }

    /** url + params as a query: '?' for the first, '&' after. */
    public static String appendParams(String url, String params) {
        if (isEmpty(url) || isEmpty(params)) {
            return url;
        }
        if (params.startsWith("&") || params.startsWith("?")) {
            params = params.substring(1);
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + params;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /** k1=v1&k2=v2 in the map's order. */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /** A unique WeChat request transaction: the type followed by the time. */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static String appendTimestamp(String type) {
        return buildTransaction(type);
    }

    // ---------------------------------------------------------------- device and apps

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWechatInstalled(Context context) {
        return context != null && PackageUtils.isPackageInstalled(context, "com.tencent.mm");
    }

    /** WeChat 4.2 or newer is installed. */
    public static boolean isWechatVersionSupported(Context context) {
        if (!isWechatInstalled(context)) {
            return false;
        }
        String version = PackageUtils.getVersionName(context, "com.tencent.mm");
        return !StringUtils2.isEmpty(version) && StringUtils2.compareVersion("4.2", version) <= 0;
    }

    public static boolean isQqSupported(Context context) {
        return context != null && PackageUtils.isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return context != null && PackageUtils.isPackageInstalled(context, "com.sina.weibo");
    }

    public static boolean isAlipayAvailable(Context context) {
        return context != null && PackageUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isLineInstalled(Context context) {
        return context != null && PackageUtils.isPackageInstalled(context, "jp.naver.line.android");
    }

    public static void logException(Exception e) {
        DebugWrapper.log(TAG, "exception: " + e);
    }

    // ---------------------------------------------------------------- bitmaps

    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeImage(byte[] data) {
        return decodeBitmap(data);
    }

    /** The file decoded at a size near (not below) width x height. */
    public static Bitmap decodeSampledBitmap(String path, float width, float height) {
        if (isBlank(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmapFromPath(String path, float width, float height) {
        return decodeSampledBitmap(path, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap as JPEG bytes, the quality lowered until it fits in maxKb kilobytes. */
    public static byte[] compressBitmap(Bitmap bitmap, double maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static byte[] compressToJpegLimit(Bitmap bitmap, double maxKb) {
        return compressBitmap(bitmap, maxKb);
    }

    public static byte[] compressToJpegLimit(Bitmap bitmap, int maxKb) {
        return compressBitmap(bitmap, maxKb);
    }

    /** A file's image scaled into width x height, as JPEG bytes of at most maxKb kilobytes. */
    public static byte[] compressFileBytes(String path, float width, float height, double maxKb) {
        Bitmap bitmap = decodeSampledBitmap(path, width, height);
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(scaleToFit(bitmap, width, height), maxKb);
    }

    private static Bitmap scaleToFit(Bitmap bitmap, double width, double height) {
        double ratio = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        if (ratio >= 1) {
            return bitmap;
        }
        return scaleBitmap(bitmap, (int) Math.max(1, bitmap.getWidth() * ratio), (int) Math.max(1, bitmap.getHeight() * ratio));
    }

    /**
     * A platform thumb: the bitmap (the default picture dfPicId when there is none) scaled into
     * width x height, as JPEG bytes of at most maxKb kilobytes.
     */
    public static byte[] compressScaledBitmap(Context context, Bitmap bitmap, int dfPicId, double width, double height, double maxKb) {
        if (bitmap == null && context != null && dfPicId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), dfPicId);
        }
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(scaleToFit(bitmap, width, height), maxKb);
    }

    public static byte[] getThumbBytes(Context context, Bitmap bitmap, int dfPicId, double width, double height, double maxKb) {
        return compressScaledBitmap(context, bitmap, dfPicId, width, height, maxKb);
    }
}
