/*
 * Sends an ad HTTP GET on an AsyncTask background thread and reports one result map, with a result
 * type, through a callback. doInBackground parses the URL and send performs each attempt. Every
 * failure goes through HttpRetry, which calls send again with the next timeout, retries once over
 * https, or ends in doResponseCallback. The attempt counter retriedTimes is shared: send
 * increments it and HttpRetry compares it with retryCount. With the timeout constructor, a
 * HttpTimer is started in onPreExecute and receives the result in place of the callback.
 */
package com.norvabex.ads.internal.net;

import android.os.AsyncTask;

import com.norvabex.ads.internal.common.CommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CupidHttpRequest extends AsyncTask<String, Void, Void> {

    /**
     * Result types passed as the second argument of ResponseCallback.onResult.
     */
    public static final int HTTP_SEND_SUCCESS = 0;
    public static final int HTTP_SEND_TIMEOUT = 1;
    public static final int HTTP_SEND_HTTPERR = 2;
    public static final int HTTP_SEND_PARAMERR = 3;
    /**
     * Keys of the map built by generateHttpResult.
     */
    public static final String RETRIED_TIMES = "retriedTimes";
    public static final String AD_TYPE = "adType";
    public static final String DURATION = "duration";
    public static final String RESPONSE_DATA = "responseData";
    private String url;
    private ResponseCallback callback;
    /**
     * The defaults are 7000 ms and two attempts; a timeout still equal to 7000 after the last
     * attempt enables the https retry.
     */
    private int timeout = 7000; //超时时间
    private int retryCount = 2; //重试次数
    private int retriedTimes = 0;
    private HttpTimer timer = null;

    /**
     * Set at construction, so the reported duration covers every attempt plus the time before the
     * task ran.
     */
    private long startTime = System.currentTimeMillis();
    private int adType;
    private List<Integer> reqTimeouts;

    /**
     * 网络请求执行结果回调
     */
    public interface ResponseCallback {
        void onResult(Map<String, Object> ret, int type);
    }

    /**
     * A non-empty list sets one attempt per entry and uses the first entry as the first timeout;
     * null or empty keeps the defaults. For example, [3000, 5000] gives two attempts, at 3000 ms
     * and then 5000 ms.
     */
    public CupidHttpRequest( int adType, List<Integer> reqTimeouts, ResponseCallback responseCallback) {
        this.callback = responseCallback;
        this.adType   = adType;
        if (reqTimeouts != null) {
            this.reqTimeouts = reqTimeouts;
            if (reqTimeouts.size() > 0) {
                this.retryCount = reqTimeouts.size();
                this.timeout = reqTimeouts.get(0);
            }
        }
    }

    /**
     * 请求重试。次数用完且超时为默认值时，切换https再请求一次
     */
    private void HttpRetry(URI url, String paramError, final int httpMsg) {
        Logger.log("HttpRetry(): " + paramError);

        // send has already incremented retriedTimes, so it indexes the timeout for the next
        // attempt. With the defaults, two failures bring retriedTimes to 2 and the second branch
        // reruns once over https, raising it to 3 and leading to the final branch. With [3000,
        // 5000] the last timeout is 5000, so no https retry is made.
        if (retriedTimes < retryCount) {

            if (reqTimeouts != null && reqTimeouts.size() > 0) {
                timeout = reqTimeouts.get(retriedTimes);
            }
            Logger.log("HttpRetry(): retriesTimes: "
                    + retriedTimes + ", url: " + this.url);
            send(url);      // 继续重试
        } else if(retriedTimes == retryCount && timeout == 7000){
            // 切换https开始重试
            try {
                this.url = this.url.replace("http://", "https://");
                url = new URI(this.url);
                Logger.log("HttpRetry(): retriesTimes: "
                        + retriedTimes + ", url: " + this.url);
                send(url);      // https重试
            } catch (Exception e) {
                doResponseCallback("url: " + this.url
                                + ",msg: " + paramError, HTTP_SEND_PARAMERR);
            }
        } else {
            doResponseCallback(paramError, httpMsg);
        }
    }

    /**
     * 对网络请求的callback做统一处理
     * @param data 网络请求返回的字符串或错误信息
     * @param resultType 网络请求结果，需要是HTTP_SEND_SUCCESS
     *                   HTTP_SEND_TIMEOUT，HTTP_SEND_HTTPERR
     *                   HTTP_SEND_PARAMERR类型
     */
    private void doResponseCallback(String data, int resultType) {
        // When a timer exists, it receives the result under its monitor and notify wakes a thread
        // waiting on it; the callback is then not called here.
        if (this.timer != null) {
            synchronized(this.timer) {
                this.timer.onResult(generateHttpResult(data), resultType);
                this.timer.notify();
            }
        } else if (callback != null) {
            callback.onResult(generateHttpResult(data), resultType);
        }
    }

    private Map<String, Object> generateHttpResult(String data) {
        // Elapsed time since construction, not since the last attempt, narrowed to int.
        int httpResponseDelay = (int)(System.currentTimeMillis() - startTime);
        Logger.log("generateHttpResult(): http duration: " + httpResponseDelay);
        Map<String,Object> ret = new HashMap<>();
        ret.put(RETRIED_TIMES, this.retriedTimes);
        ret.put(DURATION, httpResponseDelay);
        ret.put(RESPONSE_DATA, data);
        ret.put(AD_TYPE, this.adType);
        return ret;
    }

    /**
     * 根据response获取返回的广告数据串
     * @return 返回的数据串
     */
    private String getResponseData(HttpResponse response) throws IOException {
        if (response == null) {
            return "";
        }
        InputStream inputStream = response.getEntity().getContent();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line terminators and each line gets '\n' back, so a non-empty body ends
        // with a newline; the platform default charset decodes it.
        while((line = bufferedReader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        String data = sb.toString();
        return data;
    }

    /**
     * 提交网络请求
     */
    private void send(URI url) {

        this.retriedTimes++;

        // Timeouts below 0 or above 10000 ms fall back to 5000; for example, 12000 becomes 5000,
        // while 0 is kept.
        if (timeout < 0 || timeout > 10 * 1000) {
            timeout = 5 * 1000;
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        // Redirects are not followed, so a 3xx response counts as an HTTP error and is retried.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, false);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            HttpGet request = new HttpGet(url);
            request.setHeader("Host", url.getHost());
            request.setHeader("User-Agent", CommonUtils.getUserAgent());
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();

            // Only status 200 with a non-empty body succeeds; an empty 200 body is retried as a
            // parameter error.
            if (code == 200) {
                String data = getResponseData(response);

                if (CommonUtils.isNotEmpty(data)) {
                    doResponseCallback(data, HTTP_SEND_SUCCESS);
                } else {
                    HttpRetry(url, "httpCode: " + code + ", response is null：" + this.url, HTTP_SEND_PARAMERR);
                }
            } else {
                httpClient.getConnectionManager().shutdown();
                HttpRetry(url, "httpCode: " + code + ", url: " + this.url, HTTP_SEND_HTTPERR);
            }
        } catch (ConnectTimeoutException e) {     // 超时重试
            HttpRetry(url, "ConnectTimeout: " + e.getMessage(), HTTP_SEND_TIMEOUT);
        } catch (SocketTimeoutException e) {      // 超时重试
            HttpRetry(url, "SocketTimeout: " + e.getMessage(), HTTP_SEND_TIMEOUT);
        } catch (AssertionError e) {
            HttpRetry(url, "AssertionError: " + e.toString(), HTTP_SEND_PARAMERR);
        } catch (Exception e) {
            Logger.logException("HttpRetry(): ", e);
            HttpRetry(url, "Exception: " + e.toString(), HTTP_SEND_PARAMERR);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 最长超时时间
     * @param adType
     * @param timeout
     */
    public CupidHttpRequest(int adType, int timeout, ResponseCallback responseCallback) {
        this.callback = responseCallback;
        this.adType = adType;
        this.retryCount = 1;    //长超时不做重试
        this.timeout = timeout;
        this.timer = new HttpTimer(timeout, adType, responseCallback);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the main thread before doInBackground, so the timer thread is
        // already running when the first request starts.
        if (this.timer != null) {
            new Thread(this.timer).start();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        this.url = params[0];
        URI url;

        try {
            // A malformed URL or a missing host reports HTTP_SEND_PARAMERR at once, without
            // consuming any attempt.
            url = new URI(this.url);
        } catch (Exception e) {
            doResponseCallback("URI exchange error: " + e.getMessage()
                    + ", url: " + this.url, HTTP_SEND_PARAMERR);
            // 非http地址，抛异常，退出
            return null;
        }

        if (url.getHost() == null) {      // 域名为空，抛异常，退出
            doResponseCallback("domain is null, url: "
                    + this.url, HTTP_SEND_PARAMERR);
            return null;
        }

        // 发起网络请求
        send(url);

        return null;
    }
}
