/*
 * Decides where the React bundle for a business id comes from and drives it into the view. The
 * source can be an inline JS string, a remote URL, a local file, a packaged asset, or a patch
 * whose download info comes from a server. setReactArguments picks the source. When a download or
 * upgrade is needed, getBundleUrl asks PatchUtil for patch info, PatchCallback stores that info
 * and calls startDownload, and DownloadBundleFromURL fetches, verifies and unpacks the archive on
 * a background thread. A successful download passes through onBizBundleDownloaded to
 * onBizBundleReady, which resolves the base bundle through CallBack and hands it to the view on
 * the UI thread. The helper classes hold the presenter only weakly, and onDestroy cancels pending
 * work so that late results are dropped.
 */
package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.downloader.FileDownloader;
import com.velreren.qyhotfix.download.FileVerifier;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.utils.BundleInfo;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qyreact.utils.PatchInfo;
import com.velreren.qyreact.utils.PatchUtil;
import com.velreren.qyreact.utils.QYReactChecker;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.QYReactPatchManager;
import com.velreren.qyreact.utils.QYReactPerfMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class ReactViewPresenter {
    /**
     * Mode for a fetch when no usable local bundle exists; its failures end in the load-fail
     * state.
     */
    public static final int PATCH_DOWNLOAD = 1;
    /**
     * Mode for fetching a newer version over an existing local bundle; its failures fall back to
     * that bundle through downLoadFailFallback.
     */
    public static final int PATCH_UPGRADE = 2;

    private static final String TAG = "ReactViewPresenter";
    private QYReactView mReactView;
    private HostParamsParcel mHostParams;
    /**
     * Sent as the "point" field of download failure reports; it stays "startup" until setPoint
     * changes it.
     */
    private String point = "startup";
    /**
     * Null until PatchCallback.onSuccess sets it; its sig is used for verification, and its id and
     * version are used for saving and for failure reports.
     */
    private PatchInfo mPatchInfo;
    private PatchCallback mPatchCallback;
    private Activity mActivity;

    /**
     * Holds the latest download task so that onDestroy can cancel it.
     */
    private DownloadBundleFromURL mDownloadTask;

    public ReactViewPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Checks run in a fixed order: an inline JS string wins, then an http(s) URL is downloaded,
     * then a local path is resolved and checked for a newer version.
     */
    public void setReactArguments(QYReactView reactView, HostParamsParcel hostParamsParcel) {
        mReactView = reactView;
        mHostParams = hostParamsParcel;
        String url = mHostParams.getBundleUrl();
        String bizId = mHostParams.getBizId();
        String path = mHostParams.getBundlePath();
        int version = mHostParams.getBundleVersion();
        if (!StringUtils.isEmpty(mHostParams.getJsString())) {
            onBizBundleReady();
            return;
        }
        if (!StringUtils.isEmpty(url)) {
            // Only http and https URLs are downloaded; any other non-empty URL is only logged, and
            // the view is left as it is.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mReactView.showLoading();
                startDownload(url, PATCH_DOWNLOAD);
            } else {
                QYReactLog.e(TAG, "bundlePath should start with http:// or https://, error bundlePth:", path);
            }
        } else {
            // With no explicit path, the downloaded file for bizId is preferred, then a packaged
            // asset named bizId + ".bundle" (always chosen in debug mode), and otherwise a fresh
            // download is requested.
            if (StringUtils.isEmpty(path)) {
                String filePath = QYReactPatchManager.getInstance(mActivity).getFilePath(bizId, mActivity);
                if (new File(filePath).exists()) {
                    path = "file://" + filePath;
                } else if (QYReactChecker.assetExists(mActivity, bizId + ".bundle") || mHostParams.getDebugMode()) {
                    path = "assets://" + bizId + ".bundle";
                } else {
                    getBundleUrl(PATCH_DOWNLOAD);
                    return;
                }
                mHostParams.setBundlePath(path);
            }

            // A non-positive version from the host params is replaced by the pending patch version
            // recorded for bizId.
            if (version <= 0) {
                version = QYReactPatchManager.getInstance(mActivity).getPendingPatchVersion(bizId);
            }
            // Example: a requested version of 5 over a bundle whose header says 3 starts an
            // upgrade download, and the local bundle is not loaded yet; a requested version of 3
            // or less loads the local bundle. When parseBundle returns null, no upgrade is tried.
            if (version > 0) {
                BundleInfo bundleInfo = BundleInfo.parseBundle(mActivity, path);
                if (bundleInfo != null && version > bundleInfo.getVersion()) {
                    // Without a PatchDownloadParam, the upgrade is skipped after logging and the
                    // older local bundle is loaded.
                    if (SimpleService.getBridge().getPatchDownloadParam(mActivity) != null) {
                        getBundleUrl(PATCH_UPGRADE);
                        return;
                    } else {
                        QYReactLog.e("PatchDownloadParam is null", "implements AbsBaseLineBridge#getPatchDownloadParam");
                    }
                }
                mHostParams.setBundleInfo(bundleInfo);
            }

            onBizBundleReady();
        }
    }

    /**
     * Shows loading, then asks PatchUtil for patch info using the ids from the bridge. level
     * becomes the mode that PatchCallback carries into startDownload and into failure handling. A
     * missing param shows the load-fail state at once, whatever the level.
     */
    public void getBundleUrl(int level) {
        QYReactLog.d(TAG, "bundle no exist or has new version, get bundle url");
        mReactView.showLoading();
        PatchDownloadParam param = SimpleService.getBridge().getPatchDownloadParam(mActivity);
        if (param == null) {
            QYReactLog.e("PatchDownloadParam is null", "implements AbsBaseLineBridge#getPatchDownloadParam");
            mReactView.showLoadFail();
            return;
        }
        // Replaces any earlier callback, so only the latest one can be cancelled by onDestroy.
        mPatchCallback = new PatchCallback(this, level);
        PatchUtil.getBundleUrl(mActivity, param.qyid, param.platformId, mHostParams.getBizId(), mPatchCallback);
    }

    public void startDownload(String url, int reason) {
        // Offline, the failure path for the given mode is taken right away.
        if (!NetworkUtils2.isNetworkAvailable(QyContext.getAppContext())) {
            QYReactLog.e("network is not available ");
            if (reason == PATCH_UPGRADE) {
                downLoadFailFallback();
            } else {
                onLoadFail(DownloadError.download_url_fail, "network is not available");
            }
            return;
        }
        // The archive is first written to this path plus the current time in millis, renamed to
        // this path only after verification, and then unpacked into the biz directory.
        String path = QYReactPatchManager.getInstance(mActivity).getZipPath(mActivity, mHostParams.getBizId());
        QYReactLog.d("addFileDownloadTask:", url);
        // The positions must match the indices read in doInBackground: url, temp path, archive
        // path, unpack dir, bizId.
        String[] args = new String[5];
        args[0] = url;
        args[1] = path + System.currentTimeMillis();
        args[2] = path;
        args[3] = QYReactPatchManager.getInstance(mActivity).getBizPath(mActivity, mHostParams.getBizId());
        args[4] = mHostParams.getBizId();
        mDownloadTask = new DownloadBundleFromURL(this, reason);
        mDownloadTask.execute(args);
    }

    public void onProgressUpdate(String progress) {
        mReactView.onProgressUpdate(progress);
    }

    /**
     * Runs on the UI thread from onPostExecute. It points the bundle path at the downloaded file
     * and clears the pending patch record that setReactArguments reads as a fallback version.
     */
    private void onBizBundleDownloaded() {
        String filePath = QYReactPatchManager.getInstance(mActivity).getFilePath(mHostParams.getBizId(), mActivity);
        String bundlePath = "file://" + filePath;
        mHostParams.setBundlePath(bundlePath);
        // For these two biz ids, the loading view is left visible at this point.
        if (!"xinying".equals(mHostParams.getBizId())
                && !"kaleidoscope".equals(mHostParams.getBizId())) {
            mReactView.hideLoading();
        }
        QYReactPatchManager.getInstance(mActivity).removePendingPatch(mHostParams.getBizId());
        onBizBundleReady();
        // nextInt(1000) returns 0 with a chance of 1 in 1000, so only about one success in a
        // thousand is reported.
        if (new Random().nextInt(1000) == 0) {
            QYReactPerfMonitor.postDownloadSuccess(mActivity, mHostParams.getBizId(), String.valueOf(mHostParams.getBundleVersion()));
        }
    }

    /**
     * Both the inline and the file routes end here. The base bundle path is resolved
     * asynchronously, and CallBack forwards it to onBundleReady on the UI thread.
     */
    public void onBizBundleReady() {
        PatchUtil.getBaseBundlePath(mActivity, new CallBack(this, mHostParams));
    }

    /**
     * Hands over the host params, which carry the business bundle path, together with the resolved
     * base bundle path.
     */
    public void onBundleReady(String path) {
        mReactView.setReactArgumentsInternal(mHostParams, path);
    }

    /**
     * May be called off the UI thread, so the view change is posted to it. The report uses the
     * version and id from mPatchInfo when known, and falls back to the host params otherwise.
     */
    public void onLoadFail(DownloadError reason, final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.showLoadFail();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("groupname", "rn_bundle_download_failture");
        map.put("bundleType", "1");
        map.put("bundleVersion", mPatchInfo != null ? mPatchInfo.version : String.valueOf(mHostParams.getBundleVersion()));
        map.put("bizId", mPatchInfo != null ? mPatchInfo.id : mHostParams.getBizId());
        map.put("point", point);
        map.put("reason", String.valueOf(reason.code()));
        map.put("infomsg", msg);
        reportDownloadFail(reason, map);
    }

    /**
     * Works like onLoadFail but reports under the unzip group with the archive's file extension.
     * The reason code is passed on only to reportDownloadFail and is not put in the map.
     */
    public void onUnPackFail(DownloadError reason, String filePath, String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.showLoadFail();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("groupname", "rn_bundle_unzip_failture");
        map.put("bundleType", "1");
        map.put("bundleVersion", mPatchInfo != null ?
                mPatchInfo.version : String.valueOf(mHostParams.getBundleVersion()));
        map.put("bizId", mPatchInfo != null ? mPatchInfo.id : mHostParams.getBizId());
        map.put("type", FileUtils.getFileExtension(filePath));
        map.put("infomsg", msg);
        reportDownloadFail(reason, map);
    }

    /**
     * Reports only when the network status is not OFF, so failures while offline are not reported.
     * Each report goes three ways: the map to the exception endpoint, an exception with the
     * network name, and a perf failure with the reason code.
     */
    private void reportDownloadFail(DownloadError reason, HashMap<String, String> map) {
        NetworkStatus netStatus = NetworkUtils2.getNormalizedNetworkStatus(mActivity);
        if (NetworkStatus.OFF != netStatus) {
            String exceptionUrl = "https://qici.iqiyi.com/report";
            ReactExceptionUtil.reportRNPerformanceOrException(exceptionUrl, map);
            ReactExceptionUtil.report("react_bundle_download_fail", "bizId:" + mHostParams.getBizId() + ",network:" + netStatus.name(), new Throwable(reason.name()), false);
            QYReactPerfMonitor.postDownloadFail(mActivity, mHostParams.getBizId(), String.valueOf(mHostParams.getBundleVersion()), reason.code());
        }
    }

    /**
     * Used in upgrade mode: hides loading and loads whatever bundle path the host params already
     * hold, which is the older local bundle.
     */
    public void downLoadFailFallback() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.hideLoading();
            }
        });
        onBizBundleReady();
    }

    /**
     * The callback only sets a flag, while cancel(true) also interrupts the task. The read loop
     * checks isCancelled, and results that arrive after cancellation are dropped in onSuccess and
     * onPostExecute.
     */
    public void onDestroy() {
        if (mPatchCallback != null) {
            mPatchCallback.cancell();
        }
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Called on the background thread after a successful unpack. It stores the version under the
     * patch id and clears the download record for its URL, and it does nothing when mPatchInfo is
     * null, as after a direct URL download.
     */
    public void saveBundleVersion() {
        if (mPatchInfo != null) {
            SharedPreferencesFactory.set(mActivity, mPatchInfo.id, mPatchInfo.version);
            FileDownloader.clearDownload(mPatchInfo.download);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public PatchInfo getPatchInfo() {
        return mPatchInfo;
    }

    public void setPoint(String value) {
        point = value;
    }

    public void setPatchInfo(PatchInfo info) {
        mPatchInfo = info;
    }

    /**
     * Holds the presenter weakly so that a pending patch request does not keep it alive;
     * isCancelled is set by onDestroy.
     */
    static class PatchCallback implements PatchUtil.ReactPatchCallback<PatchInfo> {
        boolean isCancelled = false;
        WeakReference<ReactViewPresenter> presenterRef;
        int mode;

        public PatchCallback(ReactViewPresenter presenter, int m) {
            presenterRef = new WeakReference<>(presenter);
            mode = m;
        }

        public void cancell() {
            isCancelled = true;
        }

        @Override
        public void onSuccess(PatchInfo patchInfo) {
            ReactViewPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // A cancelled callback logs and does not start the download.
                if (isCancelled) {
                    DebugLog.d(TAG, "activity is destroyed, download cancel");
                } else {
                    presenter.setPatchInfo(patchInfo);
                    String patchUrl = patchInfo.download;
                    presenter.startDownload(patchUrl, mode);
                }
            }
        }

        @Override
        public void onFail(Object o) {
            ReactViewPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // In upgrade mode the existing bundle is loaded instead. Otherwise only
                // DownloadResult failures reach onLoadFail. Any other failure object is
                // dropped with no UI change.
                if (mode == PATCH_UPGRADE) {
                    // A cancelled callback skips the fallback.
                    if (!isCancelled) {
                        presenter.downLoadFailFallback();
                    }
                } else if (o instanceof DownloadResult) {
                    DownloadResult result = (DownloadResult) o;
                    presenter.onLoadFail(result.error, result.infoMsg);
                }
            }
        }
    }

    /**
     * Results are computed in doInBackground and delivered to onPostExecute on the UI thread.
     * mZipOr7zPath is set in the background and read later in onPostExecute for unzip failure
     * reports.
     */
    static class DownloadBundleFromURL extends AsyncTask<String, String, DownloadResult> {
        WeakReference<ReactViewPresenter> actRef;
        int mode;
        String mDestPath;
        String mZipOr7zPath;
        String mUnpackFailMsg;
        String mUnpackDir;

        public DownloadBundleFromURL(ReactViewPresenter presenter, int m) {
            actRef = new WeakReference<>(presenter);
            mode = m;
        }

        private boolean verifyFile(String tempPath) {
            // Returns true only when the presenter is alive, patch info is known and FileVerifier
            // accepts the file against its sig. Without PatchInfo, the file is deleted and
            // verify_fail is returned.
            boolean nativeVerify = actRef.get() != null && actRef.get().getPatchInfo() != null && FileVerifier.verify(tempPath, actRef.get().getPatchInfo().sig);
            return nativeVerify;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DownloadResult doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            OutputStream out = null;
            try {
                QYReactLog.d("DownloadBundleFromURL doInBackground", params[0]);
                String url = params[0];
                String tempPath = params[1];
                String destPath = params[2];
                mDestPath = destPath;
                mUnpackDir = params[3];
                String bizId = params[4];
                URL remoteUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) remoteUrl.openConnection();
                urlConnection = connection;
                connection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                // Status codes 200 and 302 both take the copy path.
                if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 302) {
                    // getContentLength returns -1 when the length is unknown, and then no progress
                    // is published.
                    int totalLength = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    File zipOr7zFile = new File(tempPath);
                    File folder = zipOr7zFile.getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    out = new FileOutputStream(zipOr7zFile);

                    long percentCount = 0;
                    byte[] b = new byte[1024 * 4];
                    int tmp = 0;
                    long downloadLenth = 0;
                    while ((tmp = inputStream.read(b)) != -1) {
                        // A cancel stops the loop after a read, which leaves a partial file
                        // behind.
                        if (isCancelled()) {
                            QYReactLog.d("download task cancell", tempPath);
                            break;
                        }
                        downloadLenth += tmp;
                        if (totalLength > 0) {
                            // Example with 20000 bytes in 4096-byte reads: the percentages are 20,
                            // 40, 61, 81 and 100. Only 40, 61 and 100 are published, because a
                            // step must exceed 20 points or reach 100.
                            long curPrecent = downloadLenth * 100 / totalLength;
                            if (curPrecent - percentCount > 20 || (curPrecent == 100)) {
                                percentCount = curPrecent;
                                publishProgress(String.valueOf(percentCount));
                            }
                        }
                        out.write(b, 0, tmp);
                    }
                    // Captured before closing the streams, so the decision uses the cancel state
                    // at the end of the loop.
                    boolean notCancel = !isCancelled();
                    try {
                        out.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    File from = new File(tempPath);
                    // A cancelled download deletes the temp file; onPostExecute drops the result
                    // anyway because the task is cancelled.
                    if (!notCancel) {
                        QYReactPatchManager.deleteFile(from);
                        return new DownloadResult(false, DownloadError.download_not_complete, "download not complete, then cancelled, remote url is: " + url + ", dest path is: " + destPath);
                    }
                    // Cancellation is checked again, and a failed verification also deletes the
                    // temp file.
                    if (!isCancelled() && verifyFile(tempPath)) {
                        File to = new File(destPath);
                        from.renameTo(to);
                        // Recorded so that an unzip failure can report the archive's extension.
                        mZipOr7zPath = destPath;
                    } else {
                        QYReactPatchManager.deleteFile(from);
                        return new DownloadResult(false, DownloadError.verify_fail, "verify file failed, bundle path is: " + mZipOr7zPath);
                    }

                    // the bundle is in use, so unpack to a temp dir and copy files with a .temp suffix
                    boolean useTemp = "rnbase".equals(bizId) || QYReactEnv.getReactHostByBizId(bizId) != null;
                    // The temp route applies to the base bundle "rnbase" and to any bizId with a
                    // registered React host.
                    if (useTemp) {
                        QYReactLog.i("host is Using, unpack to temp path");
                        mUnpackDir = QYReactPatchManager.getInstance(QyContext.getAppContext()).getTempBizPath(QyContext.getAppContext(), bizId);
                    }

                    // The failure message is captured through the callback; it stays null if
                    // unPackFailed is never called.
                    if (!PatchUtil.unpackZipBundle(destPath, mUnpackDir, new PatchUtil.UnPackCallBack() {
                                @Override
                                public void unPackFailed(String s) {
                                    mUnpackFailMsg = s;
                                }
                            })) {
                        return new DownloadResult(false, DownloadError.unpack_fail, mUnpackFailMsg);
                    } else if (useTemp) {
                        String bizPath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getBizPath(QyContext.getAppContext(), bizId);
                        // Only the JS and headinfo files are copied into the live biz dir with a
                        // .temp suffix. The JS copy must succeed, while the result of the headinfo
                        // copy is ignored.
                        File jsFrom = new File(mUnpackDir + "/index.android.js");
                        File jsTo = new File(bizPath + "/index.android.js.temp");
                        boolean copyJsSuccess = FileUtils.copyToFile(jsFrom, jsTo);

                        File headinfoFrom = new File(mUnpackDir + "/index.android.headinfo");
                        File headinfoTo = new File(bizPath + "/index.android.headinfo.temp");
                        FileUtils.copyToFile(headinfoFrom, headinfoTo);

                        if (!copyJsSuccess) {
                            QYReactLog.i("copy temp file error");
                            return new DownloadResult(false, DownloadError.unpack_fail, "cp error");
                        }
                        // The temp unpack dir is removed, then bizId is appended to the JSON array
                        // stored under "rn_temp_bizids". Duplicates are not filtered, and a JSON
                        // parse error records nothing.
                        FileUtils.deleteFiles(new File(mUnpackDir));
                        String bizIdsStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "rn_temp_bizids", "");
                        try {
                            QYReactLog.i("bizIds: ", bizIdsStr);
                            JSONArray bizIdsArray = TextUtils.isEmpty(bizIdsStr) ? new JSONArray() : new JSONArray(bizIdsStr);
                            bizIdsArray.put(bizId);
                            QYReactLog.i("added bizIds: ", bizIdsArray.toString());
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "rn_temp_bizids", bizIdsArray.toString());
                        } catch (JSONException e) {
                        }
                    }
                    // The version is saved on this background thread before the result reaches
                    // onPostExecute.
                    ReactViewPresenter presenter = actRef.get();
                    if (presenter != null) {
                        presenter.saveBundleVersion();
                    }
                    return new DownloadResult(true, null, "");
                } else {
                    // Any other status returns download_url_fail, with the code and message in the
                    // info text.
                    QYReactLog.e("download fail, code:", urlConnection.getResponseCode());
                    return new DownloadResult(false, DownloadError.download_url_fail, "download fail, code:" + urlConnection.getResponseCode() + ", message:" + urlConnection.getResponseMessage());
                }
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
                // An IOException at any stage deletes the temp download file.
                QYReactPatchManager.deleteFile(new File(params[1]));
                return new DownloadResult(false, DownloadError.download_url_fail, "IOException occurred while downloading, exception detail is: " + PatchUtil.getExceptionStackTrace(e));
            } finally {
                // The streams may already be closed above; closing them here covers the early
                // returns and the exception path.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            ReactViewPresenter presenter = actRef.get();
            if (presenter != null) {
                if (isCancelled()) {
                    DebugLog.d(TAG, "download canceled, because exit RN Activity when download not complete");
                } else {
                    if (result.success) {
                        presenter.onBizBundleDownloaded();
                    } else {
                        if (mode == PATCH_UPGRADE) {
                            presenter.downLoadFailFallback();
                        } else {
                            if (result.error == DownloadError.unpack_fail) {
                                presenter.onUnPackFail(result.error, mZipOr7zPath, result.infoMsg);
                            } else {
                                presenter.onLoadFail(result.error, result.infoMsg);
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            ReactViewPresenter presenter = actRef.get();
            if (presenter != null) {
                presenter.onProgressUpdate(values[0]);
            }
        }
    }

    /**
     * Receives the base bundle path from PatchUtil.getBaseBundlePath; parcel is used only for the
     * bizId in the failure report.
     */
    static class CallBack implements PatchUtil.ReactPatchCallback<String> {
        WeakReference<ReactViewPresenter> ref;
        HostParamsParcel parcel;

        public CallBack(ReactViewPresenter presenter, HostParamsParcel p) {
            ref = new WeakReference<>(presenter);
            parcel = p;
        }

        @Override
        public void onSuccess(final String path) {
            if (ref.get() != null) {
                Activity act = ref.get().getActivity();
                // act is declared as Activity, so this check fails only when getActivity returns
                // null.
                if (act instanceof Activity) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ref.get().onBundleReady(path);
                        }
                    });
                }
            }
        }

        @Override
        public void onFail(Object o) {
            if (ref.get() != null) {
                Context context = ref.get().getActivity();
                // On failure, a toast is shown and an exception is reported; the view state itself
                // is not changed here.
                if (context instanceof Activity) {
                    SimpleService.getBridge().makeToast(context, context.getResources().getString(R.string.page_init_fail));
                    ReactExceptionUtil.report("react_base_bundle_no_exist", "bizId:" + parcel.getBizId(), new Throwable("react_base_bundle_no_exist"), false);
                }
            }
        }
    }

    /**
     * Holds either success with a null error and empty message, or failure with a DownloadError
     * and detail text. onPostExecute and PatchCallback.onFail read it.
     */
    public static class DownloadResult {
        boolean success;
        DownloadError error;
        String infoMsg;

        public DownloadResult(boolean s, DownloadError v, String msg) {
            success = s;
            error = v;
            infoMsg = msg;
        }
    }
}
