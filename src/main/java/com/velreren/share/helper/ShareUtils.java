package com.velreren.share.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import com.velreren.share.model.ShareBeanConverter;
import com.velreren.share.model.ShareManager;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The share module's static helpers (also imported as com.velreren.share.utils.ShareUtils): text
 * and URL checks, installed-app checks, bitmap decoding and compression for the platforms' thumbs.
 */
public final class ShareUtils {
    private static final String TAG = "ShareUtils";

    // The one loading dialog shown while a share prepares its picture.
    private static ProgressDialog sLoading;

    private ShareUtils() {
    }

    // ---------------------------------------------------------------- loading

    public static void showLoading(Activity activity, String message) {
        if (!isActivityAlive(activity)) {
            return;
        }
        dismissLoading();
        sLoading = new ProgressDialog(activity);
        sLoading.setMessage(message);
        sLoading.setCancelable(true);
        sLoading.show();
    }

    public static void showLoadingDialog(Activity activity, String message) {
        showLoading(activity, message);
    }

    public static void dismissLoading() {
        ProgressDialog dialog = sLoading;
        sLoading = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
                logException(e);
            }
        }
    }

    public static void hideLoading() {
        dismissLoading();
    }

    public static void dismissLoadingDialog() {
        dismissLoading();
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
        return !StringUtils.isEmpty(version) && StringUtils.compareVersion("4.2", version) <= 0;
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

    // ---------------------------------------------------------------- share arguments

    /** A web share needs a page address; its picture, when given, is an address or a file. */
    public static boolean checkShareUrls(String url, String bitmapUrl) {
        if (!isNetworkUrl(url)) {
            DebugWrapper.log(TAG, "share url is not a web address: " + url);
            return false;
        }
        return isBlank(bitmapUrl) || isImageUrlOrPath(bitmapUrl);
    }

    public static boolean isShareArgsValid(String url, String bitmapUrl) {
        return checkShareUrls(url, bitmapUrl);
    }

    // ---------------------------------------------------------------- files

    /** The app's own share folder (in its external files, else its files), made if missing. */
    private static File shareDir(Context context) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static void getShareDirectory(Context context, Callback<File> callback) {
        File dir = shareDir(context);
        if (callback == null) {
            return;
        }
        if (dir != null) {
            callback.onSuccess(dir);
        } else {
            callback.onFail("no share directory");
        }
    }

    public static void getShareDir(Context context, Callback<File> callback) {
        getShareDirectory(context, callback);
    }

    public static void getStorageDir(Context context, Callback<File> callback) {
        getShareDirectory(context, callback);
    }

    /** A path inside this app's own data folder, which other apps can't read. */
    public static boolean isPrivatePath(String path) {
        if (isBlank(path)) {
            return false;
        }
        Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null || context.getApplicationInfo() == null) {
            return false;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        return dataDir != null && path.startsWith(dataDir);
    }

    /** The bitmap saved as a JPEG in the share folder; its path, or null. */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        File dir = shareDir(context);
        if (dir == null || bitmap == null) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            logException(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- shortcuts

    /** A pinned launcher shortcut of this app under that id or label. */
    public static boolean isShortcutPinned(Context context, String name) {
        if (context == null || isEmpty(name) || Build.VERSION.SDK_INT < 26) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (name.equals(info.getId())
                    || (info.getShortLabel() != null && name.contentEquals(info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShortCutExists(Context context, String name) {
        return isShortcutPinned(context, name);
    }

    // ---------------------------------------------------------------- WeChat mini program, system share

    /** WeChat can take this bean as a mini program (a new enough WeChat and the program's path). */
    public static boolean isMiniAppSupported(Context context, ShareBean shareBean) {
        return shareBean != null && ShareBeanConverter.isMiniAppAvailable(context, shareBean.getMiniAppBundle());
    }

    public static boolean isWechatShareReady(Context context, ShareBean shareBean) {
        return isMiniAppSupported(context, shareBean);
    }

    /** The system's own share sheet with the bean's title and address. */
    public static void openDefaultShare(Context context, ShareBean shareBean) {
        if (context == null || shareBean == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!isBlank(shareBean.getTitle())) {
            text.append(shareBean.getTitle());
        }
        if (!isBlank(shareBean.getUrl())) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(shareBean.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, shareBean.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * A share asked with a result (ShareManager's needTransResult): the asker's callback, kept by
     * ShareManager for this one share, gets the result in ShareManager's words (success, failed,
     * cancel): onSuccess for a success, onFail otherwise; then the callback is dropped.
     */
    public static void sendThirdPartyShareResult(int resultCode, String platform, String extra) {
        ShareManager manager = ShareManager.getInstance();
        Callback<String> callback = manager.getCallback();
        DebugWrapper.log(TAG, "third party result " + resultCode + " platform " + platform + " extra " + extra);
        if (callback == null) {
            return;
        }
        manager.setCallback(null);
        switch (resultCode) {
            case 1:
                callback.onSuccess("success");
                break;
            case 2:
                callback.onFail("failed");
                break;
            case 3:
                callback.onFail("cancel");
                break;
            default:
                callback.onFail("unknown");
                break;
        }
    }

    /** The share code's app type: "B" for the second app's package (PPS), "A" for the main one. */
    public static boolean isAppTypeB(Context context) {
        return org.velreren.context.utils.ApkInfoUtil.isPpsPackage(context);
    }

    /** Whether this is the main app's package (the paopao channel is offered only there). */
    public static boolean isQiyiPackage(Context context) {
        return org.velreren.context.utils.ApkInfoUtil.isQiyiPackage(context);
    }

    /**
     * Whether the panel's entry animations are left out here: a low-memory device, or one whose
     * animations are turned off in the system settings.
     */
    public static boolean isSupportedDevice() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.isLowRamDevice()) {
            return true;
        }
        float scale = android.provider.Settings.Global.getFloat(context.getContentResolver(),
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale == 0f;
    }

    /** Asks the plugin center to download the plugin package (its downloadPlugin, action 104). */
    public static void requestPluginPackage(String packageName) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.packageName = packageName;
        ICommunication pluginCenter = ModuleManager.getInstance().getPluginCenterModule();
        if (pluginCenter != null) {
            pluginCenter.sendDataToModule(bean);
        }
    }

    /** Tells the player module that the share is over (PlayerExBean action 826, as the pay bridge sends it). */
    public static void notifyPlayerModule() {
        ICommunication player = ModuleManager.getInstance().getPlayerModule();
        if (player != null) {
            player.sendDataToModule(PlayerExBean.obtain(826));
        }
    }

    /**
     * Whether a WeChat link carries the jump-back flag (wtq=1): a share from the player, with
     * WeChat on the device.
     */
    public static boolean isWechatJumpEnabled(Context context, ShareBean shareBean) {
        return shareBean != null && ShareBizHelper.isPlayerShare(shareBean) && isWechatInstalled(context);
    }

    /**
     * The report entry: the report page the share names (key_report_url of its share bundle) is
     * opened for a signed-in user; a guest is told to sign in first.
     */
    public static void startReportWithLogin(Context context, ShareBean shareBean) {
        if (context == null || shareBean == null) {
            return;
        }
        IPassportApiV2 passport = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
        String userId = passport == null ? null : passport.getUserId();
        if (isBlank(userId)) {
            ToastWrapper.showToast(context, R.string.share_report_login_first);
            ShareManager.getInstance().setResultCode(3);
            return;
        }
        android.os.Bundle bundle = shareBean.getShareBundle();
        String reportUrl = bundle == null ? null : bundle.getString("key_report_url");
        if (isBlank(reportUrl)) {
            ShareManager.getInstance().setResultCode(2);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(reportUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            ShareManager.getInstance().setResultCode(1);
        } catch (android.content.ActivityNotFoundException e) {
            logException(e);
            ShareManager.getInstance().setResultCode(2);
        }
    }
}
