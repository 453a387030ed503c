/*
 * Checks for an app upgrade against the cloud configuration, opens the update screen, downloads
 * the APK in the background with a progress notification, and starts the system installer only
 * when the archive's package name and signatures match the running app. A process-wide singleton
 * registered on EventBus also turns settings and cache events into update checks or cache
 * cleaning. Checks go fetchAndCheckUpdate, the cloud config request, then an emitter and observer
 * pair that both receive this manager; a cached upgradeItem short-circuits later checks until
 * cancelUpdate or a new request clears it. Downloads go downloadApk2, getUpdateDir, downloadFile,
 * installApk, sharing the notification fields and downloadDisposable.
 */
package com.iqiyi.acg.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.R;
import com.iqiyi.acg.cache.CacheCleaner;
import com.iqiyi.acg.purecomic.db.CacheEvent;
import com.iqiyi.acg.rn.common.HrnSettingEvent;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.cache2.CachePaths;
import com.iqiyi.dataloader.config.CloudConfigManager;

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
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdateManager {

    /**
     * Volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AppUpdateManager instance = null;
    CloudConfigBean cloudConfig;
    /**
     * While non-null, fetchAndCheckUpdate reuses this result instead of requesting cloud config
     * again.
     */
    CloudConfigBean.UpgradeItem upgradeItem;
    Throwable error;
    Disposable checkDisposable;
    /**
     * Holds the running download's subscription; downloadApk2 and downloadFile both return early
     * while it is active, so only one download runs at a time.
     */
    private Disposable downloadDisposable;
    private Disposable updateDisposable;
    /**
     * Seeded with an empty UpgradeItem, so a BehaviorSubject subscriber receives a value at once,
     * even before any check has finished.
     */
    BehaviorSubject<CloudConfigBean.UpgradeItem> upgradeSubject = BehaviorSubject.createDefault(new CloudConfigBean.UpgradeItem());
    /**
     * Both notification fields are set only by downloadApk2 and read later by the download
     * observer and installApk, so downloads must start through downloadApk2.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private AppUpdateManager(){
        // Registration is what lets the two @Subscribe methods below receive events, delivered on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdate(HrnSettingEvent event) {
        Log.i("HrnSettingEvent", "HrnSettingEvent === " + event.getTag());
        // The "UpdateVersion" tag runs a non-silent check, the same as calling checkUpdate2.
        if(event.getTag().equals("UpdateVersion")) {
            Log.i("HrnSettingEvent", " ----update---- ");
            checkUpdate2(AppState.appContext);
        } else if(event.getTag().equals("ClearCache")){
            Log.i("HrnSettingEvent", " ----clear---- ");
            CacheCleaner.getInstance().clean(AppState.appContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicDBEvent(CacheEvent comicDBEvent) {
        if (comicDBEvent != null) {
            if(comicDBEvent.getMessage().equals("ClearCache")) {
                CacheCleaner.getInstance().clean(AppState.appContext);
            }
        }
    }
    public static AppUpdateManager getInstance(){
        if(instance == null){
            synchronized (AppUpdateManager.class){
                if(instance == null){
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes true, so a cached result opens the update screen only when its status equals 2.
     */
    public void silentCheckUpdate2(){
        Logger2.error("zhaomingyuan", "silentCheckUpdate()", new Object[0]);
        fetchAndCheckUpdate(AppState.appContext, true);
    }

    final void startUpdateActivity(Context context, boolean showCancelToast){
        Logger2.error("zhaomingyuan", "checkUpdate.startUpdateActivity()", new Object[0]);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so that
        // case uses the application context plus that flag.
        if(!(context instanceof Activity)){
            Intent i = new Intent(AppState.appContext, AcgUpdateActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ShowCancelToast", showCancelToast);
            AppState.appContext.startActivity(i);
        }else{
            Intent i = new Intent(context, AcgUpdateActivity.class);
            i.putExtra("ShowCancelToast", showCancelToast);
            context.startActivity(i);
        }
    }

    public void checkUpdate2(Context context){
        fetchAndCheckUpdate(context, false);
    }

    private void fetchAndCheckUpdate(final Context context, final boolean showCancelToast) {
        if(upgradeItem != null){
            // Example: a silent check with a cached status of 1 does nothing, while a
            // user-triggered check opens the screen whatever the status; both pass showCancelToast
            // as false.
            if(upgradeItem.status == 2 || !showCancelToast) {
                startUpdateActivity(context, false);
            }
            return;
        }

        CloudConfigManager.getInstance().requestCloudConfig(mCloudConfigBean -> {
            cloudConfig = mCloudConfigBean;
            Logger2.error("zhaomingyuan", "checkUpdate(), mCloudConfigBean = " + cloudConfig, new Object[0]);
            // Each fresh fetch disposes the previous check and clears the result and error, so the
            // new check starts from empty state.
            RxHelper.dispose(checkDisposable);
            upgradeItem = null;
            error = null;

            Observable.create(new UpdateCheckEmitter(AppUpdateManager.this, showCancelToast))
            .compose(RxHelper.<CloudConfigBean.UpgradeItem>ioToMainTransformer())
            .subscribe(new UpdateCheckObserver(AppUpdateManager.this, showCancelToast));
        }, false);
    }

    /**
     * Prefers the emulated external cache, then the internal cache; returns null if neither
     * directory can be prepared, which makes downloadApk2 return without a toast.
     */
    private String getUpdateDir(Context context){
        String sep = File.separator;
        if(Environment.isExternalStorageEmulated()){
            String updateDir = context.getExternalCacheDir() + CachePaths.updateDir + "app" + sep;
            if(prepareDir(updateDir)){
                return updateDir;
            }
        }

        String updateDir = context.getCacheDir() + CachePaths.updateDir + "app" + sep;
        if(prepareDir(updateDir)){
            return updateDir;
        }

        return null;
    }

    /**
     * After this, upgradeItem is null again, so the next check requests cloud config instead of
     * reusing the old result.
     */
    public void cancelUpdate() {
        RxHelper.dispose(checkDisposable);
        RxHelper.dispose(updateDisposable);
        RxHelper.dispose(downloadDisposable);
        upgradeItem = null;
        error = null;
    }

    /**
     * Empties the directory on every call, so starting a download removes APKs left by earlier
     * runs; only direct children are deleted, and failures are only logged, the method still
     * returning true.
     */
    private boolean prepareDir(String path){
        File dir = new File(path);
        if(!dir.exists()){
            return dir.mkdirs();
        }
        if(dir.isFile()){
            return dir.delete() && dir.mkdirs();
        }

        File[] files = dir.listFiles();
        int length = files.length;

        for(int i = 0; i < length; i++){
            File file = files[i];
            if(!file.delete()){
                AcgLog.logNetMessage("Delete Update Cache Failed ==> " + file.getName());
            }
        }

        return true;
    }
    public void downloadApk2(final String url, final Context context){
        Logger2.error("zhaomingyuan", "downloadApk(), url = " + url, new Object[0]);
        if(TextUtils.isEmpty(url)){
            return ;
        }

        // a download is already in progress; its file lives in the update dir
        if(RxHelper.isActive(downloadDisposable)) {
            return;
        }

        // Example: "a/b/app.apk" gives "app.apk"; a url without "/" keeps the whole string because
        // lastIndexOf returns -1.
        final String downloadName = url.substring(url.lastIndexOf("/") + 1);
        final String downloadDir = getUpdateDir(context);

        if(TextUtils.isEmpty(downloadDir)){
            return ;
        }
        // The toast is shown only once the update directory is ready.
        ToastUtils2.showToast(context, "已开始在后台下载，可在通知栏查看进度");

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O notifications need a channel; the builder below uses the same
        // "acg_update" id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//版本兼容
            NotificationChannel channel = new NotificationChannel("acg_update", "示例应用", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = new NotificationCompat.Builder(context, "acg_update");
        notificationBuilder.setContentTitle("升级包下载")
                .setContentText("下载中...")
                .setTicker("正在下载新版本")
                .setVibrate(new long []{0})
                .setSmallIcon(R.mipmap.ic_launcher);
        // The timestamp gives a fresh name, so createNewFile in downloadFile can succeed.
        String downloadPath = downloadDir + "acg_" + System.currentTimeMillis() + "_" + downloadName;
        downloadFile(url, downloadPath);
    }

    private void downloadFile(final String url, final String path) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Repeated here so callers of downloadFile other than downloadApk2 are also limited to one
        // download.
        if(RxHelper.isActive(downloadDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File file = new File(path);
                // createNewFile returns false when the path already exists, which ends the
                // download with an error.
                if (!file.createNewFile()) {
                    emitter.onError(new Exception("can not create update.apk"));
                    return;
                }
                // 下载安装包
                HttpURLConnection connection;

                try {
                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    // Disposing the download disconnects the connection, which unblocks a read
                    // waiting on the network.
                    emitter.setCancellable(connection::disconnect);
                    connection.connect();
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }

                try (InputStream is = connection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                    // getContentLength returns -1 when the length is unknown; the percentage then
                    // turns negative and onNext shows an indeterminate bar.
                    int totalLength = connection.getContentLength();

                    int progress = 0;
                    byte[] buf = new byte[1024];
                    long time = -1;
                    while (true) {
                        if (emitter.isDisposed()) {
                            break;
                        }
                        int increment = is.read(buf);
                        progress += increment;
                        // Example: with totalLength 2048, after the first 1024-byte read progress
                        // is 1024 and the emitted value is 50.
                        int progressCopy = (int) ((progress / (float) totalLength) * 100);
                        // Updates are throttled to one per 30 ms; the first read always emits
                        // because time starts at -1.
                        if (time == -1 || System.currentTimeMillis() - time >= 30) {
                            emitter.onNext(progressCopy);
                            time = System.currentTimeMillis();
                        }

                        // read returns -1 at end of stream, which completes the download.
                        if (increment > 0) {
                            fileOutputStream.write(buf, 0, increment);
                        } else {
                            emitter.onComplete();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    // Errors after disposal are dropped, since RxJava 2 would otherwise route them
                    // to its global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(ex);
                    }
                }
            }
        })
                .compose(RxHelper.<Integer>ioToMainTransformer())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the active-download guards and cancelUpdate can see and
                        // dispose this download.
                        downloadDisposable = d;
                    }

                    @Override
                    public void onNext(Integer value) {
                        // Math.max clamps a negative value to 0, and a negative value also
                        // switches the bar to indeterminate.
                        notificationBuilder.setProgress(100, Math.max(value, 0), value < 0);
                        notificationManager.notify(1, notificationBuilder.build());
                    }

                    @Override
                    public void onError(Throwable e) {

                        File file = new File(path);
                        if (file.exists()) {
                            // deleteOnExit only defers deletion to VM exit; the next prepareDir
                            // call also empties the directory.
                            file.deleteOnExit();
                        }

                        RxHelper.dispose(downloadDisposable);
                        notificationManager.cancel(1);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(downloadDisposable);
                        notificationBuilder.setContentText("下载完成").setProgress(0, 0, false);
                        notificationManager.notify(1, notificationBuilder.build());
                        // The application context works here because installApk adds
                        // FLAG_ACTIVITY_NEW_TASK.
                        installApk(AppState.appContext, path);
                    }
                });
    }

    private void installApk(Context context, String path) {

        File file = new File(path);
        if (context == null || !file.exists() || !file.isFile()) {
            return;
        }

        // A mismatched archive is deleted and its notification removed, so nothing is installed.
        if (!matchesInstalledPackage(context, file)) {
            if (!file.delete()) {
                file.deleteOnExit();
            }
            if (notificationManager != null) {
                notificationManager.cancel(1);
            }
            return;
        }

        Intent intent;
        // Below API 24 a file URI is used; from 24 on a FileProvider content URI with a temporary
        // read grant is needed.
        if (Build.VERSION.SDK_INT < 24){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
        } else{//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "com.iqiyi.comic.update.UpdateFileProvider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // notificationManager was set by downloadApk2 before the download started.
        notificationManager.cancel(1);
    }

    private boolean matchesInstalledPackage(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, ignoring order; any exception, such as
            // NameNotFoundException, also yields false.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }
}
