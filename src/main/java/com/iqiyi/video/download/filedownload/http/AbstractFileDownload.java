/*
 * Downloads a task's file over HTTP or HTTPS into its downloading path, resuming from the bytes
 * already on disk, and also offers one-shot helpers that fetch a body, a content length or a
 * ranged stream for a bare URL. downloadFile builds the URL and a connection with a Range header,
 * reads the response code, and hands it to dispatchResponse. dispatchResponse either streams the
 * body in downloadFileInner or retries through the subclass's downloadFileRecursive on redirects
 * and 416. Interval, callback, start time, retry count and the running flag sit in instance fields
 * shared by all these steps. Failures become string error codes on the bean plus an integer result
 * such as 1000 for a finished body.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.pingback.HttpsSwitch;
import com.iqiyi.video.download.filedownload.util.DownloadQosReporter;
import com.iqiyi.video.download.filedownload.util.ExceptionHandler;
import com.iqiyi.video.download.filedownload.util.TaskLogger;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * Base for download strategies; subclasses supply downloadFileRecursive, which dispatchResponse
 * re-enters for each redirect or 416 retry.
 */
public abstract class AbstractFileDownload<B extends ITaskBean> implements IFileDownload<B> {

    /**
     * Log tag built from CommonFileDownload's simple name rather than this class's.
     */
    public static final String TAG = CommonFileDownload.class.getSimpleName();

    protected Context mContext;
    /**
     * Minimum milliseconds between progress callbacks in downloadFileInner, stored by
     * downloadFile.
     */
    protected long mInterval;
    protected DownloadProgressCallback<B> mCallback;
    /**
     * Counts redirect and 416 retries. Both cases stop at 20, and nothing in this class resets it,
     * so the budget spans every call on one instance.
     */
    protected int mRecursiveTime = 0;
    protected long mStartTime = 0;
    /**
     * Polled before each read in downloadFileInner; setRunning(false) makes the loop return 1001.
     */
    protected boolean mIsRunning = true;
    /**
     * Forces a progress report on the first read whatever the interval. Nothing in this class sets
     * it back to true.
     */
    protected boolean mFirstCallback = true;

    public AbstractFileDownload(Context context) {
        mContext = context;
    }

    /**
     * Applies headers and timeouts shared by every request: GET, 30 s connect and read timeouts,
     * the device id and net type, and a default User-Agent. It enables redirect following, and
     * callers may override that afterwards.
     */
    private void appendCommonParams(HttpURLConnection conn) throws Exception {

        conn.setRequestMethod("GET");

        conn.addRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", DeviceUtil.getDeviceDescription());
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.addRequestProperty("qyid", QyContext.getQiyiId(mContext));
        conn.addRequestProperty("NetType", DownloadQosReporter.getNetType(mContext));

        conn.setInstanceFollowRedirects(true);
        DownloadQosReporter.appendConnectionParams(mContext, conn, false);
    }

