package com.norvabex.ads.internal.net;

import android.os.AsyncTask;
import android.os.Build;

import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Date;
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

public class HttpRetryTask extends AsyncTask<String, Void, Void> {
    private String url;
    private ResultCallback callback;
    /**
     * Counts attempts started; fetch increments it on entry, so it is 1 during the first attempt.
     */
    private int retryCount = 0;
    private int adType;
    /**
     * Besides being the default timeout, the value 7000 is what retryOnError checks before trying
     * the https fallback.
     */
    private int timeoutMs = 7000;
    /**
     * Set at construction, so the reported duration also includes any time the task waited before
     * running.
     */
    private long startTimeMs = new Date().getTime();
    /**
     * Total attempts allowed before the https fallback, not extra retries after the first.
     */
    private int maxRetries = 2;
    private List<Integer> retryTimeouts;

    /**
     * Result type: 0 success, 1 timeout, 2 unexpected HTTP status, 3 other failure.
     */
    public static interface ResultCallback {
        public void onResult(Map<String, Object> result, int type);
    }

    /**
     * A non-empty list sets both the attempt count and the first timeout. A null or empty list
     * keeps 2 attempts at 7000 ms.
     */
    public HttpRetryTask(int adType, List<Integer> retryTimeouts, ResultCallback callback) {
        this.callback = callback;
        this.adType = adType;

        if (retryTimeouts != null) {
            this.retryTimeouts = retryTimeouts;

            if (retryTimeouts.size() > 0) {
                this.maxRetries = retryTimeouts.size();
                timeoutMs = retryTimeouts.get(0);
            }
        }
    }

    @Override
    protected Void doInBackground(String... urls) {
        url = urls[0];

        // Parse the URL
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception ex) {
            callback.onResult(buildResult("URI exchange error: " + ex.getMessage() + ", url: " + url),
                    3);
            return null;
        }

        // A URL without a host, such as "foo/bar", is reported as type 3 with no attempt made and
        // retriedTimes 0.
        if (uri.getHost() == null) {
            callback.onResult(buildResult("domain is null, url: " + url),
                    3);
            return null;
        }

        // Request with retries
        fetch(uri);

        return null;
    }

    private void fetch(URI uri) {
        this.retryCount++;

        // Out-of-range values are clamped: 15000 or -1 becomes 5000. A value of 0 passes through,
        // and HttpClient treats 0 as no timeout.
        if (timeoutMs < 0 || timeoutMs > 10000) {
            this.timeoutMs = 5000;
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        // With redirects off, a 3xx status takes the non-200 branch and is reported as type 2.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setTcpNoDelay(httpParams, false);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        try {
            HttpGet request = new HttpGet(uri);
            request.setHeader("Host", uri.getHost());
            request.setHeader("User-Agent", Build.MODEL);

            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String responseData = readBody(response);
                // A 200 with an empty body counts as a failure of type 3 and is retried.
                if (AdsSdkUtils.isNotEmpty(responseData)) {
                    callback.onResult(buildResult(responseData), 0);
                    return;
                } else {
                    retryOnError(uri, "httpCode: " + statusCode + ", response is null\uff1a" + url,
                            3);
                    return;
                }
            } else {
                client.getConnectionManager().shutdown();
                retryOnError(uri, "httpCode: " + statusCode + ", url: " + url,
                        2);
                return;
            }

        } catch (ConnectTimeoutException ex) {
            retryOnError(uri, "ConnectTimeout: " + ex.getMessage(), 1);
        } catch (SocketTimeoutException ex) {
            retryOnError(uri, "SocketTimeout: " + ex.getMessage(), 1);
        } catch (AssertionError ex) {
            retryOnError(uri, "AssertionError: " + ex.toString(), 3);
        } catch (Exception ex) {
            Logger.logException("HttpRetry(): ", ex);
            retryOnError(uri, "Exception: " + ex.toString(), 3);
        } finally {
            // retryOnError recurses from inside the try, so this client is shut down only after
            // all nested attempts have returned.
            client.getConnectionManager().shutdown();
        }
    }

    private void retryOnError(URI uri, String msg, int errCode) {
        Logger.log("HttpRetry(): " + msg);

        // With timeouts [3000, 5000], the first attempt uses 3000 and the second get(1) = 5000.
        // After that, 2 == maxRetries and 5000 != 7000, so the error is reported. get(retryCount)
        // stays in range because retryCount < size.
        if (this.retryCount < maxRetries) {
            if (retryTimeouts != null && retryTimeouts.size() > 0) {
                timeoutMs = retryTimeouts.get(this.retryCount);
            }

            Logger.log("HttpRetry(): retriesTimes: " + this.retryCount + ", url: " + url);

            fetch(uri);
        } else if (this.retryCount == maxRetries && timeoutMs == 7000) {
            try {
                url = url.replace("http://", "https://");
                uri = new URI(url);

                Logger.log("HttpRetry(): retriesTimes: " + this.retryCount + ", url: " + url);
                fetch(uri);
            } catch (Exception ex) {
                callback.onResult(buildResult("url: " + url + ",msg: " + msg), 3);
            }
        } else {
            // Reports the error code of the last failed attempt.
            callback.onResult(buildResult(msg), errCode);
        }
    }

    /**
     * Allows a single attempt. If that attempt fails and timeoutMs is 7000, the https fallback
     * still runs, because 1 == maxRetries.
     */
    public HttpRetryTask(int adType, int timeoutMs, ResultCallback callback) {
        this.callback = callback;
        this.adType = adType;

        this.maxRetries = 1;
        this.timeoutMs = timeoutMs;
    }

    private Map<String, Object> buildResult(String responseData) {
        // Milliseconds since construction, cast to int.
        int duration = (int) (new Date().getTime() - this.startTimeMs);
        Logger.log("generateHttpResult(): http duration: " + duration);

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("retriedTimes", this.retryCount);
        result.put("duration", duration);
        result.put("responseData", responseData);
        result.put("adType", this.adType);
        return result;
    }

    private String readBody(HttpResponse response) throws IOException {
        if (response == null) {
            return "";
        }

        InputStream inputStream;
        inputStream = response.getEntity().getContent();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        // Each line gets "\n" appended, so original line endings are normalized and any non-empty
        // body ends with a newline. The reader uses the platform default charset.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line + "\n");
        }
        return stringBuilder.toString();
    }
}
