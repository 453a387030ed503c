/*
 * Runs one HTTP exchange on a worker thread and reports the result on the main thread. execute
 * submits the task to a thread pool. run asks the RequestSource to build the request, reads the
 * status code, hands a good response to source.parseResponse, then disconnects. The outcome goes
 * back as a SuccessRunnable, ErrorRunnable or ProgressRunnable posted to a shared main-looper
 * Handler. Each of these checks the cancelled flag before calling into the source, so the source's
 * callbacks run on the UI thread.
 */
package com.velreren.qytraffic.net;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class NetworkRequestTask implements Runnable {

    /**
     * Shared by all tasks and bound to the main looper, so every callback runs on the UI thread
     * whichever pool thread ran the request.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private class SuccessRunnable implements Runnable {
        @Override
        public void run() {
            notifySuccess();
        }
    }
    private class ErrorRunnable implements Runnable {
        Throwable error;
        int errorCode;
        String errorMessage;
        public ErrorRunnable(Throwable error, int errorCode, String errorMessage) {
            this.error = error;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
        @Override
        public void run() {
            notifyFailure(error, errorCode, errorMessage);
        }
    }
    private class ProgressRunnable implements Runnable {
        long bytesDone;
        long totalBytes;
        public ProgressRunnable(long bytesDone, long totalBytes) {
            this.bytesDone = bytesDone;
            this.totalBytes = totalBytes;
        }
        @Override
        public void run() {
            notifyProgress(bytesDone, totalBytes);
        }
    }

    RequestSource source;
    /**
     * Checked by each notify method; when true, results are dropped instead of reaching the
     * source.
     */
    private boolean cancelled;

    public NetworkRequestTask(RequestSource source) {
        this.source = source;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void notifyProgress(long currentBytes, long totalBytes) {
        if (isCancelled()) return ;

        source.onProgress(currentBytes, totalBytes);
    }

    private void notifyFailure(Throwable error, int statusCode, String errorMessage) {
        if (isCancelled()) return ;

        source.onFailure(error, statusCode, errorMessage);
    }

    private void notifySuccess() {
        if (isCancelled()) return ;

        source.onSuccess();
    }

    void execute(ExecutorService threadPool) {
        threadPool.submit(this);
    }

    @Override
    public void run() {

        // A missing source cannot build a request, so the failure is reported at once with code
        // -1.
        if (source == null) {
            ErrorRunnable errorRunnable = new ErrorRunnable(new NullPointerException(), -1, "Local Fail: mRequest is Null");
            mainHandler.post(errorRunnable);
            return;
        }

        ErrorRunnable errorRunnable = null;
        boolean isConnectSuccess = false;
        // errorCode marks the stage reached: -1 before or during createRequest, -2 while reading
        // the status, -3 while parsing. A catch block reports whichever value was current when the
        // exception was thrown.
        int errorCode = -1;

        HttpRequest httpRequest = null;
        String errorString = null;

        try {
            httpRequest = source.createRequest();

            errorCode = -2;

            // the status code becomes the error code when the request fails
            errorCode = httpRequest.code();

            // Status 300 and above, redirects included, is reported as an error with the server's
            // reason phrase, and the body is not parsed.
            if (errorCode >= 300) {
                errorString = httpRequest.message();
                errorRunnable = new ErrorRunnable(new HttpRequest.HttpRequestException(new IOException(errorString)), errorCode, errorString);
            } else {
                // 设置回调
                httpRequest.progress(new HttpRequest.UploadProgress() {
                    @Override
                    public void onUpload(long transferred, long total) {

                        // Called once per transferred chunk, so a large upload posts many progress
                        // runnables to the main thread.
                        mainHandler.post(new ProgressRunnable(transferred, total));
                    }
                });

                errorCode = -3;

                source.parseResponse(httpRequest);
                isConnectSuccess = true;
            }

        } catch (HttpRequest.HttpRequestException exception) {

            errorRunnable = new ErrorRunnable(exception, errorCode, exception.getMessage());
        } catch (RuntimeException exception) {

            errorRunnable = new ErrorRunnable(exception, errorCode, exception.getMessage());
        }

        // Disconnect runs on both success and failure, but only if createRequest returned a
        // request.
        if (httpRequest != null) {
            httpRequest.disconnect();
        }

        // Only one of success or error is posted. errorRunnable is non-null here, because each
        // non-success path that reaches this line assigns it.
        if (isConnectSuccess) {
            mainHandler.post(new SuccessRunnable());
        } else {
            mainHandler.post(errorRunnable);
        }

    }
}
