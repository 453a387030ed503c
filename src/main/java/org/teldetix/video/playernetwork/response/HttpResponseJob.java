/*
 * Hands a finished HTTP result to an IPlayerRequestCallBack as a PlayerJob. The Builder fills in
 * the success flag, status code, raw response data, an optional ResponseParser2 and the thread
 * choice, and onRun then takes the success or the fail branch. Success data goes through
 * parseResponseData first, while onFail always gets the raw data. Delivery runs either on the
 * thread that executes the job or, by default, through UiThreadExecutor. onCancel clears the
 * callback and parser that both paths read.
 */
package org.teldetix.video.playernetwork.response;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.thread.UiThreadExecutor;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class HttpResponseJob extends PlayerJob {

    private int mCode;
    private boolean mSuccuess;
    /**
     * Cleared by onCancel. A null value makes onRun skip delivery, and it makes any runnable
     * already posted to the UI thread do nothing.
     */
    private transient IPlayerRequestCallBack callback;
    private transient Object responseData;
    /**
     * Defaults to false, so unless the Builder sets it, callbacks are posted to the UI thread.
     */
    private boolean mPerformCallbackInWorkThread;
    private transient ResponseParser2 parser;



    /**
     * JSONObject data goes to parse(JSONObject) and String data goes to parse(String). With no
     * parser, or with data of any other type such as a byte array, the raw object is returned
     * unchanged.
     */
    private Object parseResponseData() {
        DebugLog.i("HttpResponseJob", "perfomResponseParse Thread :", Thread.currentThread().getName());
        ResponseParser2 currentParser = parser;
        if (currentParser == null) {
            return responseData;
        }
        if (responseData instanceof JSONObject) {
            return currentParser.parse((JSONObject) responseData);
        } else if (responseData instanceof String) {
            return currentParser.parse((String) responseData);
        } else {
            return responseData;
        }
    }


    private void performFailCallback() {
        if (mPerformCallbackInWorkThread) {
            // On the work-thread path the callback is read once into a local so a concurrent
            // onCancel cannot null it between the check and the call.
            IPlayerRequestCallBack currentCallback = callback;
            if (currentCallback != null) {
                currentCallback.onFail(mCode, responseData);
            }
        } else {
            // The callback field is read inside the runnable, so a cancel that lands after posting
            // but before the UI thread runs it drops the failure.
            UiThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(mCode, responseData);
                    }
                }
            });
        }
    }


    private void performSuccessCallback() {
        if (mPerformCallbackInWorkThread) {
            DebugLog.i("HttpResponseJob", "performSuccessCallback Thread :", Thread.currentThread().getName());
            IPlayerRequestCallBack currentCallback = callback;
            if (currentCallback != null) {
                currentCallback.onSuccess(mCode, parseResponseData());
            }
        } else {
            // Parsing happens here, on the job's own thread and before posting, so the UI thread
            // only delivers the already parsed value.
            final Object parsed = parseResponseData();
            UiThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DebugLog.i("HttpResponseJob", "performSuccessCallback in UI Thread.");
                    if (callback != null) {
                        callback.onSuccess(mCode, parsed);
                    }
                }
            });
        }
    }


    @Override
    public void onPostExecutor(Object result) {}

    @Override
    protected void onCancel() {
        callback = null;
        parser = null;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    public Object onRun(Object... params) throws Throwable {
        // A job that was cancelled, or built without a callback, does no parsing and no delivery.
        if (callback == null) {
            return null;
        }
        if (mSuccuess) {
            performSuccessCallback();
        } else {
            performFailCallback();
        }
        return null;
    }



    public static final class Builder {
        private final HttpResponseJob job;

        public Builder(int jobType, boolean success, int code, Object respData) {
            job = new HttpResponseJob(jobType);
            job.mSuccuess = success;
            job.mCode = code;
            job.responseData = respData;
        }
        
        public Builder setCallback(IPlayerRequestCallBack c) {
            job.callback = c;
            return this;
        }

        public Builder setPerformCallbackInWorkThread(boolean inWork) {
            job.mPerformCallbackInWorkThread = inWork;
            return this;
        }
        
        public Builder setParser(ResponseParser2 parser) {
            job.parser = parser;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after build still change a job
         * that has already been handed out.
         */
        public HttpResponseJob build() {
            return job;
        }
    }
    
    private HttpResponseJob(int jobType) {
        super(jobType);
    }



}
