/*
 * Downloads a task's file over HttpURLConnection into its downloading path, resuming from the
 * bytes already on disk, and reports progress through a TaskCallback. download builds the request,
 * follows redirects by calling itself, and retries a rejected range the same way, sharing a
 * per-instance counter across those calls. On a 200 or 206 it hands the open connection to
 * downloadStream, which copies the body to the file and throttles callbacks. Each failure sets a
 * string error code on the task and returns an int result code. openStream and getContentLength
 * are separate one-shot requests that let the connection follow redirects itself.
 */
package com.iqiyi.video.download.filedownload.task;

import android.content.Context;
import android.text.TextUtils;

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
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;
import org.velreren.video.module.download.exbean.XTaskBean;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;
import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.helper.ExceptionPrinter;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.velreren.baselib.utils.device.DeviceUtil;

/**
 * One instance keeps mutable state (start time, first-callback flag, redirect counter, running
 * flag) across download calls, so those values carry over between recursive hops and across calls
 * made on the same instance.
 */
public class CdnUrlConnectionTask<B extends XTaskBean> implements DownloadEngine<B> {
    private static final int CONNECTION_READ_TIMEOUT = 30 * 1000;
    /**
     * Caps the combined count of redirect hops and 416 retries made through download, because both
     * branches increment and test the same redirectCount.
     */
    private static final int REDIRECT_MAX_NUM = 20;
    private static final String TAG = "CdnDownloadFileTask_UrlConnection";

    private Context context;
    /**
     * Volatile because setPaused may be called from another thread while downloadStream's loop is
     * reading; the loop checks it before each read.
     */
    private volatile boolean running = true;
    private long startTime = 0;
    /**
     * Cleared after the first progress callback and only ever set to true at construction, so only
     * the first chunk read through this instance bypasses the callback interval.
     */
    private boolean firstCallback = true;
    /**
     * Incremented by both the redirect branch and the 416 branch of download, and passed on to the
     * task as its redirect number.
     */
    private int redirectCount = 0;

    public CdnUrlConnectionTask(Context c) {
        context = c;
    }

