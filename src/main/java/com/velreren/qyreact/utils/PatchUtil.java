package com.velreren.qyreact.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.container.view.DownloadError;
import com.velreren.qyreact.container.view.ReactViewPresenter;
import com.velreren.qyreact.core.QYReactConstants;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PatchUtil {


    /**
     * Biz id of the newer base bundle, used both as a preference key and as a patch-manager file
     * key; QYReactChecker reads it too.
     */
    public static final String RN_BASE_BIZ_ID = "rnbase";

    /**
     * Builds a GET to the hotfix endpoint whose callback is delivered on a worker thread; an empty
     * uid is sent as qyid "0".
     */
    public static Request<String> buildBundleRequest(@NonNull Context context, @NonNull String uid, @NonNull String patchServer) {
        if (StringUtils.isEmpty(uid)) {
            uid = "0";
        }
        Request.Builder builder = new Request.Builder<String>();
        // Automatic params are disabled, so only the query params listed here are sent.
        builder.disableAutoAddParams()
                .method(Request.Method.GET).url(com.iqiyi.acg.config.ApiConfig.getFusionUrl() + "hotfix/common") // the app's fusion API host (local here)
                .addParam("type", "RN")
                .addParam("platform_id", patchServer)
                .addParam("app_v", PackageUtils.getVersionName(context))
                .addParam("dev_ua", DeviceUtil2.getManufacturerAndModel())
                .addParam("dev_os", DeviceUtil2.getAndroidVersion())
                .addParam("qyid", uid)
                .callBackOnWorkThread();
        return builder.build(String.class);
    }

    /**
     * Requests the patch list and reports the entry whose id equals bizId; callbacks run on the
     * worker thread set in buildBundleRequest. When the network is unavailable it only logs and
     * returns, and when no entry matches bizId the loop ends without calling either callback
     * method.
     */
    public static void getBundleUrl(@NonNull Activity activity,
                                    @NonNull String uid,
                                    @NonNull String patchServer,
                                    String bizId,
                                    final ReactPatchCallback callback) {

        if (!NetworkUtils2.isNetworkAvailable(activity)) {
            QYReactLog.e("network is not available ");
            return;
        }

        buildBundleRequest(activity, uid, patchServer).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException httpException) {

                QYReactLog.e("onFailure: rn patch visit failed: " + httpException.getMessage());
                callback.onFail(new ReactViewPresenter.DownloadResult(false, DownloadError.patch_url_fail,
                        "rn patch visit failed, can not get rn patch info, on error response: " + getExceptionStackTrace(httpException)));
            }

            @Override
            public void onResponse(String response) {
                QYReactLog.d("onResponse: ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONArray throws JSONException when the key is missing, which ends as
                    // patch_parse_fail; an empty array is reported as no_patch_config instead.
                    JSONArray array = json.getJSONArray("patches");
                    if (array == null || array.length() == 0) {
                        callback.onFail(new ReactViewPresenter.DownloadResult(false, DownloadError.no_patch_config,
                                "no_patch_config, get patches json array is null, response str is: " + response));
                        return;
                    }
                    // The first entry whose id equals bizId wins, and bizId must be non-null
                    // because equals is called on it. A missing id, download, version or sig field
                    // throws and is reported as a parse failure.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        String id = temp.getString("id");
                        if (bizId.equals(id)) {
                            String downloadurl = temp.getString("download");
                            PatchInfo patchInfo = new PatchInfo();
                            patchInfo.download = downloadurl;
                            patchInfo.id = id;
                            patchInfo.version = temp.getString("version");
                            patchInfo.sig = temp.getString("sig");
                            callback.onSuccess(patchInfo);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                    QYReactLog.e("onResponse: json failed: ", e.getMessage());
                    callback.onFail(new ReactViewPresenter.DownloadResult(false, DownloadError.patch_parse_fail,
                            "rn patch parse failed: response str is: " + response
                                    + ", exception is: " + getExceptionStackTrace(e)));
                }
            }
        });
    }

    /**
     * Joins e.toString() and every stack frame with no separator, giving one line for the failure
     * messages, e.g. "java.io.IOException: xa.b(C.java:1)" for a single frame.
     */
    public static String getExceptionStackTrace(Exception e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        StringBuilder errorLog = new StringBuilder();
        errorLog.append(e.toString());
        for (int i = 0; i < stackTraceElements.length; i++) {
            errorLog.append(stackTraceElements[i].toString());
        }
        return errorLog.toString();
    }

    /**
     * Directories and files under 4 bytes are not zips, an unreadable file throws IOException, and
     * an error while reading counts as not a zip.
     */
    private static boolean isZipFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.isDirectory()) {
            return false;
        }
        if (!file.canRead()) {
            throw new IOException("Cannot read file " + file.getAbsolutePath());
        }
        if (file.length() < 4) {
            return false;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            int test = in.readInt();
            return test == 0x504b0304;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Leaves the bundle at fileRoot/index.android.js. A zip is extracted and must contain
     * index.android.js at its top level, while any other file is taken to be the bundle itself and
     * renamed into place. Returns true only when that file ends up in place, and failures also go
     * to callBack.unPackFailed.
     */
    public static boolean unpackZipBundle(String sourceFile, String fileRoot, UnPackCallBack callBack) {
        boolean success = false;
        File file = new File(fileRoot);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            String indexPath = fileRoot + "/index.android.js";
            if (isZipFile(sourceFile)) {
                success = unpackZip(sourceFile, fileRoot, callBack);
                if (!success) {
                    return false;
                }
                file = new File(indexPath);
                success = file.exists();
                if (!success) {
                    QYReactLog.e("unpackZipBundle fail", "index.android.js is not exists");
                    callBack.unPackFailed("unpackZipBundle fail, index.android.js is not exists, file name is: " + indexPath);
                }
            } else {
                File originalFile = new File(sourceFile);
                File indexFile = new File(indexPath);
                // The old bundle is deleted first because renameTo can fail when the target
                // already exists.
                if (indexFile.exists()) {
                    indexFile.delete();
                }
                // The result of renameTo decides success, so a failed move is reported.
                success = originalFile.renameTo(indexFile);
                if (!success) {
                    QYReactLog.e("unpackZipBundle fail", "rename to index.android.js failed");
                    if (callBack != null) {
                        callBack.unPackFailed("unpackZipBundle fail, rename to index.android.js failed, file name is: " + indexPath);
                    }
                }
            }
        } catch (IOException e) {
            QYReactLog.e("unpackZipBundle fail", e);
            callBack.unPackFailed("unpackZipBundle fail: " + getExceptionStackTrace(e));
            return false;
        }
        return success;
    }

    /**
     * Extracts every entry under fileRoot with a 1 KB buffer and creates parent directories as
     * needed. Any IOException, including an entry that resolves outside fileRoot, stops
     * extraction, is passed to callBack and gives false; entries already written stay on disk.
     */
    private static boolean unpackZip(String sourceFile, String fileRoot, UnPackCallBack callBack) {
        InputStream is = null;
        ZipInputStream zis = null;
        FileOutputStream os = null;
        try {
            File file = new File(fileRoot);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                // A regular file sitting at fileRoot is replaced by a directory so entries can be
                // written under it.
                if (!file.isDirectory()) {
                    file.delete();
                    file.mkdirs();
                }
            }

            is = new FileInputStream(sourceFile);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            int len;
            byte[] buf = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String innerFileName = ze.getName();
                if (ze.isDirectory()) {
                    File dirs = resolveEntryFile(fileRoot, innerFileName);
                    dirs.mkdirs();
                    continue;
                }

                File outFile = resolveEntryFile(fileRoot, innerFileName);
                File parentDir = outFile.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // os is reassigned for each entry and closed after it, so the finally block only
                // has the last stream to close after an error.
                os = new FileOutputStream(outFile);
                while ((len = zis.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.close();
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            QYReactLog.e("unpackZip fail", e);
            callBack.unPackFailed("unpackZip fail: " + getExceptionStackTrace(e));
            return false;
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * For fileRoot /r, entry "a/b.js" resolves to /r/a/b.js and passes, while "../x.js" resolves
     * to /x.js and throws IOException.
     */
    private static File resolveEntryFile(String fileRoot, String entryName) throws IOException {
        File target = new File(fileRoot + "/" + entryName);
        String basePath = new File(fileRoot + "/").getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /r2 from passing a prefix test against
        // /r.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * onFail receives a DownloadResult from getBundleUrl and null from getBaseBundlePath.
     */
    public interface ReactPatchCallback<T> {
        void onFail(Object object);

        void onSuccess(T t);
    }


    public static void getBaseBundlePath(Context context, final ReactPatchCallback<String> callback) {
        if (callback == null) {
            return;
        }

        // Any stored value other than the default 0 means a newer base bundle was recorded.
        boolean hasNewBase = SharedPreferencesFactory.get(context, RN_BASE_BIZ_ID, 0) != 0;

        if (hasNewBase) {
            String filePath = QYReactPatchManager.getInstance(context).getFilePath(RN_BASE_BIZ_ID, context);
            File file = new File(filePath);
            if (file.exists()) {
                callback.onSuccess(filePath);
                return;
            }
        }

        if (QYReactChecker.assetExists(context, QYReactConstants.BUNDLE_BASE)) {
            callback.onSuccess("assets://" + QYReactConstants.BUNDLE_BASE);
            return;
        }

        String filePath = QYReactPatchManager.getInstance(context).getFilePath(QYReactConstants.KEY_BASE, context);
        File file = new File(filePath);

        if (file.exists()) {
            callback.onSuccess(filePath);
            return;
        }

        // On success the legacy KEY_BASE path computed above is reported, not the string passed
        // in; on failure onFail gets null.
        SimpleService.getBridge().prepareBaseBundle(new ReactPatchCallback<String>() {
            @Override
            public void onFail(Object object) {
                callback.onFail(null);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(filePath);
            }
        });
    }


    /**
     * Reads the file through CRC32 in 4 KB chunks and returns -1 on a read error; a real CRC32
     * value lies between 0 and 2^32-1, so -1 never matches one.
     */
    private static long getBundleCRC(String bundlePath) {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(bundlePath));

            CRC32 crc = new CRC32();
            int cnt;
            byte[] buff = new byte[4096];
            while ((cnt = inputStream.read(buff)) != -1) {
                crc.update(buff, 0, cnt);
            }
            return crc.getValue();
        } catch (IOException e) {
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * True only when the zip's index.android.js entry has a known CRC (getCrc is not -1) equal to
     * the CRC of the file at bundlePath; an unknown CRC, an IOException or a mismatch gives false.
     */
    public static boolean verifyBundleCrc(String zipPath, String bundlePath) {
        ZipFile zipFile = null;
        boolean isSucc = true;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry entry = zipFile.getEntry("index.android.js");
            long bundleCRC = getBundleCRC(bundlePath);
            if (entry.getCrc() == -1 || entry.getCrc() != bundleCRC) {
                isSucc = false;
                QYReactLog.e("verifyBundleCrc fail", "bundleCRC:", bundleCRC, ",zipCRC:", entry.getCrc());
            }
        } catch (IOException e) {
            isSucc = false;
            QYReactLog.e("verifyBundleCrc fail", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return isSucc;

    }

    public static String getBundlePath(Context context, String bizId) {
        String path = QYReactPatchManager.getInstance(context).getFilePath(bizId, context);
        File file = new File(path);
        if (file.exists()) {
            return "file://" + path;
        } else {
            return "assets://" + bizId + ".bundle";
        }
    }

    public interface UnPackCallBack {
        /**
         * qy react patch UnPack fail call back
         * @param err exception information
         */
        void unPackFailed(String err);
    }
}
