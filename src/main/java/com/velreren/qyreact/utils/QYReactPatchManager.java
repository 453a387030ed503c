/*
 * Keeps React Native bundles under an internal "rn" directory current: a singleton asks a server
 * for a patch list, downloads bundles that are newer or fail verification as zips, and unpacks
 * them into per-id directories. checkBundle first ensures the base bundle, restoring it from a
 * legacy "rnbase" copy or from assets, then sends the request whose "patches" array feeds
 * checkDownloadRule. That method records signatures in sigMap and pending versions in
 * remotePatchPendingMap, then starts verified downloads that BundleDownloadCallBack completes.
 * When a host for the id is active, the callback stages ".temp" index files and lists the id in
 * the "rn_temp_bizids" preference; the getInstance call that creates the singleton renames them
 * into place, unless the app version changed, which wipes the whole directory instead.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;
import com.iqiyi.video.download.filedownload.downloader.FileDownloader;
import com.velreren.qyhotfix.download.FileVerifier;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.core.QYReactEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class QYReactPatchManager {

    /**
     * Signature that checkBaseBundle and prepareBaseBundle pass to FileVerifier.verify for the
     * local base bundle; a mismatch leads to the file being replaced.
     */
    private static final String BASE_BUNDLE_SIG = "GBQYYUGAl/9xawpuEeigDaEqMSUi3yO+qqaw+xMoulgsh7poX5ofXG8m8FfsrqmsGQJo+QyyQcAz4Ci+oX5u/OBCpL24JLRR0mwvmX2BSfdl5jVXK4pn6h4FTIYBsC9Pyxpob7bOdQkKQIIs10unEZy2wJhX4aMFD7r0qs7DNkw=";
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static QYReactPatchManager manager;
    /**
     * Cache of bundle id to its index.android.js path, filled on first lookup in getFilePath;
     * entries are never removed, which is consistent because mRNDir never changes once set.
     */
    private HashMap<String, String> pathMap = new HashMap<>();
    /**
     * Signature per bundle id from the latest patch list; isBundleReady reads it, and an id with
     * no entry yields null, which makes isBundleUnModified return false.
     */
    private HashMap<String, String> sigMap = new HashMap<>();
    /**
     * Versions whose download has started but not yet unpacked; onComplete removes the entry only
     * after a successful unzip.
     */
    private HashMap<String, Integer> remotePatchPendingMap = new HashMap<>();

    /**
     * Package name to platform id; getPlatformId returns null for any other package.
     */
    private HashMap<String, String> platfromMap = new HashMap<>();
    /**
     * Absolute path of the "rn" directory, computed once by getRNDir and reused afterwards.
     */
    private String mRNDir;

    private QYReactPatchManager() {
        platfromMap.put("com.velreren.video", "10");
        platfromMap.put("tv.pps.mobile", "5");
    }

    /**
     * Walks the server's patch entries and starts a download for each id that needs one; a
     * JSONException on any entry (missing "id", "sig", "version" or "download") ends the whole
     * loop, so later entries are skipped. Example: stored version 3 and server version 4 gives
     * updated true and a download; stored 4, server 4 and files that verify gives no download.
     */
    private void checkDownloadRule(Context context, JSONArray list) {
        if (list == null || list.length() == 0) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject obj = list.getJSONObject(i);
                String id = obj.getString("id");
                // Rejects ids whose directory or zip path would resolve outside the rn directory,
                // such as ids containing "..".
                if (!isBizPathInRNDir(context, id)) {
                    QYReactLog.e("checkDownloadRule: invalid bundle id: ", id);
                    continue;
                }
                String sig = obj.getString("sig");
                int version = obj.getInt("version");
                // Stored before the assets check so isBundleReady can verify this id even when no
                // download follows.
                sigMap.put(id, sig);
                // The packaged asset is at least as new as the server's version, so nothing is
                // fetched.
                if (isAssetsBundleNew(context, id, version)) {
                    continue;
                }
                // Last version recorded by onComplete under the id as key; 0 when nothing was ever
                // downloaded.
                int localVersion = SharedPreferencesFactory.get(context, id, 0);
                boolean updated = version > localVersion;
                if (updated) {
                    QYReactLog.d("bundle version updated, version:", version, "localVersion:", localVersion);
                }
                boolean bundleReady = isBundleReady(id, context);
                // A missing or failing bundle is fetched even without a version change, e.g.
                // server 5, stored 5, but index.android.js deleted.
                if (updated || !bundleReady) {
                    QYReactLog.d("isBundleReady:", bundleReady, ",id:", id);
                    // Recorded before the download so getPendingPatchVersion reports it while the
                    // transfer is in progress.
                    this.remotePatchPendingMap.put(id, version);
                    String unique = id + ".bundle";
                    String download = obj.getString("download");
                    startDownload(context, id, download, unique, sig, version);
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
                QYReactLog.e("checkDownloadRule: json failed: ", e.getMessage());
                return;
            }
        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling such
     * as "rnx" from matching the prefix "rn". Returns false for an empty id or when a path cannot
     * be resolved.
     */
    private boolean isBizPathInRNDir(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            String base = new File(getRNDir(context)).getCanonicalPath() + File.separator;
            return new File(getBizPath(context, id)).getCanonicalPath().startsWith(base)
                    && new File(getZipPath(context, id)).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the asset named toFile into destFile through a "_tmp" sibling, so an IOException
     * partway through leaves the previous destFile in place; any IOException gives false.
     */
    private static boolean copyAssetsToFile(String toFile, String destFile, Context context) {
        QYReactLog.d("prepareBaseBundle begin:", destFile);
        String tempDest = destFile + "_tmp";
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(toFile);
            File temp = new File(tempDest);
            File parent = temp.getParentFile();
            // Missing parent directories are created so the FileOutputStream can open the temp
            // file.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            File realDest = new File(destFile);
            deleteFile(realDest);
            temp.renameTo(realDest);
            QYReactLog.d("prepareBaseBundle end:", destFile);
            return true;
        } catch (IOException e) {
            QYReactLog.e("copyAssetsToFile fail", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return false;
    }

    /**
     * Byte-for-byte copy that overwrites newPath; returns false on any IOException, and errors
     * while closing are ignored.
     */
    private boolean copyFile(String oldPath, String newPath) {
        InputStream oldFileInputStream = null;
        OutputStream newFileOutputStream = null;
        try {
            newFileOutputStream = new FileOutputStream(newPath);
            File oldFile = new File(oldPath);
            oldFileInputStream = new FileInputStream(oldFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = oldFileInputStream.read(buffer)) != -1) {
                newFileOutputStream.write(buffer, 0, byteRead);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (newFileOutputStream != null) {
                    newFileOutputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (oldFileInputStream != null) {
                    oldFileInputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }


    /**
     * Recursive delete: a file is removed directly, and a directory is emptied depth-first and
     * then removed; a path that does not exist is left alone.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File file1 : files) {
                deleteFile(file1);
            }
            file.delete();
        }
    }


    /**
     * Applies staged updates: for each id listed in "rn_temp_bizids", any index.android.js.temp
     * and index.android.headinfo.temp replace their live files, and then the list is cleared.
     * Malformed JSON leaves the list unchanged. An id listed twice is harmless, because on the
     * second pass the temp files are already gone.
     */
    private void doMoveTempFiles(Context context) {
        String json = SharedPreferencesFactory.get(context, "rn_temp_bizids", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String bizId = array.getString(i);
                // Runs during getInstance's own initPathMap call; manager is already assigned by
                // then, so this returns the same instance rather than building another.
                String bizPath = getInstance(context).getBizPath(context, bizId);
                File oldJs = new File(bizPath + "/index.android.js");
                File tempJs = new File(bizPath + "/index.android.js.temp");
                if (tempJs.exists()) {
                    FileUtils.deleteFile(oldJs);
                    FileUtils.renameFile(tempJs, oldJs, true);
                    QYReactLog.i("Rename temp file");
                }
                File oldHeadinfo = new File(bizPath + "/index.android.headinfo");
                File tempHeadinfo = new File(bizPath + "/index.android.headinfo.temp");
                if (tempHeadinfo.exists()) {
                    FileUtils.deleteFile(oldHeadinfo);
                    FileUtils.renameFile(tempHeadinfo, oldHeadinfo, true);
                }
            }
            SharedPreferencesFactory.set(context, "rn_temp_bizids", "");
        } catch (JSONException e) {

        }
    }

    /**
     * Only the first caller's context is used for initPathMap; later calls return the existing
     * instance.
     */
    public synchronized static QYReactPatchManager getInstance(Context context) {
        if (manager == null) {
            // Assigned before initPathMap so that the nested getInstance call in doMoveTempFiles
            // finds this instance.
            manager = new QYReactPatchManager();
            manager.initPathMap(context);
        }
        return manager;
    }

    /**
     * When the app's version name differs from "rn_app_version" (including the first run, where
     * the stored default is "0"), the whole rn directory is deleted and the new version is saved.
     * Otherwise, staged temp files are moved into place.
     */
    private void initPathMap(Context context) {
        String version = PackageUtils.getVersionName(context);
        String appV = SharedPreferencesFactory.get(context, "rn_app_version", "0");
        if (!TextUtils.equals(version, appV)) {
            File file = new File(getRNDir(context));
            deleteFile(file);
            SharedPreferencesFactory.set(context, "rn_app_version", version, true);
        } else {
            doMoveTempFiles(context);
        }
    }

    /**
     * True when the bundle packaged in assets is at least as new as the server's version: an asset
     * at 7 with a server at 7 gives true, and a server at 8 gives false. A parse failure gives
     * false, so the remote rules then decide.
     */
    private boolean isAssetsBundleNew(Context context, String id, int version) {
        String path = "assets://" + id + ".bundle";
        BundleInfo info = BundleInfo.parseBundle(context, path);
        if (info == null) {
            QYReactLog.d("bundle parse error,bundle path:", path);
            return false;
        }
        return version <= info.getVersion();
    }

    private boolean isBundleExist(String id, Context context) {
        String filePath = getFilePath(id, context);
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath).exists();
        }
        return false;
    }

    /**
     * False for an empty path or signature; otherwise the result of FileVerifier.verify.
     */
    private boolean isBundleUnModified(String filePath, String sig, Context context) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(sig)) {
            return false;
        }
        return FileVerifier.verify(filePath, sig);
    }

    private boolean isZipExist(String id, Context context) {
        String zipPath = getZipPath(context, id);
        return new File(zipPath).exists();
    }

    /**
     * Downloads to the zip path plus "_tmp" with signature verification, not over mobile networks,
     * and with start and progress callbacks turned off. The callback later renames the finished
     * file to the zip path.
     */
    private void startDownload(final Context context, final String id, String download,
                               String unique, String sig, int version) {
        String oldPath = getZipPath(context, id);
        FileDownloadObject obj = new FileDownloadObject(download, unique + "_tmp", oldPath + "_tmp");
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = true;
        config.verifyWay = 1;
        config.verifySign = sig;
        config.type = 2;
        config.allowedInMobile = false;
        config.setNeedDownloadingCallback(false);
        config.setNeedStartCallback(false);
        obj.mDownloadConfig = config;
        FileDownloader.addDownloadTask(context, obj, new BundleDownloadCallBack(oldPath, id, version, context, getBizPath(context, id)));
        QYReactLog.d("startDownload: obj.id = ", download, ", download to path ", obj.getDownloadPath());
    }

    /**
     * A missing base file is prepared; a present one that fails the signature check is deleted
     * first, so prepareBaseBundle then takes its missing-file branch.
     */
    public void checkBaseBundle(Context context) {
        String filePath = getFilePath(QYReactConstants.KEY_BASE, context);
        File file = new File(filePath);
        if (!file.exists()) {
            prepareBaseBundle(context);
            return;
        }
        if (!isBundleUnModified(filePath, BASE_BUNDLE_SIG, context)) {
            deleteFile(file);
            prepareBaseBundle(context);
        }
    }

    /**
     * The base bundle is checked on every device, but low-performance devices stop there without
     * asking the server. Request or JSON failures are only logged.
     */
    public void checkBundle(@NonNull final Context activity, @NonNull String bizId, @NonNull String bundleVersion) {
        checkBaseBundle(activity);
        if (DeviceUtil2.isLowPerfDevice(activity)) {
            return;
        }
        PatchUtil.buildBundleRequest(activity, bizId, bundleVersion).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                QYReactLog.e("onFailure: rn patch visit failed: ", httpException.getMessage());
            }

            @Override
            public void onResponse(String responseObj) {
                QYReactLog.d("onResponse: ", responseObj);
                try {
                    JSONObject response = new JSONObject(responseObj);
                    JSONArray list = response.getJSONArray("patches");
                    checkDownloadRule(activity, list);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    QYReactLog.e("onResponse: json failed: ", e.getMessage());
                }
            }
        });
    }

    /**
     * No validation of bundle_id happens here; checkDownloadRule screens ids through
     * isBizPathInRNDir before using them.
     */
    public String getBizPath(Context context, String bundle_id) {
        return getRNDir(context) + "/" + bundle_id;
    }

    /**
     * Example: id "foo" gives "<rn>/foo/index.android.js", cached for later calls.
     */
    public String getFilePath(String id, Context context) {
        if (pathMap != null && pathMap.containsKey(id)) {
            return pathMap.get(id);
        } else {
            String bizPath = getBizPath(context, id);
            String filePath = bizPath + "/index.android.js";
            pathMap.put(id, filePath);
            return filePath;
        }
    }

    public int getPendingPatchVersion(String id) {
        Integer version = remotePatchPendingMap.get(id);
        if (version != null) {
            return version;
        }
        return 0;
    }

    public String getPlatformId(Context context) {
        if (context != null) {
            return platfromMap.get(context.getPackageName());
        }
        return null;
    }


    /**
     * The directory comes from the original context on the first call; contexts passed later do
     * not change it.
     */
    public String getRNDir(Context context) {
        if (TextUtils.isEmpty(mRNDir)) {
            mRNDir = StorageCheckor.getInternalDataFilesDir(BaseLineService.getOriginalContext(context), "rn").getAbsolutePath();
        }
        return mRNDir;
    }

    /**
     * Ensures "<rn>/temp/" exists and returns "<rn>/temp/<bizId>"; the bizId directory itself is
     * not created here.
     */
    public String getTempBizPath(Context context, String bizId) {
        String path = getRNDir(context) + "/temp/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + bizId;
    }

    /**
     * Example: id "foo" gives "<rn>/foo/foo.zip".
     */
    public String getZipPath(Context context, String id) {
        return getBizPath(context, id) + "/" + id + ".zip";
    }

    /**
     * Ready only when index.android.js exists and either no zip exists and the JS matches the id's
     * signature, or the zip matches the signature and PatchUtil.verifyBundleCrc accepts the zip
     * against the JS. A missing JS file or an unknown signature gives false.
     */
    public boolean isBundleReady(String id, Context context) {

        boolean bundleExist = isBundleExist(id, context);
        boolean zipExist = isZipExist(id, context);
        if (bundleExist) {
            if (!zipExist) {
                return isBundleUnModified(getFilePath(id, context), sigMap.get(id), context);
            } else {
                String zipPath = getZipPath(context, id);
                if (isBundleUnModified(zipPath, sigMap.get(id), context)) {
                    return PatchUtil.verifyBundleCrc(zipPath, getFilePath(id, context));
                }
            }
        }
        return false;
    }

    /**
     * When the base file is missing, it is copied from a legacy "rnbase" file if present;
     * otherwise the packaged asset is parsed and copied, and its version is stored. When the base
     * file exists but fails the signature, it is replaced from the legacy file if there is one.
     * Every other case returns true.
     */
    public boolean prepareBaseBundle(Context context) {
        String base = getFilePath(BizId.base.name(), context);
        File baseFile = new File(base);
        String olds = getFilePath("rnbase", context);
        File oldRNFile = new File(olds);

        if (!baseFile.exists()) {
            if (oldRNFile.exists()) {
                return copyFile(olds, base);
            } else {
                BundleInfo bundleInfo = BundleInfo.parseBundle(context, "assets://" + QYReactConstants.BUNDLE_BASE);
                if (bundleInfo == null) {
                    QYReactLog.e("prepareBaseBundle faile:base.bundle parse error");
                    return false;
                }
                boolean b = copyAssetsToFile(QYReactConstants.BUNDLE_BASE, base, context);
                if (b) {
                    // Saved under the same preference key that checkDownloadRule reads for an id
                    // equal to this name, so later server versions are compared against the
                    // asset's version.
                    SharedPreferencesFactory.set(context, BizId.base.name(), bundleInfo.getVersion());
                }
                return b;
            }
        } else {
            if (!isBundleUnModified(base, BASE_BUNDLE_SIG, context) && oldRNFile.exists()) {
                deleteFile(baseFile);
                return copyFile(olds, base);
            }
            return true;
        }
    }

    public void removePendingPatch(String id) {
        remotePatchPendingMap.remove(id);
    }


    /**
     * Completes one bundle download: it moves the zip into place, unpacks it into the live or a
     * temp directory, and records the version. Each terminal callback unregisters this listener.
     */
    static class BundleDownloadCallBack implements FileDownloadListener {

        String destPath;
        String bizId;
        int version;
        /**
         * Held weakly so a pending download does not keep the context alive; if the context has
         * been collected, onComplete does not record the version.
         */
        WeakReference<Context> contextWeakReference;
        /**
         * Not final because onComplete redirects it to the temp path when a host is in use.
         */
        String bizDir;

        public BundleDownloadCallBack(String destPath, String bizId, int version, Context context, String bizDir) {
            this.destPath = destPath;
            this.bizId = bizId;
            this.version = version;
            contextWeakReference = new WeakReference<Context>(context);
            this.bizDir = bizDir;
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            File file = new File(fileDownloadObject.getDownloadPath());
            deleteFile(file);
            FileDownloader.unregisterDownloadCallback(fileDownloadObject.getId(), this);

        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            // Reports about one in 1000 successful downloads, when nextInt(1000) returns 0.
            int abLong = new Random().nextInt(1000);
            if (abLong == 0) {
                QYReactPerfMonitor.postDownloadSuccess(QyContext.getAppContext(), bizId, String.valueOf(version));
            }
            // The previous zip is removed and the downloaded "_tmp" file takes its path.
            File delTag = new File(destPath);

            deleteFile(delTag);
            File temp = new File(fileDownloadObject.getDownloadPath());
            temp.renameTo(delTag);

            // "rnbase" is always treated as in use; any other id counts as in use when QYReactEnv
            // has a host for it.
            boolean isStable;
            // 检查当前业务线是否有激活的Host
            if ("rnbase".equals(bizId) ||
                    QYReactEnv.getReactHostByBizId(bizId) != null) {
                isStable = true;
            } else {
                isStable = false;
            }
            if (isStable) {
                QYReactLog.i("host is Using, unpack to temp path");
                // Unpacks into "<rn>/temp/<id>" so the files of the running host are left
                // untouched.
                bizDir = QYReactPatchManager.getInstance(QyContext.getAppContext()).getTempBizPath(QyContext.getAppContext(), bizId);
            }
            boolean isUnziped = PatchUtil.unpackZipBundle(destPath, bizDir, null);
            if (isStable) {

                String oldPath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getBizPath(QyContext.getAppContext(), bizId);
                String oriJsPath = bizDir + "/index.android.js";
                // Staged beside the live file with a ".temp" suffix; doMoveTempFiles swaps it in
                // when the singleton is next created.
                String oldJsPath = oldPath + "/index.android.js.temp";
                //Copy文件到待更新Temp路径
                boolean success = FileUtils.copyToFile(new File(oriJsPath), new File(oldJsPath));

                // The headinfo copy result is not checked; only the JS copy decides success.
                String oriHeadInfoPath = bizDir + "/index.android.headinfo";
                String oldHeadInfoPath = oldPath + "/index.android.headinfo.temp";
                FileUtils.copyToFile(new File(oriHeadInfoPath), new File(oldHeadInfoPath));
                // Returns before the version is stored, so the id stays pending.
                if (!success) {
                    QYReactLog.i("copy temp file error");
                    FileDownloader.unregisterDownloadCallback(fileDownloadObject.getId(), this);
                    return;
                }
                //删除该业务线Temp解压目录
                FileUtils.deleteFiles(new File(bizDir));
                //将bizId添加到新bizIds列表中
                String json = SharedPreferencesFactory.get(QyContext.getAppContext(), "rn_temp_bizids", "");
                // The id is appended to the staged list; appending it again on a later download is
                // harmless to doMoveTempFiles.
                JSONArray array;
                try {
                    QYReactLog.i("bizIds: ", json);
                    if (TextUtils.isEmpty(json)) {
                        array = new JSONArray();
                    } else {
                        array = new JSONArray(json);
                    }
                    array.put(bizId);
                    QYReactLog.i("added bizIds: ", array.toString());
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "rn_temp_bizids", array.toString());
                } catch (JSONException ex) {

                }

            }
            // The version is stored only after a successful unzip with the context still alive;
            // for staged ids it is stored now, although the swap happens later.
            if (isUnziped && contextWeakReference.get() != null) {
                QYReactLog.d("bundle download complete,path:", destPath, ",version:", version);
                QYReactPatchManager.getInstance(contextWeakReference.get()).removePendingPatch(bizId);
                SharedPreferencesFactory.set(contextWeakReference.get(), bizId, version);
            }
            FileDownloader.unregisterDownloadCallback(fileDownloadObject.getId(), this);

        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {

        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            // Removes the partial "_tmp" download.
            File file = new File(fileDownloadObject.getDownloadPath());
            deleteFile(file);
            FileDownloader.unregisterDownloadCallback(fileDownloadObject.getId(), this);
        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {

        }
    }

}
