/*
 * Downloads a file over HTTP through the HttpRequest adapter, resuming from the length of the
 * partial file on disk by sending a Range header. downloadFile builds and runs the request, then
 * hands a successful response to handleResponse, which branches on status code; 200 and 206 stream
 * the body through downloadFileByOkHttp, which appends it to the downloading path and reports
 * speed and completed size through the progress callback. Failures become an integer return code
 * plus a string error code set on the task, taken from the response's exception cause, the status
 * code, or an exception thrown while reading. The read loop polls isRunning, so setRunning(false)
 * stops a transfer between reads; the 416 retry counter and the first-callback flag are instance
 * state that carries over from one call to the next.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;

import com.iqiyi.video.download.filedownload.utils.DownloadHelper;
import com.iqiyi.video.download.filedownload.utils.DownloadLogger;
import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;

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

import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * One instance keeps its retry count and first-callback flag across calls, so a fresh instance is
 * needed to get a new budget of 416 retries and a new immediate first progress callback.
 */
public class OkHttpFileDownload<B extends XTaskBean> implements IFileDownloadInterface<B> {
    private static final String TAG = "CdnDownloadFileTask_OkHttp";
    /**
     * Size of the read buffer; bytes reach the file in chunks of exactly this size, except the
     * last chunk of a completed stream.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 16 * 1024;
    /**
     * Upper limit on how many times a 416 response restarts the download from scratch on this
     * instance.
     */
    private static final int MAX_RECURSIVE_TIMES = 3;
    private static final String ERROR_REASON_PREFIX = " get response code failed for:";

    private Context mContext;
    private boolean isRunning = true;
    /**
     * Nothing in this class resets this counter, so the retries are shared by every download run
     * on the same instance.
     */
    private int recursiveTime = 0;
    /**
     * Forces a progress callback on the first read no matter how little time has passed; it is set
     * to false once and never set back to true here.
     */
    private boolean isFirstCallback = true;

    private long startTime = 0;

    public OkHttpFileDownload(Context context) {
        this.mContext = context;
    }

    /**
     * Both timeouts are 30 seconds, and the generic type makes getResult return the raw body
     * stream.
     */
    private HttpRequest buildRequest(String url, long startPos, long endPos) {
        HttpRequest.Builder httpBuilder = new HttpRequest.Builder<InputStream>();
        httpBuilder.url(url);
        httpBuilder.method(HttpRequest.Method.GET);
        httpBuilder.connectTimeout(30000);
        httpBuilder.readTimeout(30000);
        httpBuilder.genericType(InputStream.class);
        Map<String, String> headers = constructHeader(mContext, startPos, endPos);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return httpBuilder.build();
    }

    /**
     * Range examples: startPos 4096 with endPos -1 gives "bytes=4096-", and startPos 0 with endPos
     * 999 gives "bytes=0-999". An endPos not greater than startPos leaves the range open-ended.
     * Extra headers from DownloadHelper are added after the fixed ones.
     */
    private HashMap<String, String> constructHeader(Context context, long startPos, long endPos) {
        HashMap<String, String> httpHeader = new HashMap<>(8);
        httpHeader.put("Connection", "Keep-Alive");
        httpHeader.put("User-Agent", DeviceUtil.getUserAgentInfo());
        StringBuilder buffer = new StringBuilder();
        if (startPos != -1) {
            buffer.append("bytes=" + startPos + "-");
            if (endPos != -1 && endPos > startPos) {
                buffer.append(endPos);
            }
        }
        httpHeader.put("Range", buffer.toString());
        httpHeader.put("qyid", DeviceUtil.getQiyiId(context));
        httpHeader.put("NetType", DownloadHelper.getNetType(context));
        DownloadHelper.addExtraHeaders(context, httpHeader);
        return httpHeader;
    }

