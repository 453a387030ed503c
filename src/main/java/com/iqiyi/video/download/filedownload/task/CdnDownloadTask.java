/*
 * Downloads one file over HTTP into its in-progress path and resumes from the bytes already on
 * disk, using a Range header built from the local file length. download builds and runs the
 * request and records connect time. It then passes a successful response to handleResponse, which
 * chooses by status code: 200 wipes the partial file and 206 appends to it, both through
 * saveStream, while 416 deletes the file and restarts download recursively. saveStream copies the
 * body in 16 KB chunks, reports progress and speed through the callback, and stops early once
 * setPaused(true) clears the shared volatile running flag. Every path returns an int result, and
 * most failures also record an error code on the task.
 */
package com.iqiyi.video.download.filedownload.task;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.TaskCallback;
import com.iqiyi.video.download.filedownload.helper.DebugLogger;
import com.iqiyi.video.download.filedownload.helper.ExceptionPrinter;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.Response2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * 从CDN下载文件
 */
public class CdnDownloadTask<B extends XTaskBean>  implements DownloadEngine<B> {
    private final static String TAG = "CdnDownloadFileTask_OkHttp";

    private Context context;

    /**
     * Volatile so that a pause requested from another thread is seen by the read loop in
     * saveStream, which checks it before every read. download never resets it, so a paused
     * instance stays stopped until setPaused(false) is called.
     */
    private volatile boolean running = true;

    /**
     * Read buffer size; bytes reach the file only when this many have accumulated, or at end of
     * stream.
     */
    private static final int CACHE_SIZE = 16 * 1024;

    /**
     * Counts 416 restarts over the whole life of this instance, not per download call; once it
     * reaches 3, handleResponse gives up with 1001.
     */
    private int retryCount = 0;

    /**
     * Also per instance: only the first read this instance ever makes forces an immediate progress
     * report, and later downloads on the same instance wait for the interval.
     */
    private boolean firstCallback = true;

    /**
     * Reset at the start of each download and used only to log how long each stage took.
     */
    private long startTime = 0;

    public CdnDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    public int download(B task, long callbackInterval, TaskCallback<B> callback) {
        startTime = System.currentTimeMillis();

        String taskTag = FileDownloadHelper.wrapInBrackets(task.getFileName());
        String url = task.getDownloadUrl();
        // File.length gives 0 when the file does not exist, so a fresh download asks for
        // "bytes=0-", while a 1000-byte partial file asks for "bytes=1000-"; the end of -1 leaves
        // the range open.
        long localFileSize = new File(task.getDownloadingPath()).length();
        HttpRequest request = buildRequest(url, localFileSize, -1);
        DebugLogger.log(TAG, taskTag, " construct http header" + FileDownloadHelper.formatElapsed(startTime));
        // Blocking call that runs on the caller's thread.
        Response2<InputStream> response = request.executeSync();
        // Connect time is taken after the response arrives, measured from the task's own start
        // time.
        onTask(task);
        prepareRequest(task, request);
        int responseCode = response.getCode();

        DebugLogger.log(TAG, taskTag, " fileid:", url);
        DebugLogger.log(TAG, taskTag, " filepath:", task.getDownloadPath());
        DebugLogger.log(TAG, taskTag, " response code:", responseCode);
        DebugLogger.log(TAG, taskTag, " http response" + FileDownloadHelper.formatElapsed(startTime));
        // handleResponse closes the body itself for codes other than 200 and 206; on this error
        // path the body is closed here before the cause is mapped to a result.
        if (response != null && response.isSuccess()) {
            return handleResponse(task, callbackInterval, callback, request, response);
        } else {
            closeBody(response);
            return handleError(task, response);
        }

    }