    /**
     * Builds the resume request. The Range start is the current length of the downloading file, so
     * an absent or empty file gives "bytes=0-", and 1000 bytes on disk give "bytes=1000-".
     */
    private HttpURLConnection assembleConnection(B bean, URL url) throws Exception {
        HttpURLConnection conn;
        // The HTTPS path is taken only when the URL starts with "https" and the switch is on;
        // otherwise a plain openConnection is used, which for an https URL still yields an HTTPS
        // connection.
        if (url.toString().startsWith("https") && HttpsSwitch.isHttpsEnabled()) {// https
            DebugLog.log(TAG, "启用https请求网络");
            conn = createHttpsUrlConnection(url);
        } else {
            conn = createHttpUrlConnection(url);
        }
        appendCommonParams(conn);
        long completeSize = new File(bean.getDownloadingPath()).length();
        // A per-task User-Agent overrides the one set in appendCommonParams. An empty value falls
        // back to the device description.
        String userAgent = getUserAgent(bean);
        if (TextUtils.isEmpty(userAgent)) {
            conn.setRequestProperty("User-Agent", DeviceUtil.getDeviceDescription());
        } else {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        conn.addRequestProperty("Range", "bytes=" + completeSize + "-");


        // Set after appendCommonParams turned following on, so 301/302/303 reach dispatchResponse.
        // That lets it count hops, record them and cap them at 20.
        conn.setInstanceFollowRedirects(false);

        return conn;
    }

    /**
     * Connection for the helper methods: common params plus an optional Range header, with
     * redirects left to the connection itself.
     */
    private HttpURLConnection assembleConnectionWithRange(URL url, String rangeValue) throws Exception {
        HttpURLConnection conn;
        if (url.toString().startsWith("https") && HttpsSwitch.isHttpsEnabled()) {// https
            DebugLog.log(TAG, "启用https请求网络");
            conn = createHttpsUrlConnection(url);
        } else {
            conn = createHttpUrlConnection(url);
        }
        appendCommonParams(conn);
        // An empty range string, as assembleRange yields when start is -1, means no Range header
        // and so a whole-body request.
        if (!TextUtils.isEmpty(rangeValue)) {
            conn.addRequestProperty("Range", rangeValue);
        }
        return conn;
    }

    /**
     * Builds an HTTP Range value, for example start 100 and end 199 give "bytes=100-199". Start
     * 100 with end -1, or with any end not above start, gives "bytes=100-". Start -1 gives "".
     */
    private String assembleRange(long start, long end) {
        StringBuilder rangeValue = new StringBuilder();
        if (-1 != start) {
            rangeValue.append("bytes=");
            rangeValue.append(start);
            rangeValue.append("-");
            if (-1 != end && end > start) {
                rangeValue.append(end);
            }
        }
        return rangeValue.toString();
    }

    private HttpURLConnection createHttpUrlConnection(URL url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        return conn;
    }

    /**
     * Opens the connection with a socket factory from a freshly initialised SSLContext. The cast
     * needs the URL to be https, which assembleConnection and assembleConnectionWithRange check
     * first.
     */
    private HttpURLConnection createHttpsUrlConnection(URL url) throws Exception {
        SSLContext sslsc = SSLContext.getInstance("SSL");
        // default trust managers, so server certificates are validated
        sslsc.init(null, null, new SecureRandom());
        SSLSocketFactory sf = sslsc.getSocketFactory();

        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setUseCaches(false);
        httpsURLConnection.setSSLSocketFactory(sf);
        return httpsURLConnection;
    }

    /**
     * Passes the bean's URL through processDownloadUrl and writes the result back onto the bean
     * before parsing. A malformed result returns null with error code 10006, and downloadFile maps
     * that to 1001.
     */
    protected URL assembleUrl(B bean) {
        URL url = null;

        try {
            DebugLog.log(TAG, formatId(bean), " orignal url：" + bean.getDownloadUrl());
            String downloadUrl = DownloadQosReporter.processDownloadUrl(bean.getDownloadUrl());
            bean.setDownloadUrl(downloadUrl);
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            bean.setErrorInfo(bean.getDownloadUrl());
            bean.setErrorCode("10006");
        }

        return url;
    }

    /**
     * Reports a task whose content length is not positive. It works on a clone so the live bean
     * keeps its own error code, and it skips beans that are not FileDownloadObject.
     */
    protected void deliverException(B bean) {
        if (bean instanceof FileDownloadObject) {
            try {
                FileDownloadObject clone = (FileDownloadObject) bean.clone();
                clone.errorCode = "7000";
                DownloadQosReporter.deliverDownloadObject(mContext, clone, 6);
            } catch (CloneNotSupportedException e) {
                TaskLogger.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }

    /**
     * Maps failures from connecting or reading the response code to an error code and a result.
     * The order matters: SocketTimeoutException is not a SocketException, and SSLException is an
     * IOException, so it must be tested before the IOException branch or it would fall into
     * 10007/1002.
     */
    protected int dispatchException(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            TaskLogger.log(TAG, formatId(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            TaskLogger.log(TAG, formatId(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SSLException) {
            TaskLogger.log(TAG, formatId(bean), " get response code failed for:", e.getMessage());
            bean.setErrorCode("10012");
            bean.setErrorInfo(e.getMessage());
            return 1004;
        } else if (e instanceof IOException) {
            TaskLogger.log(TAG, formatId(bean), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            TaskLogger.log(TAG, formatId(bean), " get response code failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10022");
            bean.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * Same mapping for failures while reading the body. It has no SSL branch, so an SSLException
     * here lands in the IOException case as 10007 and 1002.
     */
    protected int dispatchExceptionInner(B bean, Exception e) {
        if (e instanceof SocketTimeoutException) {
            TaskLogger.log(TAG, formatId(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10010");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            TaskLogger.log(TAG, formatId(bean), " download failed for:", e.getMessage());
            bean.setErrorCode("10019");
            bean.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            TaskLogger.log(TAG, formatId(bean), " download failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10007");
            bean.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            TaskLogger.log(TAG, formatId(bean), " download failed for:", e.getMessage());
            e.printStackTrace();
            bean.setErrorCode("10022");
            bean.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    @Override
    public void dispatchMessage(String msg) {
        DebugLog.log(TAG, "common file download:", msg);
    }

    /**
     * Subclass entry point for a retry. dispatchResponse calls it with the stored mInterval and
     * mCallback after changing the bean's URL or deleting the partial file.
     */
    abstract int downloadFileRecursive(B bean, long interval, DownloadProgressCallback<B> callback);

    /**
     * Chooses the next step from the status code. 200 and 206 download the body, 3xx follows
     * Location up to 20 times, 416 restarts from zero, 408 and -1 give 1003, and any other code
     * gives 1001 with "10016-" plus the code.
     */
    protected int dispatchResponse(B bean, HttpURLConnection conn, int responseCode) {
        switch (responseCode) {
            // A full 200 body cannot be appended to a partial file, so progress is reset and the
            // file deleted. The missing break then falls through into the 206 path on purpose.
            case HttpURLConnection.HTTP_OK:
                bean.setCompleteSize(0L);
                DownloadQosReporter.deleteFile(bean.getDownloadingPath());
            case HttpURLConnection.HTTP_PARTIAL:
                // Stores the Content-Length, which for a 206 covers only the remaining bytes;
                // downloadFileInner adds the on-disk size to get the total.
                bean.setFileSize(conn.getContentLength());
                statisticConnectTime(bean);
                return downloadFileInner(bean, conn);
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
                TaskLogger.log(TAG, formatId(bean), " download file return code:302");

                String redirectUrl = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    if (mRecursiveTime < 20) {
                        mRecursiveTime += 1;
                        // The new URL goes onto the bean, so the recursive call and the follow-up
                        // record both use the redirect target.
                        bean.setDownloadUrl(redirectUrl);
                        statisticRedirectNum(bean, mRecursiveTime);

                        statisticRedirectTimeAndNum(bean, mRecursiveTime);

                        TaskLogger.logDebug(TAG, formatId(bean), " recursive time:", mRecursiveTime);
                        return downloadFileRecursive(bean, mInterval, mCallback);
                    } else {
                        bean.setErrorInfo(redirectUrl);
                        bean.setErrorCode("10013");

                        statisticRedirectNum(bean, mRecursiveTime);

                        TaskLogger.log(TAG, formatId(bean), " download file 302 redirect exceed max times");
                        return 1002;
                    }
                } else {
                    // A redirect with no Location header records the count and URL, then breaks to
                    // the final return of 1002.
                    bean.setErrorInfo("redirect_time:" + mRecursiveTime + "," + bean.getDownloadUrl());
                    bean.setErrorCode("10014");

                    statisticRedirectNum(bean, mRecursiveTime);
                }
                break;
            case 416:
                TaskLogger.log(TAG, formatId(bean), " download file return code:416");

                bean.setErrorCode("10015");
                // Deletes the partial file so the retry's Range computes to "bytes=0-"; the retry
                // shares the 20-attempt counter with redirects.
                bean.setCompleteSize(0L);
                DownloadQosReporter.deleteFile(bean.getDownloadingPath());

                if (mRecursiveTime < 20) {
                    mRecursiveTime += 1;

                    TaskLogger.log(TAG, formatId(bean), " recursive time: = ", mRecursiveTime);
                    return downloadFileRecursive(bean, mInterval, mCallback);
                } else {
                    TaskLogger.log(TAG, formatId(bean), " download file 416 exceed max times");
                    return 1001;
                }
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                TaskLogger.log(TAG, formatId(bean), " download file return code:408");

                bean.setErrorCode("10021");
                return 1003;
            // HttpURLConnection reports -1 when the response is not valid HTTP.
            case -1:
                TaskLogger.log(TAG, formatId(bean), " download file return code:-1");
                bean.setErrorCode("10020");
                return 1003;
            default:
                bean.setErrorCode("10016-" + responseCode);
                return 1001;
        }
        return 1002;
    }

    @Override
    public int downloadFile(B bean, long interval, DownloadProgressCallback<B> callback) {
        DebugLog.log(TAG, formatId(bean), " download by " + getClass().getSimpleName() + " begin***");
        mStartTime = System.currentTimeMillis();
        mInterval = interval;
        mCallback = callback;

        URL url = assembleUrl(bean);
        if (url == null) {
            return 1001;
        }

        try {
            HttpURLConnection conn = assembleConnection(bean, url);
            int responseCode = getResponseCode(bean, conn);
            return dispatchResponse(bean, conn, responseCode);
        } catch (Exception e) {
            return dispatchException(bean, e);
        }
    }

    private URL assembleUrl(String downloadUrl) {
        URL url = null;

        try {
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Streams the body, appending to the downloading file, and returns 1000 once the stream ends.
     * An abort gives 1001, a null stream gives 1002, and exceptions go through
     * dispatchExceptionInner. The three streams are closed in finally, but the connection is not
     * disconnected here.
     */
    protected int downloadFileInner(B bean, HttpURLConnection conn) {
        int responseCode = -1;
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            URL url = conn.getURL();
            if (url != null) {
                // After the connection settles, its final URL replaces the bean's URL.
                bean.setDownloadUrl(conn.getURL().toString());
                TaskLogger.log(TAG, formatId(bean), " connection url:" + bean.getDownloadUrl());
            }

            is = conn.getInputStream();

            if (is == null) {
                TaskLogger.log(TAG, formatId(bean), " input stream is null");
                return 1002;
            }

            // Clears any code left by an earlier attempt, such as 10015 from a 416 retry.
            bean.setErrorCode("");

            // 16384-byte buffer. Reads fill it piecewise, and the file is written only when it is
            // full or after the stream ends.
            byte[] buf = new byte[8 * 2 * 1024];
            long fileSize = bean.getFileSzie();
            long completeSize = new File(bean.getDownloadingPath()).length();
            File dLoadFile = new File(bean.getDownloadingPath());

            TaskLogger.log(TAG, formatId(bean), " content length:", fileSize);

            TaskLogger.log(TAG, formatId(bean), " complete size:", completeSize);

            // A non-positive length, as when Content-Length is absent (-1), is reported and the
            // download still proceeds with the stored size.
            if (fileSize <= 0) {
                deliverException(bean);
            } else {
                if (completeSize < 0) {
                    completeSize = 0;
                }

                // Converts the remaining length into the total, for example 4000 bytes announced
                // with 1000 already on disk make 5000. After a 200 the file was deleted, so the
                // total equals the content length.
                long leftFileSize = fileSize + completeSize;
                if (leftFileSize > 0 && leftFileSize != bean.getFileSzie()) {
                    TaskLogger.log(TAG, formatId(bean), " update total size:", leftFileSize);
                    bean.setFileSize(leftFileSize);
                }
            }

            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(dLoadFile, true);

            long startTm = System.currentTimeMillis();
            TaskLogger.log(TAG, formatId(bean), " get input stream " + formatTime(mStartTime));
            int len = 0, posWrite = 0;
            long lastCompleteSize = completeSize;
            long lastCallbackTm = startTm;

            while (true) {
                if (!isRunning()) {
                    TaskLogger.log(TAG, formatId(bean), " is abort while write stream to file");
                    bean.setErrorCode("10017");

                    statisticDownloadTime(bean);

                    return 1001;
                }

                long curTm = System.currentTimeMillis();

                // Reads into the unused tail of the buffer. posWrite marks how much of it is
                // already filled.
                len = bis.read(buf, posWrite, buf.length - posWrite);
                if (len == -1) {
                    break;
                }

                completeSize += len;
                long intervalTm = curTm - lastCallbackTm;
                // Reports progress when at least mInterval ms have passed since the last report,
                // or on the first read. Speed covers the bytes since that report.
                if (intervalTm >= mInterval || mFirstCallback) {
                    if (mFirstCallback) {
                        mFirstCallback = false;
                        TaskLogger.log(TAG, formatId(bean), " first callback to ui " + formatTime(mStartTime));
                    }

                    long speed = 0;
                    if (intervalTm != 0) {
                        // Bytes per second from integer math. For example, 5000 bytes over 2000 ms
                        // gives 5000 * 1000 = 5000000, then 5000000 / 2000 = 2500.
                        speed = (completeSize - lastCompleteSize) * 1000 / intervalTm;
                    }
                    bean.setSpeed(speed);
                    bean.setCompleteSize(completeSize);
                    if (mCallback != null) {
                        mCallback.onDataChanged(bean);
                    }
                    lastCompleteSize = completeSize;
                    lastCallbackTm = curTm;
                }

                posWrite += len;
                // Keeps reading until the buffer is full, so each write is one 16384-byte block.
                if (posWrite < buf.length) {
                    continue;
                }

                posWrite = 0;
                fos.write(buf, 0, buf.length);
            }

            // Flushes the partly filled buffer left when the stream ends.
            if (posWrite > 0) {
                fos.write(buf, 0, posWrite);
            }

            // The final progress report and the download-time statistics run only when a callback
            // exists.
            if (mCallback != null) {
                bean.setCompleteSize(completeSize);
                statisticDownloadTime(bean);
                mCallback.onDataChanged(bean);
                DebugLog.log(TAG, formatId(bean), " download complete by " + getClass().getSimpleName(), formatTime(mStartTime));
            }

            responseCode = 1000;
        } catch (Exception e) {
            responseCode = dispatchExceptionInner(bean, e);
        } finally {
            FileUtils.silentlyCloseCloseable(bis);
            FileUtils.silentlyCloseCloseable(is);
            FileUtils.silentlyCloseCloseable(fos);
        }

        return responseCode;
    }

    /**
     * Log prefix derived from the bean's file name.
     */
    protected String formatId(B bean) {
        String fileName = bean.getFileName();
        return DownloadQosReporter.formatFileName(fileName);
    }

    protected String formatTime(long startTime) {
        return DownloadQosReporter.formatTime(startTime);
    }

    @Override
    public byte[] getByteStream(String url) {
        URL urlObj = assembleUrl(url);
        if (urlObj == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = assembleConnectionWithRange(urlObj, null);
            int responseCode = conn.getResponseCode();
            TaskLogger.log(TAG, "get byte stream,url:", url, ":", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return DownloadQosReporter.readBytes(conn.getInputStream());
            }
        } catch (Exception e) {
            TaskLogger.log(TAG, "get byte stream exception:", e.getMessage());
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    public long getFileSize(String url) {
        URL urlObj = assembleUrl(url);
        if (urlObj == null) {
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            conn = assembleConnectionWithRange(urlObj, null);
            int responseCode = conn.getResponseCode();
            TaskLogger.log(TAG, "get file size,url:", url, ":", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return conn.getContentLength();
            }
        } catch (Exception e) {
            TaskLogger.log(TAG, "get file size,exception:", e.getMessage());
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return -1;
    }

    /**
     * Content length recorded by the most recent getInputStream call, even one whose status was
     * rejected; 0 before any call.
     */
    private long fileSize;

    public Long getFileSize(){
        return fileSize;
    }

    @Override
    public InputStream getInputStream(String url, long start, long end) throws IOException {
        URL urlObj = assembleUrl(url);
        if (urlObj == null)
            return null;
        HttpURLConnection conn = null;
        try {
            conn = assembleConnectionWithRange(urlObj, assembleRange(start, end));
            int responseCode = conn.getResponseCode();
            fileSize = conn.getContentLength();
            TaskLogger.log(TAG, "connection url:", url, ":", responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return conn.getInputStream();
            }
        } catch (Exception e) {
            TaskLogger.log(TAG, "get input stream,exception:", e.getMessage());
        }
        if (null != conn) {
            conn.disconnect();
        }

        return null;
    }

    protected int getResponseCode(B bean, HttpURLConnection conn) throws Exception {
        // Calling getResponseCode sends the request, so connect and read errors surface here and
        // reach dispatchException through downloadFile.
        int responseCode = conn.getResponseCode();
        TaskLogger.log(TAG, formatId(bean), " download url:", bean.getId());
        TaskLogger.log(TAG, formatId(bean), " filepath:", bean.getDownloadPath());
        TaskLogger.log(TAG, formatId(bean), " response code:", responseCode);
        TaskLogger.log(TAG, formatId(bean), " http response" + formatTime(mStartTime));

        return responseCode;
    }

    protected String getUserAgent(B bean) {
        // Only FileDownloadObject carries a custom agent; the empty result makes
        // assembleConnection use the device description.
        return bean instanceof FileDownloadObject ? ((FileDownloadObject) bean).getUserAgent() : "";
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void setRunning(boolean yes) {
        mIsRunning = yes;
    }

    /**
     * Time from the bean's download start to the first 200/206 response, stored as its redirect
     * time.
     */
    protected void statisticConnectTime(B bean) {
        if (bean instanceof FileDownloadObject) {
            long downloadStartTime = ((FileDownloadObject) bean).getDownloadStartTime();
            long curTime = System.currentTimeMillis();
            long redirectTime = curTime - downloadStartTime;
            ((FileDownloadObject) bean).setRedirectTime(redirectTime);
        }
    }

    /**
     * Adds this session's duration to the stored total, for example 3000 ms stored plus a start at
     * 10000 and an end at 14000 gives 7000 ms.
     */
    protected void statisticDownloadTime(B bean) {
        if (bean instanceof FileDownloadObject) {
            long downloadStartTime = ((FileDownloadObject) bean).getDownloadStartTime();
            long downloadEndTime = System.currentTimeMillis();
            long lastDownloadTime = ((FileDownloadObject) bean).getDownloadTime();

            long downloadTime = lastDownloadTime + (downloadEndTime - downloadStartTime);
            ((FileDownloadObject) bean).setDownloadTime(
                     downloadTime);
            ((FileDownloadObject) bean).setDownloadStartTime(downloadStartTime);

            long qosDownloadTime = ((FileDownloadObject) bean).getDownloadTime();
            long avgSpeed = ((FileDownloadObject) bean).getAvgSpeed();
            TaskLogger.log(TAG, formatId(bean), " downloadStartTime:", downloadStartTime);
            TaskLogger.log(TAG, formatId(bean), " downloadEndTime:", downloadEndTime);
            TaskLogger.log(TAG, formatId(bean), " lastDownloadTime:", lastDownloadTime);
            TaskLogger.log(TAG, formatId(bean), " avg speed:", avgSpeed, " KB/s");
            TaskLogger.log(TAG, formatId(bean), " download time:", qosDownloadTime / 1000, " s");
            TaskLogger.log(TAG, formatId(bean), " download complete");
        }
    }

    /**
     * Records the hop count on FileDownloadObject beans; other bean types are ignored.
     */
    protected void statisticRedirectNum(B bean, int realRedirectNum) {
        if (bean instanceof FileDownloadObject) {
            ((FileDownloadObject) bean).setRedirectNum(realRedirectNum);
        }
    }

    /**
     * Resolves the redirect host with a DNS lookup and appends a record of URL, IP, time and hop
     * number to the bean's list, creating the list on first use. Lookup and URI errors go to
     * ExceptionHandler and leave the list unchanged.
     */
    protected void statisticRedirectTimeAndNum(B bean, int redirectNum) {
        try {
            if (bean instanceof FileDownloadObject) {
                InetAddress address = InetAddress.getByName(new URI(bean.getDownloadUrl()).getHost());
                String serverIP = address.getHostAddress();
                FollowUpBean followUpBean = new FollowUpBean();
                followUpBean.setUrl(bean.getDownloadUrl());
                followUpBean.setServerIP(serverIP);
                followUpBean.setTimestamp(System.currentTimeMillis());
                followUpBean.setRedirectOrder(redirectNum);
                if(((FileDownloadObject) bean).getFollowUpBeanList() == null) {
                    List<FollowUpBean> followUpBeans = new ArrayList<>();
                    followUpBeans.add(followUpBean);
                    ((FileDownloadObject) bean).setFollowUpBeanList(followUpBeans);
                }else {
                    ((FileDownloadObject) bean).getFollowUpBeanList().add(followUpBean);
                }
            }
        } catch (IOException e) {
            ExceptionHandler.handle(e);
        } catch (URISyntaxException e) {
            ExceptionHandler.handle(e);
        }
    }

}
