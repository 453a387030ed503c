/*
 * Downloads one task's file over HTTP and resumes from the partial file on disk, reporting
 * progress through a callback and turning every outcome into an integer result plus an error code
 * on the bean. downloadFile builds a GET request with a Range header, reads the response code, and
 * hands it to dispatchResponse. That method either streams the body in downloadFileInner or, for a
 * redirect or a 416, calls the subclass's downloadFileRecursive. Exceptions are mapped to codes by
 * dispatchException when they happen before streaming, and by dispatchExceptionInner when they
 * happen during it. Three helper fetches for raw bytes, a ranged stream and a size use their own
 * connection setup and return null or -1 on failure.
 */
package com.iqiyi.video.download.video.engine.data.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadCubeHelper;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Per-download state is kept in instance fields. downloadFile sets them, and the redirect, retry
 * and streaming steps read them.
 */
public abstract class AbsVideoFetcher<B extends XTaskBean> {
    public static final String TAG = HttpVideoFetcher.class.getSimpleName();
    protected Context mContext;
    protected VideoProgressCallback<B> mCallback;
    /**
     * The minimum number of milliseconds between two progress callbacks while streaming. It is
     * passed on unchanged to downloadFileRecursive.
     */
    protected long mInterval;
    /**
     * One counter is shared by redirect follow-ups and 416 retries, and both stop once it reaches
     * 20. downloadFile does not reset it, so the count carries across calls on the same instance.
     */
    protected int mRecursiveTime = 0;
    /**
     * The base time for the elapsed times that formatTime writes into the logs.
     */
    protected long mStartTime = 0;
    /**
     * 下载状态监控
     */
    protected volatile boolean mIsRunning = true;
    /**
     * 记录callback是否已被调用过
     */
    protected boolean mFirstCallback = true;

    public AbsVideoFetcher(Context context) {
        mContext = context;
    }