    /**
     * Maps the failure cause to an error code and result. SocketException and SSLException are
     * subclasses of IOException, so they must be tested before the IOException branch, or they
     * would fall into 10007/1002. Any other throwable records 10022 but returns 1001, the same
     * result as a response with no cause, which sets no error code at all.
     */
    private int handleError(B task, Response2<InputStream> response) {
        if (response.getError() != null && response.getError().getCause() != null) {
            Throwable throwable = response.getError().getCause();
            if (throwable instanceof SocketTimeoutException) {
                DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", throwable.getMessage());
                task.setErrorCode("10010");
                task.setErrorInfo(throwable.getMessage());
                return 1003;
            } else if (throwable instanceof SocketException) {
                DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", throwable.getMessage());
                task.setErrorCode("10019");
                task.setErrorInfo(throwable.getMessage());
                return 1003;
            } else if (throwable instanceof SSLException) {
                DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", throwable.getMessage());
                task.setErrorCode("10012");
                task.setErrorInfo(throwable.getMessage());
                return 1004;
            } else if (throwable instanceof IOException) {
                DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", throwable.getMessage());
                task.setErrorCode("10007");
                task.setErrorInfo(throwable.getMessage());
                return 1002;
            } else {
                DebugLogger.log(TAG, task.getFileName(), " get response code failed for:", throwable.getMessage());
                task.setErrorCode("10022");
                task.setErrorInfo(throwable.getMessage());
            }
        }
        return 1001;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void setPaused(boolean paused) {
        this.running = !paused;
    }

    /**
     * Both timeouts are 30 s. begin and end go to buildHeaders for the Range header, where -1
     * means no bound.
     */
    private HttpRequest buildRequest(String url, long begin, long end) {
        HttpRequest.RequestBuilder<InputStream> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(url);
        builder.setMethod(HttpRequest.Method.GET);
        builder.setConnectTimeout(30000);
        builder.setReadTimeout(30000);
        builder.setResponseClass(InputStream.class);
        Map<String, String> header = buildHeaders(context, begin, end);
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }


    /**
     * Adds the time since the object's download start time to its accumulated download time, then
     * writes the start time back unchanged. The average speed is only read and logged. Tasks that
     * are not FileDownloadObject are ignored.
     */
    private void recordDownloadTime(B header) {
        if (header instanceof FileDownloadObject) {
            FileDownloadObject downloadObject = (FileDownloadObject) header;
            long startTime = downloadObject.getDownloadStartTime();
            long endTime = System.currentTimeMillis();
            downloadObject.setDownloadTime(downloadObject.getDownloadTime() + (endTime - startTime));
            downloadObject.setDownloadStartTime(startTime);
            long downloadTime = downloadObject.getDownloadTime();
            long avgSpeed = downloadObject.getAvgSpeed();
            DebugLogger.log(TAG, "[", header.getFileName(), "]", " avg speed:", avgSpeed,
                    " KB/s");
            DebugLogger.log(TAG, "[", header.getFileName(), "]", " download time:", downloadTime,
                    " ms");
        }
    }

    @Override
    public InputStream openStream(String url, long begin, long end) throws IOException {
        HttpRequest request = buildRequest(url, begin, end);
        Response2<InputStream> response = request.executeSync();
        if (response != null && response.isSuccess()) {
            return response.getBody();
        }
        return null;
    }

    @Override
    public long getContentLength(String url) {
        HttpRequest request = buildRequest(url, -1, -1);
        Response2<InputStream> response = request.executeSync();
        closeBody(response);
        if (response != null && response.isSuccess()) {
            return response.getElapsedMillis();
        }
        return 0;
    }

    /**
     * Range examples: begin 100 and end 500 give "bytes=100-500"; begin 100 and end 100 (end not
     * above begin) give "bytes=100-"; begin -1 puts the header in with an empty value.
     */
    private HashMap<String, String> buildHeaders(Context context, long begin, long end) {
        HashMap<String, String> header = new HashMap<String, String>(8);
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", DeviceUtil2.getOsDescription());
        StringBuilder buffer = new StringBuilder();
        if (begin != -1) {
            buffer.append("bytes=" + begin + "-");
            if (end != -1 && end > begin) {
                buffer.append(end);
            }
        }
        header.put("Range", buffer.toString());
        header.put("qyid", DeviceUtil2.getDeviceFingerprint(context));
        header.put("NetType", FileDownloadHelper.getNetworkTypeName(context));
        FileDownloadHelper.addTrafficParams(context, header);
        return header;
    }

    /**
     * Connect time is now minus the task's downloadStartTime, stored as its redirect time; only
     * FileDownloadObject tasks are handled.
     */
    private void onTask(B task) {
        if (task instanceof FileDownloadObject) {
            FileDownloadObject downloadTask = (FileDownloadObject) task;
            long startTime = downloadTask.getDownloadStartTime();
            long endTime = System.currentTimeMillis();
            long redirectTime = endTime - startTime;
            downloadTask.setRedirectTime(redirectTime);
            DebugLogger.log(TAG, "[", task.getFileName(), "]", " connect time:", redirectTime,
                    " ms");
        }
    }


    private void prepareRequest(B downloadTask, HttpRequest headers) {

    }

    /**
     * A null response or null body is ignored; a failure to close is printed and not thrown.
     */
    private void closeBody(Response2<InputStream> response) {
        InputStream body = response != null ? response.getBody() : null;
        if (body != null) {
            try {
                body.close();
            } catch (IOException e) {
                ExceptionPrinter.printStackTrace(e);
            }
        }
    }

    /**
     * 处理响应
     */
    private int handleResponse(B downloadTask, long callbackInterval, TaskCallback<B> callback,
                               HttpRequest<InputStream> header, Response2<InputStream> response) {
        int result = 1001;
        int code = response.getCode();
        // The body is released here for every other status, so neither the error handling below
        // nor the 416 restart leaves the connection open.
        if (code != 200 && code != 206) {
            closeBody(response);
        }
        // 200 deliberately has no break and falls into 206 after the delete, so both are saved
        // through saveStream.
        switch (code) {
            case 200: // OK
                // A full body replaces any partial file instead of being appended to it.
                FileDownloadHelper.deleteFile(new File(downloadTask.getDownloadingPath()).getAbsolutePath());
            case 206: // Partial Content
                // The task's file size is set from the response's getElapsedMillis value;
                // saveStream then adds the existing file length to it.
                long contentLength = response.getElapsedMillis();
                downloadTask.setFileSize(contentLength);
                result = saveStream(downloadTask, callbackInterval, callback, header, response);
                break;
            // -1 and 408 both return 1003 but record different error codes.
            case -1:
                DebugLogger.log(TAG, downloadTask.getFileName(), " download file return code:-1");
                downloadTask.setErrorCode("10020");
                result = 1003;
                break;
            case 408:
                DebugLogger.log(TAG, downloadTask.getFileName(), " download file return code:408");
                downloadTask.setErrorCode("10021");
                result = 1003;
                break;
            case 416: // Request Range not satisfiable
                DebugLogger.log(TAG, downloadTask.getFileName(), " download file return code:416");
                downloadTask.setErrorCode("10015");
                // drop the partial file and start over, at most 3 times
                downloadTask.setCompleteSize(0);
                File curFile = new File(downloadTask.getDownloadingPath());
                FileDownloadHelper.deleteFile(curFile.getAbsolutePath());
                // Recursion runs download, then handleResponse, then download again, and the inner
                // result is returned. With the file deleted, the retry asks for "bytes=0-".
                if (retryCount < 3) {
                    retryCount++;
                    DebugLogger
                            .log(TAG, downloadTask.getFileName(), " recursive time: = ", retryCount);
                    result = download(downloadTask, callbackInterval, callback);
                } else {
                    DebugLogger.log(TAG, downloadTask.getFileName(),
                            " download file 416 exceed max times");
                    return 1001;
                }
                break;
            // Any other status lands here and puts the code into the error, for example 404 gives
            // "10016-404".
            default:
                // Server sent an error response
                result = 1001;
                downloadTask.setErrorCode("10016-" + response.getCode());
                break;
        }
        return result;
    }

    /**
     * 保存response数据为文件
     */
    private int saveStream(B downloadTask, long callbackInterval, TaskCallback<B> callback,
                           HttpRequest<InputStream> header,
                           Response2<InputStream> reponse) {
        // Returns 1000 only on reaching end of stream. A pause gives 1001, a missing body or IO
        // failure gives 1002, and a timeout or socket error gives 1003.
        int result = 1001;
        InputStream response = null;
        BufferedInputStream inputStream = null;
        FileOutputStream outStream = null;
        String taskTag = FileDownloadHelper.wrapInBrackets(downloadTask.getFileName());
        try {
            // Clears any earlier error code, so a run that finishes successfully leaves it empty.
            downloadTask.setErrorCode("");
            if (header != null) {
                // Stores the request's URL back on the task.
                downloadTask.setDownloadUrl(header.getUrl());
                DebugLogger.log(TAG, taskTag, " connection url:" + downloadTask.getDownloadUrl());
            }
            response = reponse.getBody();
            if (response == null) {
                DebugLogger.log(TAG, taskTag, " input stream is null");
                downloadTask.setErrorCode("10005");
                return 1002;
            }
            byte cache[] = new byte[CACHE_SIZE];
            // fileSize is the length handleResponse set; totalSize is the number of bytes already
            // on disk, which is 0 after a 200 has deleted the file.
            long fileSize = downloadTask.getFileSzie();
            long totalSize = new File(downloadTask.getDownloadingPath()).length();
            File file = new File(downloadTask.getDownloadingPath());
            DebugLogger.log(TAG, taskTag, " content length:", fileSize);
            DebugLogger.log(TAG, taskTag, " complete size:", totalSize);
            if (fileSize <= 0) {
                DebugLogger.e(TAG, taskTag, " error content length:", fileSize);
            } else {
                if (totalSize < 0)
                    totalSize = 0;
                // For example, 1000 bytes on disk plus 4000 still to come gives a total of 5000,
                // which becomes the task's file size.
                long newTotalSize = totalSize + fileSize;
                if (newTotalSize > 0) {
                    if (newTotalSize != downloadTask.getFileSzie()) {
                        DebugLogger.log(TAG, taskTag, " update total size:", newTotalSize);
                        downloadTask.setFileSize(newTotalSize);
                    }
                }
            }
            int bufferedSize = 0;
            inputStream = new BufferedInputStream(response);
            // Append mode, so 206 data continues after the bytes already present.
            outStream = new FileOutputStream(file, true);
            DebugLogger.log(TAG, taskTag, " get input stream ",
                    FileDownloadHelper.formatElapsed(startTime));
            long reportTime = System.currentTimeMillis();
            // size at the time of the last progress report
            long reportedSize = totalSize;
            while (true) {
                if (!isRunning()) {
                    DebugLogger.log(TAG, taskTag, " is abort while write stream to file");
                    downloadTask.setErrorCode("10017");
                    recordDownloadTime(downloadTask);
                    result = 1001;
                    break;
                }
                long reportTime_aux = System.currentTimeMillis();
                // Reads into the free part of the cache after bufferedSize, so a read never
                // overruns it and bufferedSize reaches exactly CACHE_SIZE before a flush.
                int readSize = inputStream.read(cache, bufferedSize, CACHE_SIZE - bufferedSize);
                if (readSize == -1) {
                    // 最后如果cache里面还有数据
                    if (bufferedSize > 0) {
                        outStream.write(cache, 0, bufferedSize);
                    }
                    if (callback != null) {
                        // Complete size here is the starting file length plus every byte read; the
                        // progress callback fires only when a callback was given.
                        downloadTask.setCompleteSize(totalSize);
                        callback.onTask(downloadTask);
                        recordDownloadTime(downloadTask);
                    }
                    result = 1000;
                    break;
                }
                // Counts bytes read, including any still held in the cache and not yet written.
                totalSize += readSize;
                long timeSpan_aux = reportTime_aux - reportTime;
                // With a 1000 ms interval and the last report at 0 ms, a read at 1200 ms triggers
                // a report. firstCallback forces a report on the very first read whatever the
                // interval.
                if (timeSpan_aux >= callbackInterval || firstCallback) {
                    if (firstCallback) {
                        firstCallback = false;
                        DebugLogger.log(TAG, taskTag, " first callback ", FileDownloadHelper
                                .formatElapsed(startTime));
                    }
                    // Bytes since the last report, which become the speed in bytes per second
                    // below.
                    long downloadSize = totalSize - reportedSize;
                    long speed = 0;
                    if (timeSpan_aux != 0) {
                        // The multiply happens before the division, so slow speeds are not
                        // truncated to 0. For example, 5000 bytes in 2000 ms gives 5000000 / 2000 =
                        // 2500. A zero span leaves speed at 0 and avoids dividing by zero.
                        speed = downloadSize * 1000 / timeSpan_aux;
                    }
                    downloadTask.setSpeed(speed);
                    downloadTask.setCompleteSize(totalSize);
                    if (callback != null) callback.onTask(downloadTask);
                    reportedSize = totalSize;
                    reportTime = reportTime_aux;
                }
                bufferedSize += readSize;
                // Flushes the full buffer and refills it from offset 0.
                if (bufferedSize >= CACHE_SIZE) {
                    outStream.write(cache, 0, CACHE_SIZE);
                    bufferedSize = 0;
                }
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught first, then SocketException, so each gets its own
            // code before the general IOException; any other Exception is recorded like an
            // IOException.
            DebugLogger.log(TAG, downloadTask.getFileName(), " download failed for:",
                    e.getMessage());
            downloadTask.setErrorCode("10010");
            downloadTask.setErrorInfo(e.getMessage());
            result = 1003;
        } catch (SocketException e) {
            DebugLogger.log(TAG, downloadTask.getFileName(), " download failed for:",
                    e.getMessage());
            downloadTask.setErrorCode("10019");
            downloadTask.setErrorInfo(e.getMessage());
            result = 1003;
        } catch (IOException e) {
            DebugLogger.log(TAG, downloadTask.getFileName(), " download failed for:",
                    e.getMessage());
            downloadTask.setErrorCode("10007");
            downloadTask.setErrorInfo(e.getMessage());
            result = 1002;
        } catch (Exception e) {
            DebugLogger.log(TAG, downloadTask.getFileName(), " download failed for:",
                    e.getMessage());
            downloadTask.setErrorCode("10007");
            downloadTask.setErrorInfo(e.getMessage());
            result = 1002;
        } finally {
            // Closes the buffered stream, the raw body and the file in turn; close failures are
            // only printed, so they never replace the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    ExceptionPrinter.printStackTrace(e);
                }
            }
        }
        return result;
    }
}