    /**
     * Appends the response body to the downloading file and returns 1000 when the stream is read
     * to its end. It returns 1001 on abort and 1002 on a null stream, or uses the code chosen by
     * handleDownloadFileException when reading throws.
     */
    private int downloadFileByOkHttp(B fileDownloadObject, long callbackSize, DownloadProgressCallback<B> progressCallback,
                                     HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        int ret;
        String logTag = DownloadHelper.getLogTag(fileDownloadObject.getFileName());
        // Cleared first so a code left by an earlier failed attempt does not remain after this
        // run.
        fileDownloadObject.setErrorCode("");
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        BufferedInputStream bis = null;
        try {
            inputStream = response.getResult();
            if (inputStream == null) {
                DownloadLogger.log(TAG, logTag, " input stream is null");
                fileDownloadObject.setErrorCode("10005");
                return 1002;
            }
            byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
            long taskFileSize = fileDownloadObject.getFileSzie();
            File file = new File(fileDownloadObject.getDownloadingPath());
            // File.length() is 0 when the file does not exist yet, so pos starts at the number of
            // bytes already on disk.
            long pos = file.length();
            DownloadLogger.log(TAG, logTag, " content length:", taskFileSize);
            DownloadLogger.log(TAG, logTag, " complete size:", pos);
            if (taskFileSize > 0) {
                if (pos < 0) {
                    pos = 0;
                }
                // The content length covers only the requested range, so the full size adds the
                // bytes on disk. For example, 4000 bytes on disk plus a 206 body of 6000 bytes
                // gives a total of 10000.
                long totalSize = pos + taskFileSize;
                if (totalSize > 0 && totalSize != fileDownloadObject.getFileSzie()) {
                    DownloadLogger.log(TAG, logTag, " update total size:", totalSize);
                    fileDownloadObject.setFileSize(totalSize);
                }
            } else {
                DownloadLogger.logValue(TAG, logTag, " error content length:", Long.valueOf(taskFileSize));
            }
            bis = new BufferedInputStream(inputStream);
            // Opened in append mode so new bytes follow the partial data that the Range header
            // skipped.
            outputStream = new FileOutputStream(file, true);
            long readStartTime = System.currentTimeMillis();
            String timeTip = DownloadHelper.formatElapsed(startTime);
            DownloadLogger.log(TAG, logTag, " get input stream ", timeTip);
            int offset = 0;
            long startByte = pos;
            // stays -1 only when the stream was read to its end
            int readed = 0;
            while (isRunning()) {
                // Taken before the read, so the interval measured at this point ends before the
                // current read starts.
                long readEndTime = System.currentTimeMillis();
                readed = bis.read(buffer, offset, DOWNLOAD_BUFFER_SIZE - offset);
                if (readed == -1) {
                    break;
                }
                pos += readed;
                long readUseTime = readEndTime - readStartTime;
                // callbackSize is compared with elapsed milliseconds, so it serves as the minimum
                // time between progress callbacks.
                if (readUseTime >= callbackSize || isFirstCallback) {
                    if (isFirstCallback) {
                        isFirstCallback = false;
                        timeTip = DownloadHelper.formatElapsed(startTime);
                        DownloadLogger.log(TAG, logTag, " first callback ", timeTip);
                    }
                    long dlBytes = pos - startByte;
                    long speed = 0;
                    if (readUseTime != 0) {
                        // The multiplication happens before the division. For example, 5000 bytes
                        // in 3 ms gives 5000000 / 3 = 1666666 bytes per second, and a read of fewer
                        // bytes than elapsed ms still gives a speed above 0.
                        speed = dlBytes * 1000 / readUseTime;
                    }
                    // Moving the baseline makes the next speed cover only the bytes read since
                    // this callback.
                    startByte = pos;
                    fileDownloadObject.setSpeed(speed);
                    fileDownloadObject.setCompleteSize(pos);
                    if (progressCallback != null) {
                        progressCallback.onDataChanged(fileDownloadObject);
                    }
                    readStartTime = readEndTime;
                }
                // Reads fill the buffer from offset. For example, reads of 10000 and then 6384
                // bytes bring offset to 16384, which writes the full buffer and starts over at 0.
                offset += readed;
                if (offset >= DOWNLOAD_BUFFER_SIZE) {
                    offset = 0;
                    outputStream.write(buffer, 0, DOWNLOAD_BUFFER_SIZE);
                }
            }
            // An abort returns without writing bytes still held in the buffer and without a final
            // progress callback. If isRunning is false before the first read, readed is still 0,
            // so this branch is taken.
            if (readed != -1) {
                DownloadLogger.log(TAG, logTag, " is abort while write stream to file");
                fileDownloadObject.setErrorCode("10017");
                statisticDownloadTime(fileDownloadObject);
                return 1001;
            } else if (offset > 0) {
                outputStream.write(buffer, 0, offset);
            }
            // The final progress report and the download-time statistics both happen only when a
            // callback was supplied.
            if (progressCallback != null) {
                fileDownloadObject.setCompleteSize(pos);
                progressCallback.onDataChanged(fileDownloadObject);
                statisticDownloadTime(fileDownloadObject);
            }
            ret = 1000;
        } catch (Exception e) {
            ret = handleDownloadFileException(fileDownloadObject, e);
        } finally {
            // This also runs after the early return for a null stream, so every stream opened here
            // is closed on every path.
            FileUtils.silentlyCloseCloseable(bis);
            FileUtils.silentlyCloseCloseable(inputStream);
            FileUtils.silentlyCloseCloseable(outputStream);
        }
        return ret;
    }