    /**
     * Returns 1000 only when downloadFileInner reaches the end of the stream; any other value
     * comes from the dispatch methods. The finally block disconnects this connection even after a
     * recursive attempt has returned through dispatchResponse.
     */
    public int downloadFile(B object, long interval, VideoProgressCallback<B> callback) {
        DebugLog.log(TAG, formatId(object), " download by " + getClass().getSimpleName() + " begin***");
        mStartTime = System.currentTimeMillis();
        mInterval = interval;
        mCallback = callback;
        URL url = assembleUrl(object);
        // assembleUrl has already set the bean's error code, so this path only has to return a
        // result.
        if (url == null) {
            return 1001;
        }

        HttpURLConnection conn = null;
        try {
            conn = assembleConnection(object, url);
            final int responseCode = getResponseCode(object, conn);
            return dispatchResponse(object, conn, responseCode);
        } catch (Exception ex) {
            return dispatchException(object, ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    abstract int downloadFileRecursive(B object, long interval,
                                       VideoProgressCallback<B> callback);

    /**
     * Normalises the bean's URL through DownloadCubeHelper.formatUrl and writes it back to the
     * bean. A malformed URL yields null and sets error code 10006.
     */
    protected URL assembleUrl(B bean) {
        URL url = null;
        try {
            DebugLog.log(TAG, formatId(bean), " orignal url：" + bean.getDownloadUrl());
            String formatUrl = DownloadCubeHelper.formatUrl(bean.getDownloadUrl());
            // The formatted string is stored before parsing, so the bean keeps it even when new
            // URL then throws.
            bean.setDownloadUrl(formatUrl);
            url = new URL(formatUrl);
        } catch (MalformedURLException e) {
            bean.setErrorCode("10006");
        }
        return url;
    }

    /** The URL of a plain address (the byte and stream fetches); null when it is malformed. */
    protected URL assembleUrl(String address) {
        try {
            return new URL(DownloadCubeHelper.formatUrl(address));
        } catch (MalformedURLException e) {
            DebugLog.log(TAG, "malformed url ", address);
            return null;
        }
    }

    /**
     * Builds the resuming request. It uses the common headers, then adds the bean-specific
     * User-Agent and a Range that starts at the partial file's length.
     */
    private HttpURLConnection assembleConnection(B object, URL url) throws Exception {
        HttpURLConnection httpURLConnection = createHttpUrlConnection(url);
        appendCommonParams(httpURLConnection);
        File file = new File(object.getDownloadingPath());
        // A missing or empty partial file has length 0, giving "bytes=0-". A file of 5000 bytes
        // gives "bytes=5000-", which asks for everything from byte 5000 on.
        long beginPos = file.length();
        String agent = getUserAgent(object);
        // appendCommonParams already set the device User-Agent. This replaces it with the bean's
        // own agent when one is present.
        if (TextUtils.isEmpty(agent)) {
            httpURLConnection.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
        } else {
            httpURLConnection.setRequestProperty("User-Agent", agent);
        }
        String range = "bytes=" + beginPos + "-";
        // 断点设置
        httpURLConnection.addRequestProperty("Range", range);
        // 最后才设置重定向机制
        httpURLConnection.setInstanceFollowRedirects(false);
        return httpURLConnection;
    }

    /**
     * Used by the byte, stream and size fetches. These keep automatic redirects on, and a null or
     * empty range adds no Range header.
     */
    private HttpURLConnection assembleConnectionWithRange(URL url, String range) throws Exception {
        HttpURLConnection httpURLConnection = createHttpUrlConnection(url);
        appendCommonParams(httpURLConnection);
        if (!TextUtils.isEmpty(range)) {
            httpURLConnection.addRequestProperty("Range", range);
        }
        return httpURLConnection;
    }

    /**
     * Sets the method, keep-alive, default User-Agent, 30 s connect and read timeouts, the qyid
     * and NetType headers, and the extra headers from DownloadCubeHelper. It must run before any
     * caller-specific header is set, because callers override some of these values.
     */
    private void appendCommonParams(HttpURLConnection httpURLConnection) throws Exception {
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.addRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("User-Agent", DeviceUtil.getUserAgentInfo());
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.addRequestProperty("qyid", QyContext.getQiyiId(mContext));
        //带上NetType网络状况信息
        httpURLConnection.addRequestProperty("NetType", DownloadCubeHelper.getNetType(mContext));

        // 最后才设置重定向机制
        httpURLConnection.setInstanceFollowRedirects(true);
        DownloadCubeHelper.addExtraHeaders(mContext, httpURLConnection, false);
    }

    /**
     * Builds an HTTP Range value whose end is inclusive per HTTP. (100, 199) gives
     * "bytes=100-199", (100, -1) gives "bytes=100-", and a start of -1 gives "", which means no
     * Range header.
     */
    private String assembleRange(long start, long end) {
        StringBuilder stringBuilder = new StringBuilder();
        if (start != -1) {
            stringBuilder.append("bytes=");
            stringBuilder.append(start);
            stringBuilder.append("-");
            // The end is written only when it is greater than start, so (100, 100) also gives the
            // open-ended "bytes=100-".
            if (end != -1 && end > start) {
                stringBuilder.append(end);
            }
        }
        return stringBuilder.toString();
    }

    private HttpURLConnection createHttpUrlConnection(URL url) throws Exception {
        return (HttpURLConnection) url.openConnection();
    }

    protected String formatId(B bean) {
        return DownloadCubeHelper.formatFileName(bean.getFileName());
    }

    protected String formatTime(long time) {
        return DownloadCubeHelper.formatTime(time);
    }

    /**
     * conn.getResponseCode() sends the request. A network failure here throws into downloadFile's
     * catch, which routes it to dispatchException.
     */
    protected int getResponseCode(B object, HttpURLConnection conn) throws Exception {
        final int responseCode = conn.getResponseCode();
        DebugLog.log(TAG, formatId(object), " download url:", object.getId());
        DebugLog.log(TAG, formatId(object), " filepath:", object.getDownloadPath());
        DebugLog.log(TAG, formatId(object), " response code:", responseCode);
        DebugLog.log(TAG, formatId(object), " http response" + formatTime(mStartTime));
        return responseCode;
    }

    /**
     * The order of the checks matters. SocketTimeoutException, SocketException and SSLException
     * are all IOExceptions, so each must be tested before the general IOException branch. Timeouts
     * and socket errors give 1003, SSL gives 1004, other I/O gives 1002, and anything else gives
     * 1001.
     */
    protected int dispatchException(B object, Exception ex) {
        if (ex instanceof SocketTimeoutException) {
            //网络连接时断时续
            DebugLog.log(TAG, formatId(object), " get response code failed for:", ex.getMessage());
            object.setErrorCode("10010");
            object.setErrorInfo(ex.getMessage());
            return 1003;
        } else if (ex instanceof SocketException) {
            //网络断开
            DebugLog.log(TAG, formatId(object), " get response code failed for:", ex.getMessage());
            object.setErrorCode("10019");
            object.setErrorInfo(ex.getMessage());
            return 1003;
        } else if (ex instanceof SSLException) {
            DebugLog.log(TAG, formatId(object), " get response code failed for:", ex.getMessage());
            object.setErrorCode("10012");
            object.setErrorInfo(ex.getMessage());
            return 1004;
        } else if (ex instanceof IOException) {
            DebugLog.log(TAG, formatId(object),
                    " get response code failed for:", ex.getMessage());
            ex.printStackTrace();
            //流异常
            object.setErrorCode("10007");
            object.setErrorInfo(ex.getMessage());
            return 1002;
        } else {
            DebugLog.log(TAG, formatId(object), " get response code failed for:", ex.getMessage());
            ex.printStackTrace();
            object.setErrorCode("10022");
            object.setErrorInfo(ex.getMessage());
            return 1001;
        }
    }

    protected int dispatchResponse(B object, HttpURLConnection conn, int responseCode) {
        switch (responseCode) {
            case 200:
            case 206:
                // This is the Content-Length of this response, or -1 when the header is absent.
                // For a 206 it covers only the remaining part, and downloadFileInner adds the
                // bytes already on disk.
                object.setFileSize(conn.getContentLength());
                return downloadFileInner(object, conn);
            case 301:
            case 302:
            case 303:
                DebugLog.log(TAG, formatId(object), " download file return code:302");
                // A redirect without a Location header falls through to error 10014 with result
                // 1002.
                String strLocation = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(strLocation)) {
                    if (mRecursiveTime < 20) {
                        mRecursiveTime++;
                        object.setDownloadUrl(strLocation);
                        DebugLog.e(TAG, formatId(object), " recursive time:", mRecursiveTime);
                        // The retry reuses the interval and callback saved by downloadFile, with
                        // the bean now pointing at the Location URL.
                        return downloadFileRecursive(object, mInterval, mCallback);
                    } else {
                        object.setErrorCode("10013");
                        DebugLog.log(TAG, formatId(object),
                                " download file 302 redirect exceed max times");
                        return 1002;
                    }
                }
                object.setErrorCode("10014");
                return 1002;
            case 416:
                DebugLog.log(TAG, formatId(object), " download file return code:416");
                object.setErrorCode("10015");
                //遇到416，则清空文件，重新下载
                object.setCompleteSize(0);
                DownloadCubeHelper.clearFile(object.getDownloadingPath());
                if (mRecursiveTime < 20) {
                    mRecursiveTime++;
                    DebugLog.log(TAG, formatId(object), " recursive time: = ", mRecursiveTime);
                    return downloadFileRecursive(object, mInterval, mCallback);
                } else {
                    DebugLog.log(TAG, formatId(object), " download file 416 exceed max times");
                    return 1001;
                }
            case 408:
                DebugLog.log(TAG, formatId(object), " download file return code:408");
                object.setErrorCode("10021");
                return 1003;
            // HttpURLConnection reports -1 when the response is not valid HTTP.
            case -1:
                DebugLog.log(TAG, formatId(object), " download file return code:-1");
                object.setErrorCode("10020");
                return 1003;
            default:
                // The status is folded into the code, so a 404 is stored as "10016-404".
                object.setErrorCode("10016-" + responseCode);
                return 1001;
        }
    }

    /**
     * Copies the response body into the downloading file in 16384-byte blocks. While copying, it
     * updates speed and complete size on the bean and calls the callback at most once per
     * mInterval, except for the first report. It returns 1000 at end of stream and 1001 if stopped
     * through setRunning.
     */
    protected int downloadFileInner(B object, HttpURLConnection conn) {

        InputStream is = null;
        FileOutputStream os = null;
        BufferedInputStream bis = null;
        try {
            URL urlTemp = conn.getURL();
            if (urlTemp != null) {
                //将重定向之后的url设置callback
                object.setDownloadUrl(conn.getURL().toString());
                DebugLog.log(TAG, formatId(object), " connection url:"
                        + object.getDownloadUrl());
            }
            is = conn.getInputStream();
            if (is == null) {
                DebugLog.log(TAG, formatId(object), " input stream is null");
                object.setErrorCode("10005");
                return 1002;
            }
            // A successful open clears any error code left over from an earlier attempt on this
            // bean.
            object.setErrorCode("");
            byte[] buffer = new byte[16384];
            final long contentLength = object.getFileSzie();
            long currentSize = new File(object.getDownloadingPath()).length();
            // A 200 means the server sent the whole body rather than the requested range. Counting
            // therefore restarts at 0, and the file is later opened without append, which
            // truncates it.
            if (conn.getResponseCode() == 200) {
                currentSize = 0;
            }
            File file = new File(object.getDownloadingPath());
            DebugLog.log(TAG, formatId(object), " content length:", contentLength);
            DebugLog.log(TAG, formatId(object), " complete size:", currentSize);
            if (contentLength > 0) {
                if (currentSize < 0) {
                    currentSize = 0;
                }
                // For a resumed 206 with 4000 bytes on disk and a Content-Length of 6000, the
                // total becomes 10000. For a 200, currentSize is 0, so the total equals the stored
                // size and nothing changes.
                long lTotalSize = currentSize + contentLength;
                if (lTotalSize > 0 && lTotalSize != object.getFileSzie()) {
                    DebugLog.log(TAG, formatId(object), " update total size:", lTotalSize);
                    object.setFileSize(lTotalSize);
                }
            }
            long newCurrentSize = currentSize;
            bis = new BufferedInputStream(is);
            // For a 206 the file is opened in append mode, so new bytes follow the existing partial
            // file, matching the Range start taken from its length. A 200 carries the whole body.
            os = new FileOutputStream(file, conn.getResponseCode() == 206);
            long sTime = System.currentTimeMillis();
            long tempTime;
            DebugLog.log(TAG, formatId(object), " get input stream "
                    + formatTime(mStartTime));
            int length = 0;
            int bufferPosition = 0;
            // Download
            while (true) {
                // The flag is checked before every read, and because mIsRunning is volatile, a
                // setRunning(false) from another thread is seen here. On abort, bytes still held
                // in the buffer are not written.
                if (!isRunning()) {
                    // abort
                    DebugLog.log(TAG, formatId(object), " is abort while write stream to file");
                    object.setErrorCode("10017");
                    return 1001;
                }
                long nowTime = System.currentTimeMillis();
                // Each read fills only the space left in the buffer, so the buffer is written to
                // the file only when a full 16384 bytes have accumulated, or at the end.
                length = bis.read(buffer, bufferPosition, 16384 - bufferPosition);
                if (length != -1) {
                    currentSize += length;
                    tempTime = nowTime - sTime;
                    // Inside the interval, and after the first report, data is only buffered with
                    // no callback. The next read that comes after at least mInterval ms triggers a
                    // report.
                    if (tempTime < mInterval && !mFirstCallback) {
                        bufferPosition += length;
                        if (bufferPosition >= 16384) {
                            bufferPosition = 0;
                            os.write(buffer, 0, 16384);
                        } else {
                            continue;
                        }
                        continue;
                    }
                    if (mFirstCallback) {
                        mFirstCallback = false;
                        DebugLog.log(TAG, formatId(object), " first callback to ui "
                                + formatTime(mStartTime));
                    }
                    // As an example, 32768 bytes read in 500 ms since the last report gives 32768
                    // * 1000 / 500 = 65536 bytes per second.
                    long realSpeed;
                    if (tempTime == 0) {
                        realSpeed = 0;
                    } else {
                        // The byte count is scaled by 1000 before dividing by the elapsed
                        // milliseconds, giving bytes per second.
                        realSpeed = (currentSize - newCurrentSize) * 1000 / tempTime;
                    }
                    object.setSpeed(realSpeed);
                    object.setCompleteSize(currentSize);
                    if (mCallback != null) {
                        mCallback.onDataChanged(object);
                    }
                    // The report moves the baseline byte count and time forward, so the next speed
                    // covers only the bytes read since this report.
                    newCurrentSize = currentSize;
                    sTime = nowTime;
                    bufferPosition += length;
                    if (bufferPosition >= 16384) {
                        bufferPosition = 0;
                        os.write(buffer, 0, 16384);
                    } else {
                        continue;
                    }
                } else {
                    break;
                }
            }
            // Save to file
            if (length <= 0 && bufferPosition > 0) {
                os.write(buffer, 0, bufferPosition);
            }
            // The final complete size is set only when a callback is present. The returned result
            // is 1000 either way.
            if (mCallback != null) {
                object.setCompleteSize(currentSize);
                mCallback.onDataChanged(object);
                DebugLog.log(TAG, formatId(object), " download complete by "
                        + getClass().getSimpleName(), formatTime(mStartTime));
            }
            return 1000;
        } catch (Exception e) {
            return dispatchExceptionInner(object, e);
        } finally {
            FileUtils.silentlyCloseCloseable(bis);
            FileUtils.silentlyCloseCloseable(is);
            FileUtils.silentlyCloseCloseable(os);
        }
    }

    /**
     * Works like dispatchException but has no SSL branch. An SSLException while streaming
     * therefore falls into the IOException branch and returns 1002 with error code 10007.
     */
    protected int dispatchExceptionInner(B object, Exception e) {
        if (e instanceof SocketTimeoutException) {
            //网络连接时断时续
            DebugLog.log(TAG, formatId(object), " download failed for:", e.getMessage());
            object.setErrorCode("10010");
            object.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof SocketException) {
            //网络断开
            DebugLog.log(TAG, formatId(object), " download failed for:", e.getMessage());
            object.setErrorCode("10019");
            object.setErrorInfo(e.getMessage());
            return 1003;
        } else if (e instanceof IOException) {
            DebugLog.log(TAG, formatId(object), " download failed for:", e.getMessage());
            e.printStackTrace();
            //流异常
            object.setErrorCode("10007");
            object.setErrorInfo(e.getMessage());
            return 1002;
        } else {
            DebugLog.log(TAG, formatId(object), " download failed for:", e.getMessage());
            e.printStackTrace();
            object.setErrorCode("10022");
            object.setErrorInfo(e.getMessage());
            return 1001;
        }
    }

    /**
     * 用于获取一段byte数组
     */
    public byte[] getByteStream(String url) {
        // Reads the whole body into memory through DownloadCubeHelper.readBytes. It returns null
        // for a malformed URL, a status other than 200 or 206, or any exception.
        URL u = assembleUrl(url);
        if (u == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = assembleConnectionWithRange(u, null);
            int rc = connection.getResponseCode();
            DebugLog.log(TAG, "get byte stream,url:", url, ":", rc);
            if (rc == 200 || rc == 206) {
                InputStream inputStream = connection.getInputStream();
                byte[] bytes = DownloadCubeHelper.readBytes(inputStream);
                return bytes;
            }
        } catch (Exception ex) {
            DebugLog.log(TAG, "get byte stream exception:", ex.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 使用网络请求获取各个片段的InputStream
     */
    public InputStream getInputStream(String url, long rangeStart, long contentSize) throws IOException {
        // Opens a ranged stream for one segment. contentSize is used as the inclusive end offset
        // in assembleRange, not as a length. It returns null for a malformed URL, a status other
        // than 200 or 206, or a caught exception.
        URL u = assembleUrl(url);
        if (u == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            String range = assembleRange(rangeStart, contentSize);
            connection = assembleConnectionWithRange(u, range);
            int responseCode = connection.getResponseCode();
            DebugLog.log(TAG, "connection url:", url, ":", responseCode);
            if (responseCode == 200 || responseCode == 206) {
                InputStream inputStream = connection.getInputStream();
                // The caller reads and closes this stream, so the connection stays open.
                connection = null;
                return inputStream;
            }
        } catch (Exception ex) {
            DebugLog.log(TAG, "get input stream,exception:", ex.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 获取去全片大小
     */
    public long getFileSize(String url) {
        // Returns the Content-Length of an unranged GET. This is -1 when the header is absent, the
        // URL is malformed, the status is not 200 or 206, or the request fails.
        URL u = assembleUrl(url);
        if (u == null) {
            return -1L;
        }
        HttpURLConnection connection = null;
        try {
            connection = assembleConnectionWithRange(u, null);
            int rc = connection.getResponseCode();
            DebugLog.log(TAG, "get file size,url:", url, ":", rc);
            if (rc == 200 || rc == 206) {
                // getContentLength returns an int and reports -1 when the length cannot be given
                // as one.
                long length = connection.getContentLength();
                return length;
            }
        } catch (Exception ex) {
            DebugLog.log(TAG, "get file size,exception:", ex.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return -1L;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Clearing the flag makes downloadFileInner stop before its next read. downloadFile does not
     * set it back to true.
     */
    public void setRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }

    /**
     * FileDownloadObject时取其自定义UA，否则返回空串
     */
    protected String getUserAgent(B object) {
        String agent = "";
        if (object instanceof FileDownloadObject) {
            agent = ((FileDownloadObject) object).getUserAgent();
        }
        return agent;
    }
}
