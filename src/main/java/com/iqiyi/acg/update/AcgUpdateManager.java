/*
 * Singleton that checks the cloud configuration for an app upgrade, starts AcgUpdateActivity with
 * the outcome, and downloads and installs the APK. Construction registers it on the default
 * EventBus, so settings and database events can trigger a check or a cache clean.
 * checkUpdateInternal fetches the config, turns it into an Observable of the upgrade item, and
 * stores the outcome in upgradeItem, error and upgradeSubject, which later calls reuse.
 * downloadApk2 prepares a cache directory and a notification. downloadToFile then streams the
 * file, reports progress through that notification and hands the finished file to installApk.
 */
package com.iqiyi.acg.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.iqiyi.acg.R;
import com.iqiyi.acg.cache.CacheCleaner;
import com.iqiyi.acg.purecomic.dao.ComicDBEvent;
import com.iqiyi.acg.rn.HrnSettingEvent;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.dataloader.config.CacheDirConfig;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Another version's copy of AppUpdateManager (the one the app runs). Its helpers are called by the
// names that stand: AppContext is AppState, RxBiz RxHelper, LogUtils2 Logger2, the image cache's
// clearCache the CacheCleaner's clean, AppPreferences SettingsStore.
public class AcgUpdateManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AcgUpdateManager instance;
    /**
     * Last config received by checkUpdateInternal; the check's Observable reads it again when
     * subscribed.
     */
    CloudConfigBean cloudConfig;
    /**
     * Non-null once a check has emitted an item; while it is set, checkUpdateInternal skips the
     * fetch and reuses it.
     */
    CloudConfigBean.UpgradeItem upgradeItem;
    /**
     * Failure of the latest non-silent check; it is cleared whenever a new config arrives.
     */
    Throwable error;
    /**
     * Seeded with an empty UpgradeItem so that a new subscriber always receives a value, even
     * before any check has succeeded.
     */
    BehaviorSubject<CloudConfigBean.UpgradeItem> upgradeSubject = BehaviorSubject.createDefault(new CloudConfigBean.UpgradeItem());
    Disposable upgradeDisposable;
    /**
     * Handle of the running check; it is disposed before a new check subscribes, so an older check
     * stops delivering.
     */
    Disposable checkDisposable;
    /**
     * Active while a download runs; both download methods return early when RxHelper reports it
     * active.
     */
    private Disposable downloadDisposable;

    /**
     * Both are set by downloadApk2 and used by the download observer and installApk, always under
     * notification id 1.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private AcgUpdateManager() {
        // Registering the singleton lets the @Subscribe methods below receive posted events,
        // delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Tag "UpdateVersion" starts a non-silent check with the application context, tag "ClearCache"
     * cleans the cache, and any other tag is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdate(HrnSettingEvent event) {
        Log.i("HrnSettingEvent", "HrnSettingEvent === " + event.getTag());
        if (event.getTag().equals("UpdateVersion")) {
            Log.i("HrnSettingEvent", " ----update---- ");
            checkUpdate2(AppState.appContext);
        } else if (event.getTag().equals("ClearCache")) {
            Log.i("HrnSettingEvent", " ----clear---- ");
            CacheCleaner.getInstance().clean(AppState.appContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicDBEvent(ComicDBEvent event) {
        // A null event is ignored, and only type "ClearCache" does anything.
        if (event != null) {
            if (event.getType().equals("ClearCache")) {
                CacheCleaner.getInstance().clean(AppState.appContext);
            }
        }
    }

    public static AcgUpdateManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AcgUpdateManager.class) {
                if (instance == null) {
                    instance = new AcgUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Silent check: failures complete quietly, and an offer is shown only under the rules in the
     * onNext below.
     */
    public void silentCheckUpdate2() {
        Logger2.log("devuser", "silentCheckUpdate()", new Object[0]);
        checkUpdateInternal(AppState.appContext, true);
    }

    public void checkUpdate2(Context context) {
        checkUpdateInternal(context, false);
    }

    /**
     * A cached item short-circuits the fetch. For example, a silent call with a cached item of
     * status 1 returns without showing anything, while status 2 or any non-silent call opens the
     * activity with silent false.
     */
    private void checkUpdateInternal(final Context context, final boolean silent) {
        if (upgradeItem != null) {
            if (upgradeItem.status == 2 ||
                    !silent) {
                startUpdateActivity(context, false);
            }
            return;
        }
        CloudConfigController.getInstance().getCloudConfig(bean -> {
            // Each received config replaces cloudConfig and resets upgradeItem and error before
            // the Observable below evaluates it again.
            cloudConfig = bean;
            Logger2.log("devuser", "checkUpdate(), mCloudConfigBean = " + cloudConfig, new Object[0]);
            // Disposing the previous check first keeps an earlier, slower check from overwriting
            // this check's results.
            RxHelper.dispose(checkDisposable);
            upgradeItem = null;
            error = null;
            Observable.create(new ObservableOnSubscribe<CloudConfigBean.UpgradeItem>() {
                @Override
                public void subscribe(ObservableEmitter<CloudConfigBean.UpgradeItem> emitter) throws Exception {
                    Exception exception = null;
                    // A missing config or upgrade entry and a status of 0 each become an error
                    // with its own user-facing message.
                    if (cloudConfig == null || cloudConfig.upgrade == null) {
                        exception = new Exception("检测更新失败，请检查网络设置");
                    } else if (cloudConfig.upgrade.status == 0) {
                        exception = new Exception("当前已是最新版本");
                    }
                    // Nothing is emitted if the subscriber has disposed in the meantime.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (exception != null) {
                        // Silent checks turn these errors into a plain completion, so onError, and
                        // with it the activity, runs only for non-silent checks.
                        if (!silent) {
                            emitter.onError(exception);
                        } else {
                            emitter.onComplete();
                        }
                    } else {
                        emitter.onNext(cloudConfig.upgrade);
                        emitter.onComplete();
                    }
                }
            }).compose(RxHelper.ioToMainTransformer())
                    .subscribe(new Observer<CloudConfigBean.UpgradeItem>() {
                        @Override
                        public void onComplete() {
                            Logger2.log("devuser", "checkUpdate.onComplete()", new Object[0]);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.log("devuser", "checkUpdate.onError(), e = " + e, new Object[0]);
                            // The error is stored before the activity starts, and silent is passed
                            // as false.
                            error = e;
                            startUpdateActivity(AppState.appContext, false);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            checkDisposable = d;
                        }

                        @Override
                        public void onNext(CloudConfigBean.UpgradeItem upgradeItem) {
                            Logger2.log("devuser", "checkUpdate.onNext(), upgradeItem = " + upgradeItem, new Object[0]);
                            // Storing the item on the manager means the next checkUpdateInternal
                            // call reuses it instead of fetching.
                            AcgUpdateManager.this.upgradeItem = upgradeItem;
                            upgradeSubject.onNext(upgradeItem);
                            SettingsStore preferences = SettingsStore.getInstance(AppState.appContext);
                            Logger2.log("devuser", "checkUpdate.onNext(), UPDATE_REJECT_VERSION_KEY = " +
                                    preferences.getString("update_reject_version"), new Object[0]);
                            // A silent check stays hidden when this version equals the one stored
                            // under update_reject_version and its status is below 2. With the same
                            // stored version and status 1 nothing is shown, but status 2 still
                            // opens the activity.
                            if (silent && TextUtils.equals(upgradeItem.version, preferences.getString("update_reject_version")) &&
                                    upgradeItem.status < 2) {
                                return;
                            } else {
                                startUpdateActivity(AppState.appContext, silent);
                            }
                        }
                    });
        }, false);
    }

    /**
     * The silent flag is passed to the activity as the ShowCancelToast extra.
     */
    final void startUpdateActivity(Context context, boolean _silent) {
        Logger2.log("devuser", "checkUpdate.startUpdateActivity()", new Object[0]);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so this branch
        // always starts from the application context with that flag.
        if (!(context instanceof Activity)) {
            Intent intent = new Intent(AppState.appContext, AcgUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ShowCancelToast", _silent);
            AppState.appContext.startActivity(intent);
        } else {
            Intent intent = new Intent(context, AcgUpdateActivity.class);
            intent.putExtra("ShowCancelToast", _silent);
            context.startActivity(intent);
        }
    }

    /**
     * Prefers the external cache dir when external storage is emulated and falls back to the
     * internal cache dir; each candidate is cache dir + CacheDirConfig.subDir + "app" + separator.
     * Returns null when neither can be prepared, and downloadApk2 then stops.
     */
    private String getUpdateCacheDir(Context context) {
        String dir = File.separator;

        if (Environment.isExternalStorageEmulated()) {
            String path = context.getExternalCacheDir() + CacheDirConfig.subDir + "app" + dir;
            if (prepareDirectory(path))
                return path;
        }

        String path = context.getCacheDir() + CacheDirConfig.subDir + "app" + dir;
        if (prepareDirectory(path))
            return path;

        return null;
    }

    /**
     * Returns true for a usable directory: it creates the directory if absent, replaces a plain
     * file of that name, and otherwise deletes the files inside, so earlier downloads are removed
     * before each new one. A file that fails to delete is only logged, and the result is still
     * true.
     */
    private boolean prepareDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }

        if (dir.isFile()) {
            return dir.delete() && dir.mkdirs();
        } else {
            for (File file : dir.listFiles()) {
                if (!file.delete())
                    Logger2.logNetMessage("Delete Update Cache Failed ==> " + file.getName());
            }
        }

        return true;
    }

    public void downloadApk2(final String url, Context context) {

        Logger2.log("devuser", "downloadApk(), url = " + url, new Object[0]);

        // An empty url or an active download makes this call a no-op, with no toast and no
        // notification.
        if (TextUtils.isEmpty(url))
            return;

        // a download is already in progress; its file lives in the cache dir
        if (RxHelper.isActive(downloadDisposable))
            return;

        // The name is whatever follows the last slash, so a url ending in /files/comic.apk gives
        // comic.apk; a url with no slash gives the whole string, because -1 + 1 is 0.
        final String apkName = url.substring(url.lastIndexOf("/") + 1);
        final String updateCacheDir = getUpdateCacheDir(context);
        if (TextUtils.isEmpty(updateCacheDir))
            return;

        ToastUtils2.showToast(context, "已开始在后台下载，可在通知栏查看进度");

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; its id matches the one given to the
        // builder below, and vibration is switched off on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "acg_update",
                    "应用更新",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0l});
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(context, "acg_update");
        notificationBuilder.setContentTitle("升级包下载")
                .setContentText("下载中...")
                .setTicker("正在下载新版本")
                .setVibrate(new long[]{0l})
                .setSmallIcon(R.mipmap.ic_launcher);

        // The millisecond prefix makes each name distinct, as in acg_<millis>_comic.apk inside the
        // prepared dir, so createNewFile in downloadToFile can create a new file.
        final String savePath = updateCacheDir + "acg_" + System.currentTimeMillis() + "_" + apkName;
        downloadToFile(url, savePath);
    }

    private void downloadToFile(final String url, final String path) {
        if (TextUtils.isEmpty(url))
            return;

        // a download is already in progress
        if (RxHelper.isActive(downloadDisposable))
            return;

        // Emits percent progress while copying the response to path, completes when the stream
        // ends and errors on any Exception; the observer below turns each value into a
        // notification update.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                InputStream is;
                File updateFile = new File(path);
                // createNewFile returns false for an existing file, and that fails the download
                // instead of overwriting the file.
                boolean flag = updateFile.createNewFile();
                if (!flag) {
                    emitter.onError(new Exception("can not create update.apk"));
                    return;
                }
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Disposing the subscription calls disconnect on the connection.
                    emitter.setCancellable(conn::disconnect);
                    conn.connect();
                } catch (Exception ex) {
                    emitter.onError(ex);
                    return;
                }
                try {
                    is = conn.getInputStream();
                } catch (Exception ex) {
                    emitter.onError(ex);
                    return;
                }

                try (FileOutputStream os = new FileOutputStream(updateFile)) {
                    // getContentLength is -1 when the server sends no length; progress then comes
                    // out negative, and the notification shows an indeterminate bar.
                    int totalLength = conn.getContentLength();
                    byte[] bytes = new byte[1024];
                    int count = 0;
                    int len;
                    int prog;
                    long lastProgressTime = -1L;
                    while (true) {
                        len = is.read(bytes);
                        count += len;
                        // For example, 512000 of 1024000 bytes gives 50.
                        prog = (int) (((float) count / totalLength) * 100);
                        // At most one progress value is sent per 30 ms, except for the first read,
                        // which always reports.
                        if (lastProgressTime == -1L || System.currentTimeMillis() - lastProgressTime >= 30) {
                            emitter.onNext(prog);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        // A read of zero or fewer bytes ends the copy, and the progress computed
                        // for that read has already been sent by then.
                        if (len <= 0) {
                            emitter.onComplete();
                            break;
                        }
                        os.write(bytes, 0, len);
                    }
                } catch (Throwable t) {
                    // On failure the stream is closed; an Exception goes to onError, while any
                    // other Throwable is rethrown from subscribe.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (t instanceof Exception) {
                        emitter.onError(t);
                        return;
                    }
                    throw t;
                }
                // Close on the normal path; a failure here is reported through onError.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ex) {
                        emitter.onError(ex);
                    }
                }
            }
        }).compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The maximum is 100 and the value is clamped at 0; a negative value
                        // switches the bar to indeterminate.
                        notificationBuilder.setProgress(100, Math.max(integer, 0), integer < 0);
                        notificationManager.notify(1, notificationBuilder.build());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // deleteOnExit only marks the partial file for removal when the VM exits,
                        // so it stays on disk until then.
                        File file = new File(path);
                        if (file.exists())
                            file.deleteOnExit();

                        // Disposing here makes RxHelper report the download inactive, so a new
                        // download can start.
                        RxHelper.dispose(downloadDisposable);
                        notificationManager.cancel(1);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // As in onError, the download guard is freed before installation starts.
                        RxHelper.dispose(downloadDisposable);
                        notificationBuilder.setContentText("下载完成").setProgress(0, 0, false);
                        notificationManager.notify(1, notificationBuilder.build());
                        // Installation uses the application context, and installApk adds
                        // FLAG_ACTIVITY_NEW_TASK for that reason.
                        installApk(AppState.appContext, path);
                    }
                });
    }

    /**
     * Opens the system installer for the downloaded file and then removes the progress
     * notification; a null context or a missing or non-regular file does nothing.
     */
    private void installApk(final Context context, final String path) {
        File file = new File(path);
        if (context == null || !file.exists() || !file.isFile())
            return;
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent = new Intent(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            Uri uri = Uri.parse("file://" + file.toString());
            intent.setDataAndType(uri, type);
        } else {
            String authority;
            Uri uri;
            authority = "com.iqiyi.comic.update.UpdateFileProvider";
            uri = FileProvider.getUriForFile(context, authority, file);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        notificationManager.cancel(1);
    }

}