    /**
     * Maps an exception thrown while reading to a return code, and records the error code and
     * message on the task.
     */
    private int handleDownloadFileException(B fileDownloadObject, Exception e) {
        int ret;
        if (e != null && e.getMessage() != null) {
            DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " download failed for:", e.getMessage());
        }
        // Both socket checks must come before the IOException branch, because each is an
        // IOException subclass and would otherwise get 1002.
        if (e instanceof SocketTimeoutException) {
            ret = 1003;
            fileDownloadObject.setErrorCode("10010");
            fileDownloadObject.setErrorInfo(e.getMessage());
        } else if (e instanceof SocketException) {
            ret = 1003;
            fileDownloadObject.setErrorCode("10019");
            fileDownloadObject.setErrorInfo(e.getMessage());
        } else if (e instanceof IOException) {
            ret = 1002;
            fileDownloadObject.setErrorCode("10007");
            fileDownloadObject.setErrorInfo(e.getMessage());
        } else {
            ret = 1002;
            fileDownloadObject.setErrorCode("10007");
            fileDownloadObject.setErrorInfo(e.getMessage());
        }
        return ret;
    }


    @Override
    public int downloadFile(B fileDownloadObject, long callbackSize, DownloadProgressCallback<B> progressCallback) {
        long logMs = System.currentTimeMillis();
        String logTag = DownloadHelper.getLogTag(fileDownloadObject.getFileName());
        String url = fileDownloadObject.getDownloadUrl();
        File tmpFile = new File(fileDownloadObject.getDownloadingPath());
        // The current partial-file length becomes the Range start; with no file this is 0, giving
        // "bytes=0-".
        long startPos = tmpFile.length();
        long endPos = -1;
        HttpRequest<InputStream> request = buildRequest(url, startPos, endPos);
        String timeTip = DownloadHelper.formatElapsed(logMs);
        DownloadLogger.log(TAG, logTag, " construct http header" + timeTip);
        HttpResponse<InputStream> response = request.execute();
        statisticConnectTime(fileDownloadObject);
        statisticRedirectNumAndTime(fileDownloadObject, request);
        final int respCode = response.getStatusCode();
        DownloadLogger.log(TAG, logTag, " fileid:", url);
        DownloadLogger.log(TAG, logTag, " filepath:", fileDownloadObject.getDownloadPath());
        DownloadLogger.log(TAG, logTag, " response code:", respCode);
        timeTip = DownloadHelper.formatElapsed(logMs);
        DownloadLogger.log(TAG, logTag, " http response" + timeTip);
        // Unsuccessful responses are classified by their exception cause and never reach the
        // status-code switch.
        if (response != null && response.isSuccessful()) {
            return handleResponse(fileDownloadObject, callbackSize, progressCallback, request, response);
        } else {
            return handleException(fileDownloadObject, response);
        }
    }

    /**
     * Records the time from the task's download start until the response arrived, stored through
     * setRedirectTime.
     */
    private void statisticConnectTime(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            FileDownloadObject fdo = (FileDownloadObject) fileDownloadObject;
            long redirectStartTime = fdo.getDownloadStartTime();
            long connectUseTime = System.currentTimeMillis() - redirectStartTime;//ms
            fdo.setRedirectTime(connectUseTime);
            DownloadLogger.log(TAG, "[", fileDownloadObject.getFileName(), "]", " connect time:", connectUseTime, " ms");
        }
    }

    /**
     * Adds this run's elapsed time to the accumulated download time. For example, a start of 1000,
     * an end of 4000 and a prior total of 2000 give 5000. Tasks that are not FileDownloadObject
     * are skipped.
     */
    private void statisticDownloadTime(B fileDownloadObject) {
        if (fileDownloadObject instanceof FileDownloadObject) {
            FileDownloadObject fdo = (FileDownloadObject) fileDownloadObject;
            long downloadStartTime = fdo.getDownloadStartTime();
            long downloadEndTime = System.currentTimeMillis();
            long currentDlTime = downloadEndTime - downloadStartTime;
            long totalDlTime = fdo.getDownloadTime();
            totalDlTime += (currentDlTime);
            fdo.setDownloadTime(totalDlTime);
            fdo.setDownloadStartTime(downloadStartTime);

            totalDlTime = fdo.getDownloadTime();
            long aavgSpeed = fdo.getAvgSpeed();

            DownloadLogger.log(TAG, "[", fileDownloadObject.getFileName(), "]", " avg speed:", aavgSpeed, " KB/s");
            DownloadLogger.log(TAG, "[", fileDownloadObject.getFileName(), "]", " download time:", totalDlTime, " ms");
        }
    }


    private void statisticRedirectNumAndTime(B task, HttpRequest request) {
    }

    /**
     * Starts at 1001, so a response with no exception, or an exception with no cause, returns 1001
     * and leaves the error code unchanged.
     */
    private int handleException(B fileDownloadObject, HttpResponse<InputStream> response) {
        int ret  = 1001;
        if(response.getException() != null && response.getException().getCause() != null) {
            final Throwable t = response.getException().getCause();
            DownloadLogger.log(TAG, fileDownloadObject.getFileName(), ERROR_REASON_PREFIX, t.getMessage());
            if (t instanceof SocketTimeoutException) {
                ret = 1003;
                fileDownloadObject.setErrorCode("10010");
                fileDownloadObject.setErrorInfo(t.getMessage());
            } else if (t instanceof SocketException) {
                ret = 1003;
                fileDownloadObject.setErrorCode("10019");
                fileDownloadObject.setErrorInfo(t.getMessage());
            } else if (t instanceof SSLException) {
                ret = 1004;
                fileDownloadObject.setErrorCode("10012");
                fileDownloadObject.setErrorInfo(t.getMessage());
            } else if (t instanceof IOException) {
                ret = 1002;
                fileDownloadObject.setErrorCode("10007");
                fileDownloadObject.setErrorInfo(t.getMessage());
            } else {
                fileDownloadObject.setErrorCode("10022");
                fileDownloadObject.setErrorInfo(t.getMessage());
            }
        }
        return ret;
    }

    /**
     * Runs only for responses already reported as successful and picks the handling by exact
     * status code; 416, 408 and -1 are still turned into errors here.
     */
    private int handleResponse(B fileDownloadObject, long callbackSize, DownloadProgressCallback<B> progressCallback,
                               HttpRequest<InputStream> request, HttpResponse<InputStream> response) {
        int ret;
        int respCode = response.getStatusCode();
        switch (respCode) {
            case 200:
                // A full body replaces any partial file instead of being appended to it.
                DownloadHelper.deleteFile(new File(fileDownloadObject.getDownloadingPath()));
            // The 200 case has no break and falls into this branch. The content length set here is
            // later added to the bytes on disk; after a 200 the file was deleted, so the total
            // stays equal to the content length.
            case 206:
                fileDownloadObject.setFileSize(response.getContentLength());
                ret = downloadFileByOkHttp(fileDownloadObject, callbackSize, progressCallback, request, response);
                break;
            case 416:
                DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " download file return code:416");
                fileDownloadObject.setErrorCode("10015");
                fileDownloadObject.setCompleteSize(0);
                //should delete it
                File file = new File(fileDownloadObject.getDownloadingPath());
                DownloadHelper.deleteFile(file);

                // Each 416 deletes the partial file and retries while the counter is below 3;
                // after the third retry on this instance, the next 416 returns 1001.
                if (recursiveTime < MAX_RECURSIVE_TIMES) {
                    recursiveTime += 1;
                    DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " recursive time: = ", recursiveTime);
                    // The retry reads the file length again, which is now 0, so it asks for the
                    // whole file from byte 0.
                    ret = downloadFile(fileDownloadObject, callbackSize, progressCallback);
                } else {
                    DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " download file 416 exceed max times");
                    return 1001;
                }
                break;
            case 408:
                DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " download file return code:408");
                ret = 1003;
                fileDownloadObject.setErrorCode("10021");
                break;
            case -1:
                DownloadLogger.log(TAG, fileDownloadObject.getFileName(), " download file return code:-1");
                ret = 1003;
                fileDownloadObject.setErrorCode("10020");
                break;
            default:
                ret = 1001;
                fileDownloadObject.setErrorCode("10016-" + response.getStatusCode());
                break;
        }
        return ret;
    }

    @Override
    public byte[] getByteStream(String url) {
        HttpRequest request = buildRequest(url, -1, -1);
        HttpResponse response = request.execute();
        if(response != null && response.isSuccessful()) {
            InputStream is = (InputStream) response.getResult();
            return DownloadHelper.readBytes(is);
        }
        return null;
    }

    @Override
    public long getFileSize(String url) {
        HttpRequest request = buildRequest(url, -1, -1);
        HttpResponse response = request.execute();
        if(response != null && response.isSuccessful()) {
            FileUtils.silentlyCloseCloseable((InputStream) response.getResult());
            return response.getContentLength();
        }
        return 0;
    }

    @Override
    public InputStream getInputStream(String url, long startPos, long endPos) throws IOException {
        HttpRequest request = buildRequest(url, startPos, endPos);
        HttpResponse res = request.execute();
        if(res != null && res.isSuccessful()) {
            return (InputStream) res.getResult();
        } else {
            return null;
        }
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        isRunning = running;
    }
}
