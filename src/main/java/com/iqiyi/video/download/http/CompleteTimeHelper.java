package com.iqiyi.video.download.http;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * The time a download finished, as the records keep it: taken when the task completes and handed
 * to the callback on a worker (the record is written from there).
 */
public class CompleteTimeHelper {

    public interface CompleteTimeCallback {
        void onCompleteTime(long timeStamp);
    }

    public static void requestCompleteTime(final CompleteTimeCallback callback) {
        if (callback == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteTime(now);
            }
        }, "CompleteTimeHelper");
    }
}
