/*
 * Downloads a library package on a background job with resume support, then passes it to a
 * verifier and reports the result through a callback. downloadLibFile only wraps its arguments in
 * a DownloadJob and queues it. The job's onRun calls downloadAndCRCAndUnzip, which checks the
 * inputs, free internal storage and network type before looping over downloadStart attempts.
 * downloadStart appends to any partial file and sends an HTTP Range header, so each attempt
 * continues where the last one stopped. The job's fields are set once in the constructor;
 * mErrorCode is the only field written during the run, and it carries the last failure code to the
 * final fail callback.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.teldetix.video.network.executor.PlayerNetworkExecutor;
import org.teldetix.video.playernetwork.httprequest.request.HeaderRequest;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class DefaultDLDownloadImpl implements IDLDownloader {

    private static final String TAG = "LibsVerManager";

    /**
     * Size of the in-memory chunk in downloadStart; a full chunk of 32768 bytes is written in one
     * call, so disk writes happen in 32 KB steps.
     */
    private static final int BUFFER_SIZE = 1024 * 32;

    /**
     * Free internal storage required before any download starts: 25 * 1024 * 1024 = 26214400
     * bytes.
     */
    private static final int AVAILABLE_STORAGE_MIN_SIZE = 25 * 1024 * 1024;

    /**
     * Failure codes passed as strings to onDownloadFail; downloadAndCRCAndUnzip also uses the
     * literal codes -1 for bad input and -2 for low storage.
     */
    private static final int RESPONSE_NULL = -8000;
    private static final int RESPONSE_INPUTSTREAM_NULL = -8001;
    private static final int RESPONSE_NOT_AVAILABLE_NETWORK = -8002;

    /**
     * Both values are in milliseconds; CONNECTION_TIMEOUT also caps the sleep between download
     * attempts.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 30000;

    /**
     * 下载库文件，支持断点续传
     *
     * @param fileSavePath      文件保存路径
     * @param libObj            要下载的库对象
     * @param allowInMobile     是否仅允许在WIFI网络下下载
     * @param zipFileHandler    压缩文件校验工具
     * @param conf              下载配置
     * @param downloadCallback  状态回调接口
     */
    @Override
    public void downloadLibFile(Context ctx, String fileSavePath, LibraryItem libObj, boolean allowInMobile, IDLFileVerifier zipFileHandler, DLDownloadManager.IDownloadConfig conf, DLDownloadManager.IDLDownloadCallback downloadCallback) {
        DownloadJob downloadJob = new DownloadJob(ctx, fileSavePath, libObj, allowInMobile, zipFileHandler, conf, downloadCallback);
        // Returns at once; the download runs when the job manager executes the job, so results
        // arrive only through downloadCallback.
        JobManagerUtils.addJob(downloadJob);
    }

    private static class DownloadJob extends AsyncJob {
        private Context mContext;
        private LibraryItem mLibObj;
        private int mErrorCode;
        private IDLFileVerifier mZipVerifier;
        private String mFileSavePath;
        private boolean mIsOnlyWifi;
        private transient DLDownloadManager.IDLDownloadCallback mDownloadCallback;
        private transient DLDownloadManager.IDownloadConfig mConfig;

        DownloadJob(Context context, String fileSavePath, LibraryItem libObj, boolean allowInMobile, IDLFileVerifier zipFileHandler, DLDownloadManager.IDownloadConfig conf, DLDownloadManager.IDLDownloadCallback downloadCallback) {
            super(Object.class);
            priority(501);
            this.mContext = context;
            this.mLibObj = libObj;
            this.mFileSavePath = fileSavePath;
            // The allowInMobile argument is stored as mIsOnlyWifi; downloadAndCRCAndUnzip refuses
            // non-WIFI networks when this is true.
            this.mIsOnlyWifi = allowInMobile;
            this.mZipVerifier = zipFileHandler;
            this.mDownloadCallback = downloadCallback;
            this.mConfig = conf;
        }

        /**
         * 内存储设备可用空间，大于等于25M才认为是正常的
         *
         * @return 为true就是有效可用的
         */
        private static boolean checkInternalAvailableStorageSize() {
            long coreAvailableSize = StorageCheckor.getAvailableInternalMemorySize();
            // Compared in bytes, so exactly 26214400 free bytes still passes.
            return coreAvailableSize >= AVAILABLE_STORAGE_MIN_SIZE;
        }

        private boolean downloadStart(Context ctx, String filePath, LibraryItem libObj, String backup_url, DLDownloadManager.IDLDownloadCallback callback) {
            File file = new File(filePath);
            long downloadedLength = 0;
            long instantTotalLength = 0;

            // A file already at or beyond the expected size counts as complete and no request is
            // sent; a shorter file keeps its length as the resume offset.
            if (file.exists()) {
                downloadedLength = file.length();
                if (downloadedLength >= libObj.fileSize) {
                    return true;
                }
            }

            HeaderRequest request = new HeaderRequest<InputStream>();
            // backup_url is used only when non-empty; downloadAndCRCAndUnzip always passes null,
            // so requests go to libObj.downloadUrl.
            request.setRequestUrl(StringUtils.isEmpty(backup_url) ? libObj.downloadUrl : backup_url);
            request.setGenericType(InputStream.class);
            request.addHeader("Connection", "Keep-Alive");
            // Asks for the bytes from the current file length on; for example, a 1000-byte partial
            // file sends "bytes=1000-".
            request.addHeader("Range", "bytes=" + downloadedLength + "-");
            request.addHeader("QiyiAppTag", "Gphone-" + StringUtils.toStr(QyContext.getClientVersion(ctx), "") + "-" + StringUtils.toSafeString(QyContext.getIMEI(ctx)) + "-dlibs");

            request.setConnectionTimeout(CONNECTION_TIMEOUT);

            // The executor's own retries use the same count as the outer loop in
            // downloadAndCRCAndUnzip, so one outer attempt may include several requests.
            request.setMaxRetries(mConfig.getRetryCount());
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[downloadStart] request = " + request);
            InputStream inputStream = (InputStream) PlayerNetworkExecutor.execute(ctx, request);
            // A null stream means there is no usable response; the code is kept in mErrorCode for
            // the final fail callback.
            if (null == inputStream) {
                mErrorCode = RESPONSE_INPUTSTREAM_NULL;
                return false;
            }
            BufferedInputStream bis = null;
            FileOutputStream fileOutputStream = null;

            try {
                bis = new BufferedInputStream(inputStream);
                // Opened in append mode so that new bytes follow the partial data the Range header
                // resumed from.
                fileOutputStream = new FileOutputStream(file, true);

                final int bufferSize = BUFFER_SIZE;
                byte[] bufs = new byte[bufferSize];
                int read = 0;
                int pos = 0;
                // Reads into the free tail of the buffer; pos counts the buffered bytes, and the
                // buffer is flushed when full. For example, if 70000 bytes arrive, two flushes
                // write 65536 and the remaining 4464 are written after the loop.
                while ((read = inputStream.read(bufs, pos, bufferSize - pos)) != -1) {
                    // Counts only the bytes received in this call, not the resumed offset, and
                    // this is what onDownloadSizeChange reports.
                    instantTotalLength += read;
                    if (callback != null) {
                        callback.onDownloadSizeChange(libObj.downloadUrl, instantTotalLength);
                    }
                    pos += read;
                    if (pos >= bufferSize) {
                        fileOutputStream.write(bufs, 0, bufferSize);
                        pos = 0;
                    }
                }

                // 写入缓冲区中剩余的数据
                if (pos > 0) {
                    fileOutputStream.write(bufs, 0, pos);
                }

                // Success is judged by the length on disk, which includes earlier partial data. A
                // stream that ends short falls through to return false, so the caller retries and
                // resumes.
                long resultLength = file.length();

                if (resultLength >= libObj.fileSize) {
                    return true;
                }

            } catch (IOException e) {
                // An IO error leaves the partial file in place, so the next attempt resumes from
                // its length.
                e.printStackTrace();
                return false;
            } finally {
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The buffered wrapper and the raw stream are both closed, each in its own try, so
                // a failure in one close does not skip the others.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return false;
        }

        /**
         * 确保文件所在的目录存在
         */
        private static void ensureFileExist(@NonNull File file) {
            if (null == file) {
                return;
            }

            // For a file path only the parent directory is created; the file itself is created
            // later by the append stream in downloadStart.
            if (file.isDirectory()) {
                file.mkdirs();
            } else {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
        }

        boolean downloadAndCRCAndUnzip() {
            // A missing item, URL or save path fails with code -1. No callback is made when the
            // item itself is null, because the URL is read from it.
            if (mLibObj == null || StringUtils.isEmpty(mLibObj.downloadUrl) || StringUtils.isEmpty(mFileSavePath)) {
                if (mDownloadCallback != null && mLibObj != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-1");
                }
                return false;
            }

            boolean isAvailableStorage = checkInternalAvailableStorageSize();
            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，内存储空间是否大于等于25MB:" + isAvailableStorage);

            if (!isAvailableStorage) {
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "-2");
                }

                return false;
            }

            // Starts as blocked, so with no active network the download is refused with -8002.
            // With a network, it is blocked only when not on WIFI and mIsOnlyWifi is true.
            boolean onlyWifi = true;
            if (NetworkUtils2.getActiveNetworkInfo(mContext) != null) {
                NetworkStatus status = NetworkUtils2.getNormalizedNetworkStatus(mContext);
                onlyWifi = NetworkStatus.WIFI != status && mIsOnlyWifi;
            }

            DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，存在网络并是WIFI:" + !onlyWifi + "; isOnlyWifiAllow = " + mIsOnlyWifi);
            if (onlyWifi) {
                mErrorCode = RESPONSE_NOT_AVAILABLE_NETWORK;
                if (mDownloadCallback != null) {
                    mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
                }

                return false;
            }


            File fileToSave = new File(mFileSavePath);
            ensureFileExist(fileToSave);
            boolean stateDown = false;
            int retry_count = 0;
            int downDelay = 0;

            // Allows up to getRetryCount() + 1 attempts; with a count of 2, attempts run at
            // retry_count 0, 1 and 2.
            while (retry_count <= mConfig.getRetryCount()) {

                stateDown = downloadStart(mContext, mFileSavePath, mLibObj, null, mDownloadCallback);
                DebugLog.d("PLAY_SDK_LOADLIB", TAG, "[downloadAndCRCAndUnzip]", "zipId:" + mLibObj.zipId + "，下载结果:" + stateDown + ", retry_count: " + retry_count);
                if (stateDown) {
                    if (mZipVerifier != null) {
                        // A file that fails unpacking or verification is deleted, so the next
                        // attempt starts from byte 0 instead of resuming; this path retries at
                        // once, without the sleep.
                        if (!mZipVerifier.unzipAndVerfy(mFileSavePath, mLibObj)) {
                            if (fileToSave.exists()) {
                                fileToSave.delete();
                            }
                            retry_count++;
                            continue;
                        }
                    }

                    if (mDownloadCallback != null) {
                        mDownloadCallback.onDownloadSuccess(mLibObj.downloadUrl, mFileSavePath);
                    }

                    return true;
                }

                retry_count++;
                // The back-off grows by one second per failure and is capped at
                // CONNECTION_TIMEOUT: 6000 ms after the first failure, 7000 after the second, and
                // 10000 from the fifth on. The sleep also runs after the last failed attempt,
                // before the loop exits.
                downDelay = 5000 + retry_count * 1000;

                {
                    try {
                        downDelay = Math.min(downDelay, CONNECTION_TIMEOUT);
                        Thread.sleep(downDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and stops retrying; the fail callback below
                        // still runs.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

            }

            // mErrorCode holds the last code set by an attempt, or 0 if none was set, so IO
            // errors, short files and failed verification alone report "0".
            if (mDownloadCallback != null) {
                mDownloadCallback.onDownloadFail(mLibObj.downloadUrl, mFileSavePath, "" + mErrorCode);
            }

            return false;
        }

        @Override
        public void onAdded() {
            super.onAdded();
        }

        @Override
        protected void onCancel() {
            super.onCancel();
        }

        @Override
        public void onPostExecutor(Object result) {
            super.onPostExecutor(result);
        }

        @Override
        protected boolean shouldReRunOnThrowable(Throwable throwable) {
            return super.shouldReRunOnThrowable(throwable);
        }


        @Override
        public Object onRun(Object[] objects) throws Throwable {
            // The outcome goes out only through the callbacks; the job's own result is always
            // null.
            downloadAndCRCAndUnzip();
            return null;
        }
    }
}
