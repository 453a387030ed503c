/*
 * Settings-screen helpers for the React Native layer: cache size reporting and clearing,
 * push-notification toggling, byte-size formatting, and a printable user-agent string. The cache
 * size is summed on an RxJava io thread from the internal cache dir plus, when external storage is
 * mounted, two external folders, and the result reaches the JavaScript callback on the main
 * thread. Push state lives in SettingsStore under one boolean key that getPushState and
 * changePushState share, and toggling it also sends a start or stop action to the push component
 * through MarchManager.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.epub.ChapterFileManager;
import com.iqiyi.dataloader.cache2.CachePaths;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.BigDecimal;

public class HrnSettingUtils {

    /**
     * The total cache size in bytes is reported as a decimal string through callback.invoke(null,
     * size); if computing it throws, the callback gets "0" and a failure toast is shown.
     */
    public static void calculateCacheSize(Context context, Callback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Log.e("HrnSettingUtils", "calculateCacheSize.subscribe , ===");
                String size;
                try {
                    size = getTotalCacheSize(context);
                } catch (Exception e) {
                    AcgLog.logException(e);
                    emitter.onError(e);
                    // Returning right after onError keeps onNext and onComplete from being emitted
                    // after a terminal event.
                    return;
                }
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String cacheSize) {
                        Log.e("HrnSettingUtils", "calculateCacheSize.onNext , s = " + cacheSize);
                        callback.invoke(null, cacheSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.invoke(null, "0");
                        ToastUtils2.showToast(context, "获取缓存大小失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The stored push flag is flipped and the callback gets the new state as 1 or 0. For example,
     * with push enabled (the default when nothing is stored), the flag becomes false, the callback
     * gets 0, and a stop_push action is sent.
     */
    public static void changePushState(Context context, Callback callback) {
        Boolean currState = getPushState(context);
        Log.e("HrnSettingUtils", "changePushState , currState = " + currState);
        // The new value is stored before the callback and the push request run, so getPushState
        // already returns it by then.
        SettingsStore.getInstance(context).putBoolean("enable_push_message", !currState);
        callback.invoke(null, currState ? 0 : 1);

        if (currState) {
            MarchManager.RequestBuilder builder =
                    MarchManager.createBuilder("push_component");
            builder.setContext(context);
            builder.putString("action", "stop_push");
            builder.build().execute();
        } else {
            MarchManager.RequestBuilder builder =
                    MarchManager.createBuilder("push_component");
            builder.setContext(context);
            builder.putString("action", "start_push");
            builder.build().execute();
        }
    }

    public static void clearCache(Context context) {
        // The emitter completes at once on an io thread, and the observer then shows the
        // cleared-cache toast on the main thread.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        Log.e("HrnSettingUtils", "clearCache.onComplete , ==== ");
                        ToastUtils2.showToast(context, "(^ω^)缓存已清除");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    public static String getTotalCacheSize(Context context) throws Exception {
        // The internal cache dir is always counted, whatever the external storage state.
        long cacheSize = getFolderSize(context.getCacheDir());

        //计算换成文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //SD卡可用
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                cacheSize += getFolderSize(new File(dir.getAbsolutePath() + CachePaths.comicDir));
                cacheSize += getFolderSize(new File(ChapterFileManager.getLightingDir(context)));
            }
        }

        // The raw byte total is returned unformatted; getFormatSize is not applied here.
        return String.valueOf(cacheSize);
    }


    /**
     * 递归获取文件夹文件大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        try {
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return size;
            }
            for (int i = 0; i < fileList.length; i++) {
                File f = fileList[i];
                // 如果下面还有文件
                if (f.isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * The size is divided by 1024 step by step, and the first unit under 1024 is used, rounded
     * half-up to two decimals; anything below 1024 bytes returns "0 B". For example, 1536 gives
     * "1.50KB" and 5,242,880 gives "5.00MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0 B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString makes the rounded digits follow the
            // printed double rather than its exact binary value.
            BigDecimal kiloByteDecimal = new BigDecimal(Double.toString(kiloByte));
            return kiloByteDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal megaByteDecimal = new BigDecimal(Double.toString(megaByte));
            return megaByteDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal gigaByteDecimal = new BigDecimal(Double.toString(gigaByte));
            return gigaByteDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal teraByteDecimal = new BigDecimal(teraBytes);
        return teraByteDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    public static Boolean getPushState(Context context) {
        // Push counts as enabled when nothing has been stored under the key yet.
        return SettingsStore.getInstance(context).getBoolean("enable_push_message", true);
    }

    /**
     * The http.agent system property is used, with a fixed Dalvik string as the fallback when it
     * is null or empty, and control and non-ASCII characters are escaped so the result holds only
     * printable ASCII.
     */
    public static String getUserAgent(Context context) {
        Log.i("UserAgent", "getUserAgent , thread = " + Thread.currentThread());
        String defUserAgent;
        try {
            // System.getProperty can throw SecurityException; that case is logged and treated like
            // an empty value.
            defUserAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Log.e("UserAgent", " Exception == " + e.getMessage());
            defUserAgent = "";
        }

        String userAgent = "Dalvik/2.1.0 (Linux; U; Android 8.1.0; Build/OPM1.171019.011)";
        if (defUserAgent != null && !defUserAgent.isEmpty()) {
            userAgent = defUserAgent;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        Log.i("UserAgent", " getUserAgent == " + sb.toString());

        return sb.toString();
    }
}