    /**
     * Stores the time from the task's recorded download start to the 200/206 response in the
     * task's redirect-time field, so the value includes every redirect hop before it.
     */
    private void logConnectTime(B task) {
        if (task instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) task;
            long connectTime = System.currentTimeMillis() - fileDownloadObject.getDownloadStartTime();
            fileDownloadObject.setRedirectTime(connectTime);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " connect time:", connectTime, " ms");
        }
    }

    /**
     * Adds the time elapsed since the task's download start time to its accumulated download time,
     * then logs that total and the task's average speed; only FileDownloadObject tasks are
     * affected.
     */
    private void logDownloadStats(B task) {
        if (task instanceof FileDownloadObject) {
            FileDownloadObject fileDownloadObject = (FileDownloadObject) task;
            long downloadStartTime = fileDownloadObject.getDownloadStartTime();
            long downloadEndTime = System.currentTimeMillis();
            // Example: an accumulated time of 2000 ms with a start 1500 ms ago leaves a download
            // time of 3500 ms.
            fileDownloadObject.setDownloadTime(fileDownloadObject.getDownloadTime() + (downloadEndTime - downloadStartTime));
            fileDownloadObject.setDownloadStartTime(downloadStartTime);
            long downloadTime = fileDownloadObject.getDownloadTime();
            long avgSpeed = fileDownloadObject.getAvgSpeed();
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " avg speed:", avgSpeed, " KB/s");
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " download time:", downloadTime, " ms");
        }
    }

    /**
     * Returns 1000 when the body is fully written, otherwise 1001 to 1004 with the task's error
     * code set; a 301/302/303/307/308 or a 416 re-enters this method with the updated task, so one
     * call may make several requests.
     */
    @Override
    public int download(B task, long writeCallbackInterval, TaskCallback<B> callback) {
        // Reset on every entry, including recursive ones, so the "+ms" timings in the logs are
        // measured from the latest hop rather than the first.
        startTime = System.currentTimeMillis();

        URL downloadUrl = null;
        try {
            DebugLog.log(TAG, "[", task.getFileName(), "]", " orignal url：" + task.getDownloadUrl());
            // The normalized URL is written back to the task before parsing, so a later redirect
            // or retry starts from it; a MalformedURLException ends the call with error code 10006
            // and result 1001.
            String url = FileDownloadHelper.formatUrl(task.getDownloadUrl());
            task.setDownloadUrl(url);
            DebugLog.log(TAG, "[", task.getFileName(), "]", " compat url:" + task.getDownloadUrl());
            downloadUrl = new URL(url);
        } catch (MalformedURLException e) {
            task.setErrorCode("10006");
            return 1001;
        }

        File file = new File(task.getDownloadingPath());
        // File.length() is 0 when the file does not exist, so a fresh download asks for
        // "bytes=0-"; with 4000 bytes on disk it asks for "bytes=4000-".
        long downloadFileSize = file.length();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", (DeviceUtil.getUserAgentInfo()));
            conn.addRequestProperty("Range", "bytes=" + downloadFileSize + "-");
            conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
            conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkTypeName(context));
            conn.setConnectTimeout(CONNECTION_READ_TIMEOUT);
            conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
            // Redirects are handled manually below so each hop can be counted, capped and recorded
            // as a FollowUpBean.
            conn.setInstanceFollowRedirects(false);
            FileDownloadHelper.addTrafficHeaders(context, conn);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " construct http header(+" + (System.currentTimeMillis() - startTime), ")");

            // The request is actually sent here; everything above only configures the connection,
            // and failures from this point are mapped by the catch blocks below.
            int responseCode = conn.getResponseCode();
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " download url:", downloadUrl);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " filepath:", task.getDownloadPath());
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " response code:", responseCode);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " http response(+" + (System.currentTimeMillis() - startTime), ")");
            switch (responseCode) {
                case -1:
                    DebugLogger.log(TAG, task.getFileName(), " download file return code:-1");
                    task.setErrorCode("10020");
                    return 1003;
                case 302:
                case 303:
                case 307:
                case 308:
                // HTTP_MOVED_PERM is 301, so every listed 3xx status is treated as a redirect,
                // although the log line always says 302.
                case HttpURLConnection.HTTP_MOVED_PERM:
                    DebugLogger.log(TAG, "[", task.getFileName(), "]", " download file return code:302");
                    // 如果请求重定向
                    // 获取重定向后的地址
                    String location = conn.getHeaderField("Location");
                    // The Location value is resolved against the current URL by the URL(URL,
                    // String) constructor, so a relative location such as "/a/b" keeps the current
                    // scheme and host.
                    if (!TextUtils.isEmpty(location)) {
                        // 如果重定向次数超过最大值，停止重定向，任务失败 10013
                        if (redirectCount >= REDIRECT_MAX_NUM) {
                            DebugLogger.log(TAG, "[", task.getFileName(), "]", " download file 302 redirect exceed max times");
                            task.setErrorCode("10013");
                            recordRedirectNum(task, redirectCount);
                            return 1002;
                        }
                        // 如果有有效重定向地址
                        task.setDownloadUrl(new URL(downloadUrl, location).toString());
                        // 更新重定向计数
                        redirectCount += 1;
                        // The counter is recorded before the follow-up bean is added, so the
                        // bean's redirect order matches the task's redirect number; for the third
                        // hop both are 3.
                        recordRedirectNum(task, redirectCount);
                        // add follow up bean
                        addFollowUpBean(task, redirectCount);
                        // The nested call runs inside this try, so this hop's connection is
                        // disconnected only after the nested call returns, and the nested result
                        // is passed back unchanged.
                        DebugLogger.log(TAG, "[", task.getFileName(), "]", " recursive time:", redirectCount);
                        // 递归
                        return download(task, writeCallbackInterval, callback);
                    } else {
                        task.setErrorCode("10014");
                        recordRedirectNum(task, redirectCount);
                        return 1002;
                    }
                // Treats 416 as a range the server cannot satisfy: it deletes the partial file and
                // resets the complete size, so the retry sends "bytes=0-"; the error code 10015
                // set here stays on the task unless downloadStream later clears it.
                case 416:
                    // when range error, delete file and retry
                    DebugLogger.log(TAG, task.getFileName(), " download file return code:416");
                    task.setErrorCode("10015");
                    task.setCompleteSize(0);
                    FileDownloadHelper.deleteFile(file.getAbsolutePath());
                    // Uses the same counter as redirects, so 20 earlier redirects leave no 416
                    // retries and the call returns 1001.
                    if (redirectCount >= REDIRECT_MAX_NUM) {
                        DebugLogger.log(TAG, task.getFileName(), " download file 416 exceed max times");
                        return 1001;
                    } else {
                        redirectCount += 1;
                        DebugLogger.log(TAG, task.getFileName(), " recursive time: = ", redirectCount);
                        return download(task, writeCallbackInterval, callback);
                    }
                case 408:
                    // 服务器超时
                    DebugLogger.log(TAG, task.getFileName(), " download file return code:408");
                    task.setErrorCode("10021");
                    return 1003;
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    // For a 206 the Content-Length is only the remaining bytes; downloadStream
                    // adds the bytes already on disk to turn it into the total size.
                    task.setFileSize(parseContentLength(conn));
                    // log connect time
                    logConnectTime(task);
                    // 读取文件流
                    return downloadStream(conn, task, writeCallbackInterval, callback);
                // The status is appended to the error code, for example "10016-404" for a 404.
                default:
                    // http response not correct
                    task.setErrorCode("10016-" + responseCode);
                    return 1001;
            }
        } catch (SocketTimeoutException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", e.getMessage());
            task.setErrorCode("10010");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SocketException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", e.getMessage());
            task.setErrorCode("10019");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SSLException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", e.getMessage());
            // SSLException is a subclass of IOException, so it must be caught before the
            // IOException block to get its own code 10012 and result 1004; SocketTimeoutException
            // and SocketException are likewise mapped before the general IOException case.
            task.setErrorCode("10012");
            task.setErrorInfo(e.getMessage());
            return 1004;
        } catch (IOException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", e.getMessage());
            // Covers I/O failures while connecting or reading the status line; I/O errors while
            // copying the body are caught inside downloadStream, which maps SSL errors to 10007
            // instead.
            task.setErrorCode("10007");
            task.setErrorInfo(e.getMessage());
            return 1002;
        } catch (Exception e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", e.getMessage());
            task.setErrorCode("10022");
            task.setErrorInfo(e.getMessage());
            return 1001;
        } finally {
            // Runs after downloadStream returns as well, so the body copy always completes before
            // the connection is released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A missing header makes Long.parseLong(null) throw NumberFormatException, so both a missing
     * and a non-numeric Content-Length produce -1.
     */
    private long parseContentLength(HttpURLConnection conn) {
        try {
            return Long.parseLong(conn.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Called after the task's URL has been replaced by the redirect target, so the bean records
     * the new URL, the address its host resolves to, the time and the hop number.
     */
    private void addFollowUpBean(B task, int count) {
        try {
            if (task instanceof FileDownloadObject) {
                URI uri = new URI(task.getDownloadUrl());
                // InetAddress.getByName performs a DNS lookup when given a host name, so this line
                // can block on the network during the redirect.
                String ip = InetAddress.getByName(uri.getHost()).getHostAddress();
                FollowUpBean followUpBean = new FollowUpBean();
                followUpBean.setUrl(task.getDownloadUrl());
                followUpBean.setServerIP(ip);
                followUpBean.setTimestamp(System.currentTimeMillis());
                followUpBean.setRedirectOrder(count);
                DebugLogger.log(TAG, "302 redirect info:" + followUpBean.toString());
                // Creates the list on the first redirect and appends on later ones, so hops stay
                // in redirect order.
                if (((FileDownloadObject) task).getFollowUpBeanList() == null) {
                    List<FollowUpBean> followUpBeanList = new ArrayList<>();
                    followUpBeanList.add(followUpBean);
                    ((FileDownloadObject) task).setFollowUpBeanList(followUpBeanList);
                } else {
                    ((FileDownloadObject) task).getFollowUpBeanList().add(followUpBean);
                }
            }
        } catch (IOException e) {
            // Resolution and URI errors (UnknownHostException is an IOException) are only logged;
            // the redirect goes ahead without a bean.
            ExceptionPrinter.printStackTrace(e);
        } catch (URISyntaxException e) {
            ExceptionPrinter.printStackTrace(e);
        }
    }

    /**
     * Returns the body stream of a 200 or 206 response, or null for a malformed URL or any other
     * status; the connection stays open behind the returned stream, so the caller must close it.
     */
    @Override
    public InputStream openStream(String url, long start, long end) throws IOException {
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
        conn.setRequestMethod("GET");
        conn.addRequestProperty("Connection", "Keep-Alive");
        StringBuilder range = new StringBuilder();
        // start -1 sends an empty Range value; end is used only when it is not -1 and exceeds
        // start, so (100, 199) gives "bytes=100-199" and (100, 50) gives "bytes=100-".
        if (start != -1) {
            range.append("bytes=" + start + "-");
            if (end != -1 && end > start) {
                range.append(end);
            }
        }
        conn.addRequestProperty("Range", range.toString());
        conn.setRequestProperty("User-Agent", (DeviceUtil.getUserAgentInfo()));
        conn.setConnectTimeout(CONNECTION_READ_TIMEOUT);
        conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
        // Unlike download, this lets HttpURLConnection follow redirects itself, so no hop count or
        // FollowUpBean is recorded.
        conn.setInstanceFollowRedirects(true);
        conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
        conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkTypeName(context));
        FileDownloadHelper.addTrafficHeaders(context, conn);

        int responseCode = conn.getResponseCode();
        DebugLogger.log(TAG, "connection url:", url);
        DebugLogger.log(TAG, "response code:", responseCode);
        switch (responseCode) {
            // A 200 is accepted as well as a 206, so a server that ignores the Range header
            // returns the whole body from byte 0.
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL:
                // 同时支持HTTP_OK200响应和HTTP_PARTIAL206响应
                return conn.getInputStream();
            default:
                // Only non-success responses are disconnected here; on success the connection must
                // remain open for the returned stream.
                conn.disconnect();
                return null;
        }
    }

    /**
     * Sends a full GET rather than a HEAD and only reads the headers, returning -1 for a malformed
     * URL, a status other than 200/206, or any caught I/O error.
     */
    @Override
    public long getContentLength(String url) {
        URL downloadUrl = null;
        try {
            downloadUrl = new URL(url);
        } catch (MalformedURLException e) {
            return -1;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", (DeviceUtil.getUserAgentInfo()));
            conn.setConnectTimeout(CONNECTION_READ_TIMEOUT);
            conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            conn.addRequestProperty("qyid", QyContext.getQiyiId(context));
            conn.addRequestProperty("NetType", FileDownloadHelper.getNetworkTypeName(context));
            FileDownloadHelper.addTrafficHeaders(context, conn);

            int responseCode = conn.getResponseCode();
            DebugLogger.log(TAG, "get file size,url:", url);
            DebugLogger.log(TAG, "get file size,response code:", responseCode);
            switch (responseCode) {
                // getContentLength returns an int, which is -1 when the header is missing or
                // larger than Integer.MAX_VALUE, widened here to long.
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    // 同时支持HTTP_OK200响应和HTTP_PARTIAL206响应
                    return conn.getContentLength();
                default:
                    return -1;
            }
        } catch (IOException e) {
            // StackOverflowError and OutOfMemoryError are caught and logged like I/O errors, so
            // these too end in the -1 return below.
            ExceptionPrinter.printStackTrace(e);
        } catch (StackOverflowError t) {
            ExceptionPrinter.printStackTrace(t);
        } catch (OutOfMemoryError t) {
            ExceptionPrinter.printStackTrace(t);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after one of the catch blocks; the finally block has already disconnected.
        return -1;
    }

    public boolean getRunning() {
        return running;
    }

    /**
     * Pausing clears the running flag, which makes downloadStream stop at its next loop check and
     * return 1001 with error code 10017.
     */
    @Override
    public void setPaused(boolean paused) {
        running = !paused;
    }

    /**
     * Writes the body to the downloading path in 16 KB blocks, appending for a 206 and rewriting
     * for a 200, and reports progress no more often than writeCallbackInterval milliseconds except
     * for the first read.
     */
    private int downloadStream(HttpURLConnection conn, B task,
                               long writeCallbackInterval, TaskCallback<B> callback) {
        BufferedInputStream bufferedInputStream = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            long lastCallbackTime = 0;
            // Holds the completed size at the last callback, while completedSize is the running
            // total; their difference over elapsed time gives the speed.
            long completeSize = 0;
            // 清除上次下载的错误码
            task.setErrorCode("");

            // write download url to download info
            if (conn.getURL() != null) {
                // Records the connection's URL as the task's download URL, so the task keeps the
                // last URL that actually served the body.
                task.setDownloadUrl(conn.getURL().toString());
                DebugLogger.log(TAG, "[", task.getFileName(), "]", " connection URL = " + conn.getURL().toString());
            }
            // get inputStream
            inputStream = conn.getInputStream();
            if (inputStream == null) {
                DebugLogger.log(TAG, task.getFileName(), " input stream is null");
                task.setErrorCode("10005");
                return 1002;
            }

            // Bytes are collected in this buffer until it is full and only then written, so the
            // file lags the reported complete size by up to 16383 bytes until the final flush.
            int bufferLen = 16384;
            byte buffer[] = new byte[bufferLen];
            int inbuff = 0;
            // 要下载文件的大小
            long fileSize = task.getFileSzie();
            // 已经下载完成的大小
            long completedSize = new File(task.getDownloadingPath()).length();
            // A 206 continues the partial file, so its current length counts as done; a 200 sends
            // the whole body, so the count starts from 0 and the file is truncated.
            boolean append = conn.getResponseCode() != HttpURLConnection.HTTP_OK;
            if (!append) {
                completedSize = 0;
            }
            File file = new File(task.getDownloadingPath());
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " content length:", fileSize);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " complete size:", completedSize);
            if (fileSize > 0) {
                if (completedSize < 0) {
                    completedSize = 0;
                }
                // Example: 4000 bytes on disk and a 206 Content-Length of 6000 give a total of
                // 10000, which replaces the task's size.
                fileSize += completedSize;
                if ((fileSize > 0) && (fileSize != task.getFileSzie())) {
                    DebugLogger.log(TAG, task.getFileName(), " update total size:", fileSize);
                    task.setFileSize(fileSize);
                }
            } else {
                DebugLogger.e(TAG, task.getFileName(), " error content length:", fileSize);
                // A missing or non-positive content length does not stop the download; a copy of
                // the task is reported with error code 7000 and the stream is still read.
                deliverErrorCopy(task);
            }

            bufferedInputStream = new BufferedInputStream(inputStream);
            // The file is opened in append mode so new bytes follow the partial data that the
            // Range header resumed from; a 200 response rewrites the file from the start.
            outputStream = new FileOutputStream(file, append);
            int read = -1;
            long lastCallbackTimeMills;
            lastCallbackTime = System.currentTimeMillis();
            // Starting the snapshot at the resumed size keeps earlier bytes out of the first speed
            // figure.
            completeSize = completedSize;
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " get input stream(+" + (System.currentTimeMillis() - startTime), ")");
            while (true) {
                // The flag is checked once per read, so a pause takes effect after the current
                // read returns, which can take up to the 30 s read timeout.
                if (getRunning()) {
                    lastCallbackTimeMills = System.currentTimeMillis();
                    // Reads into the unused tail of the buffer, so successive reads of 10000 and
                    // 6384 bytes fill it exactly to 16384.
                    read = bufferedInputStream.read(buffer, inbuff, bufferLen - inbuff);
                    if (read != -1) {
                        completedSize += read;
                        long totalTimeMills = lastCallbackTimeMills - lastCallbackTime;
                        // A callback fires when at least writeCallbackInterval ms have passed
                        // since the last one, or unconditionally for the first read through this
                        // instance.
                        if (totalTimeMills >= writeCallbackInterval || firstCallback) {
                            if (firstCallback) {
                                firstCallback = false;
                                DebugLogger.log(TAG, "[", task.getFileName(), "]", " first callback(+" + (System.currentTimeMillis() - startTime), ")");
                            }
                            long speed = 0L;
                            if (totalTimeMills != 0) {
                                // Bytes per second since the last callback: 50000 bytes over 500
                                // ms gives 1000 * 50000 / 500 = 100000; a zero interval leaves the
                                // speed at 0 to avoid dividing by zero.
                                speed = (1000L) * (completedSize - completeSize) / totalTimeMills;
                            }
                            task.setSpeed(speed);
                            task.setCompleteSize(completedSize);
                            if (callback != null) {
                                callback.onTask(task);
                            }
                            lastCallbackTime = lastCallbackTimeMills;
                            completeSize = completedSize;
                        }
                        // Reads never exceed the remaining space, so inbuff reaches bufferLen
                        // exactly when the buffer is full, and the whole buffer is written at
                        // once.
                        inbuff = inbuff + read;
                        if (inbuff >= bufferLen) {
                            outputStream.write(buffer, 0, bufferLen);
                            inbuff = 0;
                        }
                    } else {
                        // End of stream: the partly filled buffer is written so the file holds
                        // every byte read.
                        if (inbuff > 0) {
                            outputStream.write(buffer, 0, inbuff);
                        }
                        break;
                    }
                } else {
                    DebugLogger.log(TAG, task.getFileName(), " is abort while write stream to file");
                    // Returns without writing the bytes still held in the buffer, leaving the
                    // streams to the finally block.
                    task.setErrorCode("10017");
                    logDownloadStats(task);
                    return 1001;
                }
            }

            // The final complete-size callback and the timing statistics are both skipped when no
            // callback is supplied, though 1000 is still returned.
            if (callback != null) {
                task.setCompleteSize(completedSize);
                callback.onTask(task);
                logDownloadStats(task);
            }
            return 1000;
        } catch (SocketTimeoutException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " download failed for:", e.getMessage());
            task.setErrorCode("10010");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } catch (SocketException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " download failed for:", e.getMessage());
            task.setErrorCode("10019");
            task.setErrorInfo(e.getMessage());
            return 1003;
        } catch (IOException e) {
            // can not get InputStream, online download failed
            DebugLogger.log(TAG, task.getFileName(), " download failed for:", e.getMessage());
            // SSL errors during the body copy also land here, since no separate SSLException block
            // precedes this one.
            task.setErrorCode("10007");
            task.setErrorInfo(e.getMessage());
            return 1002;
        } finally {
            // Each stream is closed through silentlyCloseCloseable, so one close failure does not
            // keep the others open or replace the returned result.
            FileUtils.silentlyCloseCloseable(bufferedInputStream);
            FileUtils.silentlyCloseCloseable(inputStream);
            FileUtils.silentlyCloseCloseable(outputStream);
        }
    }

    /**
     * Stores the current hop count on FileDownloadObject tasks; it is also called on the failure
     * paths so the count at failure is kept.
     */
    private void recordRedirectNum(B task, int redirectNum) {
        if (task instanceof FileDownloadObject) {
            ((FileDownloadObject) task).setRedirectNum(redirectNum);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " redirect num:", redirectNum);
        }
    }

    /**
     * Reports on a clone so error code 7000 reaches the event report without overwriting the live
     * task's own error code, which the download then continues to use.
     */
    private void deliverErrorCopy(B task) {
        if (task instanceof FileDownloadObject) {
            try {
                FileDownloadObject t = ((FileDownloadObject) task).clone();
                t.errorCode = "7000";
                FileDownloadHelper.reportDownloadEvent(context, t, 6);
            } catch (CloneNotSupportedException e) {
                DebugLogger.log(TAG, "deliver exception:" + e.getMessage());
            }
        }
    }
}
