package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.module.ModuleConfig;
import com.iqiyi.video.download.stats.DownloadStatsReporter;
import com.iqiyi.video.download.stats.TaskStats;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

public abstract class IfaceTask {

    public final static String API = "api";
    public final static String Q = "?";
    public final static String EQ = "=";
    public final static String AND = "&";
    public final static String QYID = "qyid";
    protected final static String TAG = "IfaceTask";
    private Hashtable<String, String> header = null;


    protected abstract String getUrl(Context context, Object...params);

    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }

    public void setRequestHeader(Hashtable<String, String> header) {
        this.header = header;
        Object testFlag = ModuleConfig.getTestHeaderFlag();
        boolean isTest = testFlag instanceof Boolean && (Boolean) testFlag;
        // In test mode the caller's own table is cleared and refilled with the test headers,
        // because the field holds the same object that was passed in.
        if(isTest) {
            this.header.clear();
            @SuppressWarnings("unchecked")
			Map<String, String> testHeader = (Map<String, String>) ModuleConfig.getTestHeaders();
            this.header.putAll(testHeader);
        }
    }

    public void todo(Context context, String taskCTag, TaskCallback callback, Object...params) {
        todo(0, false, context, taskCTag, callback, params);
    }

    public void todoWithoutAppendParam(int max, Context context, String taskCTag, TaskCallback callback, Object... params) {
        todo(max, true, context, taskCTag, callback, params);
    }
    
    public void todo(final int max, boolean disableAppendParams, Context context, String taskCTag, TaskCallback callback, Object... params) {
        String url = getUrl(context, params);

        Request.Builder builder = new Request.Builder<String>()
                .url(url).method(Request.Method.GET);
        if(max > 0) {
            builder.maxRetry(max);
        }
        // 添加通用参数
        if (disableAppendParams) {
            builder.disableAutoAddParams();
        } else {
            builder.autoAddNetSecurityParams();
        }

        // 添加请求头
        Hashtable<String, String> headers = getRequestHeader();
        if(headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with an empty key or value are skipped rather than sent.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // Must come before the performance callback can fire, because recordPerformance reports
        // into the stats object that prepare creates.
        callback.prepare(url, taskCTag);


        builder.setRequestPerformanceDataCallback(new IRequestPerformanceDataCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> list) {
                callback.recordPerformance(list);
            }
        });

        Request<String> request = builder.build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                callback.onError(httpException);
            }

            @Override
            public void onResponse(String result) {
                callback.onResponse2(result);
            }
        });
    }


    /**
     * Per-request receiver of results and statistics. One instance holds the url and TaskStats of
     * the request it was last prepared for, so it carries one request's state at a time.
     */
    public static abstract class TaskCallback {

        public boolean reported;

        public void prepare(String url, String taskCTag) {
            this.url = url;
            this.stats = new TaskStats();
            DownloadStatsReporter.getInstance().onTaskStart(stats, taskCTag);
        }

        public void updateSize(long size, String taskCTag) {
            DownloadStatsReporter.getInstance().onSizeUpdate(stats, size, taskCTag);
        }

        public void recordPerformance(List<HashMap<String, Object>> list) {
            DownloadStatsReporter.getInstance().onPerformanceData(stats, list);
        }

        public abstract void onResponse2(String result);

        public abstract void onError(HttpException throwable);

        public String url;
        public boolean persisted;
        private TaskStats stats;
    }
}
