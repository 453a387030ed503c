/*
 * Checks a remote configuration for a downloadable zip bundle. When the device is on Wi-Fi and the
 * entry's validity window and version allow it, the zip is saved to the cache, unpacked into a
 * "spring" folder, and the folder path and version are recorded in SettingsStore. checkUpdate
 * fetches and parses the config on an io thread, stores url and version in static fields, and
 * decides on the main thread whether to call download. download passes to realDownload, which
 * streams the zip, calls upZipFile and then saveResult. getDownloadResult and getJsonResult later
 * read the stored path back and list the unpacked files as Uris.
 */
package com.iqiyi.acg.rn.dynamic;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class EggDownLoadManager {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Single shared instance, created lazily by get() and reused by every caller afterwards.
     */
    static EggDownLoadManager mIns;

    /**
     * Assigned only in download, and read by every SettingsStore helper and path builder below.
     */
    Context mContext;

    /**
     * The url and version are written from the first config entry on the io thread. download and
     * the final saveResult read them afterwards.
     */
    static String url = "";
    static long version;

    /**
     * mDownloadDisposable stays non-null while a download runs, which blocks parallel downloads.
     * mDisposable lets a new checkUpdate cancel the previous one.
     */
    private Disposable mDownloadDisposable, mDisposable;

    ApiACGServer apiACGServer;

    private EggDownLoadManager() {
        apiACGServer = ApiFactory.createService(ApiACGServer.class, "");
    }

    public static EggDownLoadManager get() {
        if (mIns == null)
            mIns = new EggDownLoadManager();
        return mIns;
    }

    public void checkUpdate(final Context context) {
        logPrintI("checkUpdate , === 活动请求 ===");
        // Nothing is fetched or downloaded unless Wi-Fi is connected.
        if (!NetUtils.isWifiConnected(context)) {
            logPrintW("checkUpdate , === no wifi connect and download break !!! ===");
            return;
        }
        // Cancels an earlier check still in flight, so only the latest config result reaches
        // onNext.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        Observable.create(new ObservableOnSubscribe<EggUpdateNBeanValue>() {
            @Override
            public void subscribe(ObservableEmitter<EggUpdateNBeanValue> emitter) throws Exception {
                Response<EggUpdateNBean> response = null;
                Exception exception = null;
                // A thrown network error leaves response null, which the next check turns into the
                // "fail" error.
                try {
                    response = apiACGServer.getUpdateInfo("comic-rn-operate-data").execute();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // A missing or unsuccessful body becomes "fail". A present but empty value string
                // becomes "empty", and either way no download starts.
                if (response == null || !response.isSuccessful()
                        || response.body() == null || response.body().data == null) {
                    exception = new Exception("fail");
                } else if (response.body().data.value.isEmpty()) {
                    exception = new Exception("empty");
                }
                // Skips emitting once the subscriber is gone, for example after a newer
                // checkUpdate disposed this one.
                if (emitter.isDisposed()) {
                    logPrintW("checkUpdate , === isDisposed return ===");
                    return;
                }
                if (exception != null) {
                    emitter.onError(exception);
                    emitter.onComplete();
                } else {
                    String value = response.body().data.value;
                    LogUtils2.printLog(Log.DEBUG, TAG, "checkUpdate , value = " + value);
                    // The value field holds a JSON array as a string, so it is parsed a second
                    // time with a TypeToken for the generic list type.
                    Type type = new TypeToken<ArrayList<EggUpdateNBeanValue>>(){}.getType();
                    ArrayList<EggUpdateNBeanValue> data = new Gson().fromJson(value, type);
                    // An empty array completes without onNext, so nothing is downloaded or
                    // cleared.
                    if (data == null || data.isEmpty()) {
                        emitter.onComplete();
                        return;
                    }
                    // Only the first entry is used.
                    EggUpdateNBeanValue dataValue = data.get(0);
                    EggUpdateNBeanValue.Content valueData = dataValue.content;
                    version = valueData.version;
                    url = valueData.url;
                    emitter.onNext(dataValue);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EggUpdateNBeanValue>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(EggUpdateNBeanValue value) {
                        LogUtils2.printLog(Log.DEBUG, TAG, "onNext , == ");
                        EggUpdateNBeanValue.Content valueData = value.content;
                        version = valueData.version;
                        String ifValid = valueData.ifValid;
                        long startTime = valueData.startTime; //second
                        long endTime = valueData.endTime; //second
                        long current = System.currentTimeMillis() / 1000;
                        // All four must hold: ifValid is exactly "true", the current time in
                        // seconds lies strictly between startTime and endTime, and version is
                        // newer than the stored one. For example, with start 1000, end 2000, now
                        // 1500, version 3 and stored version 2, the download starts.
                        if ("true".equals(ifValid) && current > startTime && current < endTime && version > getDownloadVersion()) {
                            // Resets this flag to false before a fresh bundle is fetched.
                            SettingsStore.getInstance(context).putBoolean("spring_egg_start_record", false);
                            download(context);
                        } else {
                            // Invalid entries, and times outside the window, clear the stored path
                            // and set the version to 0. A later valid entry with any version above
                            // 0 will then download again.
                            if (!"true".equals(ifValid)) {
                                saveResult("", 0);
                                logPrintW("checkUpdate, break download ---- not match , ifValid = " + ifValid);
                            } else if (current >= startTime && current <= endTime) {
                                // The window is open but this version is already stored, so the
                                // existing result is kept.
                                if (version <= getDownloadVersion()) {
                                    logPrintW("checkUpdate, break download ---- not match , version = " + version + " !> " + getDownloadVersion());
                                } else {
                                    logPrintW("checkUpdate, break download ---- ??? ");
                                }
                            } else {
                                saveResult("", 0);
                                logPrintW("checkUpdate, break download ---- not match , time = " + current);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        logPrintW("onError , message = " + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        logPrintI("onComplete , === ");
                    }
                });
    }

    /**
     * Needs a non-empty url from a prior checkUpdate parse, and a save path built from the context
     * stored here.
     */
    private void download(Context context) {
        mContext = context;
        if (TextUtils.isEmpty(url)) {
            logPrintW("download , url is empty !!!");
            return;
        }
        String downloadPath = getSavePath();
        if (TextUtils.isEmpty(downloadPath)) {
            logPrintW("download , downloadPath is empty !!!");
            return;
        }
        logPrintI("download , download start!!!");
        realDownload(url, downloadPath);

    }

    private void realDownload(final String url, final String savePath) {
        // Returns at once while another download is still subscribed.
        if (mDownloadDisposable != null && !mDownloadDisposable.isDisposed())
            return;
        logPrintI("download , realDownload start!!!");

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The zip sits beside the spring folder, at <cache>/comic/spring.zip. Missing
                // parent directories are created first.
                File file = new File(getZipath());
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                HttpURLConnection conn;
                try {
                    URL readUrl = new URL(url);
                    conn = (HttpURLConnection) readUrl.openConnection();
                    conn.connect();
                } catch (Exception exception) {
                    emitter.onError(exception);
                    return;
                }
                FileOutputStream fileOutputStream = null;
                InputStream is = null;
                try {
                    // Progress is the percentage of bytes read so far, truncated. For example, 512
                    // of 2048 bytes gives 25. At most one value is emitted per 30 ms, and the
                    // first read is always reported.
                    int contentLength = conn.getContentLength();
                    is = conn.getInputStream();
                    fileOutputStream = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    int readLen = 0;
                    int currentState;
                    long recordTime = -1;
                    // progress is reported before checking for the end, so the final read is reported too
                    while (true) {
                        len = is.read(buffer);
                        readLen += len;
                        currentState = (int) (((float) readLen / (float) contentLength) * 100);
                        if (recordTime == -1 || System.currentTimeMillis() - recordTime >= 30) {
                            emitter.onNext(currentState);
                            recordTime = System.currentTimeMillis();
                        }
                        // read returns -1 at end of stream, which ends the loop before any write.
                        if (len <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, len);
                    }

                    // Extraction runs only after the whole body is read. It stays inside the try,
                    // so unzip failures also reach onError.
                    upZipFile(file, getSavePath());
                    emitter.onComplete();
                } catch (Exception exception) {
                    emitter.onError(exception);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDownloadDisposable = d;
                        logPrintI("realDownload , onSubscribe !!!");
                    }

                    @Override
                    public void onNext(Integer value) {
                        logPrintI("realDownload , onNext = " + value);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Schedules the extraction folder for deletion when the VM exits, rather
                        // than deleting it now.
                        File file = new File(savePath);
                        if (file.exists())
                            file.deleteOnExit();
                        // Clearing the disposable lets the next realDownload run. The stored
                        // result is then reset to empty path and version 0.
                        mDownloadDisposable.dispose();
                        mDownloadDisposable = null;
                        t.printStackTrace();
                        saveResult("", 0);
                        logPrintW("realDownload , onError = " + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        mDownloadDisposable.dispose();
                        mDownloadDisposable = null;
                        // Records the folder and the parsed version, so a later check with the
                        // same version skips the download.
                        saveResult(getSavePath(), version);
                        logPrintI("realDownload , onComplete !!!");
                    }
                });
    }

    /**
     * An empty path with version 0 marks that no usable bundle exists.
     */
    private void saveResult(String path, long version) {
        logPrintI("saveResult , path = " + path + ", " + version);
        SettingsStore.getInstance(mContext).putString("comic_spring_path", path);
        SettingsStore.getInstance(mContext).putLong("comic_spring_version", version);
    }

    public String getDownloadPath() {
        return SettingsStore.getInstance(mContext).getString("comic_spring_path");
    }

    /**
     * Lists only the direct children of the stored folder, one Uri per entry including subfolders.
     * Returns an empty list when no path is stored or the folder is missing.
     */
    public ArrayList<Uri> getDownloadResult() {
        ArrayList<Uri> list = new ArrayList<>();
        String path = getDownloadPath();
        if (path == null || path.isEmpty())
            return list;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                list.add(Uri.fromFile(child));
            }
            logPrintI("getDownloadResult ----  = " + list.size());
        }
        return list;
    }

    /**
     * Wraps each Uri as an object with a single "uri" key. If a JSONException occurs, the entries
     * added so far are returned.
     */
    public JSONArray getJsonResult() {
        ArrayList<Uri> list = getDownloadResult();
        JSONArray array = new JSONArray();
        try {
            for (Uri uri : list) {
                JSONObject object = new JSONObject();
                object.put("uri", uri.toString());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The "I" helper logs at DEBUG and the "W" helper logs at INFO.
     */
    private void logPrintI(String msg) {
        LogUtils2.printLog(Log.DEBUG, TAG, msg);
    }

    private void logPrintW(String msg) {
        LogUtils2.printLog(Log.INFO, TAG, msg);
    }

    private long getDownloadVersion() {
        return SettingsStore.getInstance(mContext).getLong("comic_spring_version");
    }

    /**
     * Uses the external cache directory when external storage is emulated, and the internal cache
     * otherwise. The result ends with a separator, as in <cache>/comic/spring/.
     */
    private String getSavePath() {
        String sdcardPath;
        if (Environment.isExternalStorageEmulated()) {
            sdcardPath = mContext.getExternalCacheDir() +
                    File.separator + "comic" + File.separator + "spring" + File.separator;
        } else {
            sdcardPath = mContext.getCacheDir() + File.separator + "comic" + File.separator + "spring" + File.separator;
        }
        return sdcardPath;
    }

    private String getZipath() {
        String sdcardPath;
        if (Environment.isExternalStorageEmulated()) {
            sdcardPath = mContext.getExternalCacheDir() +
                    File.separator + "comic" + File.separator + "spring.zip";
        } else {
            sdcardPath = mContext.getCacheDir() + File.separator + "comic" + File.separator + "spring.zip";
        }
        return sdcardPath;
    }

    /**
     * Deletes children depth-first so each directory is empty before its own delete. A plain file
     * is deleted directly, which is how the zip is removed after extraction.
     */
    private void deleteDir(File dir) {
        if (!dir.exists())
            return;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                dir.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
        }
        dir.delete();
    }

    /**
     * Wipes and recreates the target folder, then extracts each entry through a 1 KB buffer.
     * Directory entries only create folders. The zip itself is deleted once every entry is
     * processed.
     */
    private void upZipFile(File zipFile, String folderPath) throws IOException {
        File desDir = new File(folderPath);
        if (desDir.exists()) {
            deleteDir(desDir);
        }
        desDir.mkdir();
        ZipFile zf = new ZipFile(zipFile);
        int total = 0, success = 0;
        try {
        Enumeration<?> entries = zf.entries();
        if (entries == null) {
            logPrintW("upZipFile start, zList is null !!!");
            return;
        }
        ZipEntry entry;
        byte buffer[] = new byte[1024];
        logPrintI("upZipFile start --- ");
        while (entries.hasMoreElements()) {
            total++;
            entry = ((ZipEntry) entries.nextElement());
            // An entry such as "../x" resolves outside the target folder and aborts the whole
            // extraction with an IOException.
            if (!isInsideDir(desDir, new File(folderPath, entry.getName()))) {
                zf.close();
                throw new IOException("zip entry outside of target dir: " + entry.getName());
            }
            if (entry.isDirectory()) {
                getRealFileName(folderPath, entry.getName()).mkdirs();
                continue;
            }
            // The folder was just wiped, so this only skips a repeated name within the same
            // archive, and the first copy wins.
            if (getRealFileName(folderPath, entry.getName()).exists()) {
                continue;
            }
            OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, entry.getName())));
            InputStream is = null;
            try {
                is = new BufferedInputStream(zf.getInputStream(entry));
                int readLen;
                while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, readLen);
                }
            } finally {
                if (is != null) {
                    is.close();
                }
                os.close();
            }
            success++;
        }
        } finally {
            zf.close();
        }
        logPrintI("upZipFile complete, total = " + total + "" + success + "");
        deleteDir(zipFile);
    }


    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator suffix stops
     * a sibling such as /c/spring2/a from matching the directory /c/spring.
     */
    private boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }

    /**
     * Splits the entry name on "/", the zip path separator, and nests each segment under baseDir,
     * creating the intermediate folders. For example, "img/a/b.png" becomes baseDir/img/a/b.png
     * after creating baseDir/img/a.
     */
    private File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);// 上级目录
        String substr = null;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes(""), "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);//多层级目录创建

            }
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length - 1];//最终文件名
            try {
                substr = new String(substr.getBytes(""), "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            return ret;
        } else {//只有单层级，直接在上级目录创建文件
            ret = new File(ret, absFileName);
        }

        return ret;
    }
}
