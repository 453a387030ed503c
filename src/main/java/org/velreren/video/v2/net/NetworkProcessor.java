/*
 * Fetches an identifier from a remote service at most once per stored interval, then stores it
 * through PrefUtil together with the new interval and the fetch time. fetchIqid moves the work off
 * the main thread onto a single worker. fetchIqidSync then checks the interval and builds a URL
 * from the common parameters. It adds an encrypted device-info body and posts it through the
 * current NetworkFetcher. Only a JSON reply with code "A00000" and a data object updates the
 * stored values. Every other outcome is just logged and leaves the last fetch time unchanged, so
 * the next call may try again.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.security.AESUtil;
import org.velreren.video.v2.engine.DeviceInfoCollector;
import org.velreren.video.v2.net.impl.HttpUrlConnectionFetcher;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkProcessor {
    /**
     * buildUrl appends the query pairs directly after the trailing question mark.
     */
    private static final String BASE_URL = "https://api.example/iqid_service/fetchIqid?";

    private NetworkFetcher mFetcher;
    private ExecutorService mExecutor;

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    private static class InnerHolder {
        private static NetworkProcessor sInstance = new NetworkProcessor();
    }

    private NetworkProcessor() {
        mFetcher = new HttpUrlConnectionFetcher();
        // One worker thread runs the fetches submitted from the main thread in order, so those
        // fetches never overlap each other.
        mExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Replaces the fetcher for every later fetch, for example with OkHttpFetcher; until then
     * HttpUrlConnectionFetcher is used.
     */
    public void setNetworkFetcher(NetworkFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    public static NetworkProcessor getInstance() {
        return InnerHolder.sInstance;
    }

    public void fetchIqid(final Context context) {
        // 1. Whether the thread is running on the worker thread or not.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 1.1 The running thread is the main thread. (Going with the worker thread)
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context);
                }
            });
        } else {
            // 1.2 The running thread is not the main thread. (Going straight)
            fetchIqidSync(context);
        }
    }

    /**
     * Runs on the calling thread and blocks for the whole round trip. performRequest gets a null
     * callback, so the returned Response is inspected here. The request has no parser, so the raw
     * body is parsed by hand.
     */
    private void fetchIqidSync(Context context) {
        // 2. Get the last fetch time.
        int fetchTimeInterval = PrefUtil.getFetchTimeInterval(context);
        // 3. Whether it's able to fetch iqid from server or not.
        if (!isAllowedToFetch(context, fetchTimeInterval)) {
            return;
        }
        // 4. Compose the URL.
        String url = buildUrl(context);
        // 5. Compose the body.
        String body = getBody(context);
        // 6. Make the request.
        Request request = new Request.Builder<>()
                .url(url)
                .method(Request.METHOD.POST)
                .body("application/json", "utf-8", body)
                .build();
        // 7. Perform network request.
        Response response = mFetcher.performRequest(request, null);
        // 8-1. Request is OK and there is accessible response body with JSON content.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                JSONObject obj = new JSONObject(response.body);
                String code = obj.optString("code");
                JSONObject data = obj.optJSONObject("data");
                if ("A00000".equals(code) && data != null) {
                    String iqid = data.optString("iqid");
                    // A missing or non-numeric interval falls back to the stored one; for example,
                    // a stored 24 with no field gives 24, and onSuccess writes the same value
                    // again.
                    int interval = data.optInt("interval", fetchTimeInterval);
                    onSuccess(context, iqid, interval);
                } else {
                    onError(new IOException("illegal code from interface, code: " + code));
                }
            } catch (JSONException e) {
                onError(e);
            }
        }
        // 8-2. Request is not OK. There is no response body.
        else {
            // Also reached for a 2xx reply with an empty body. The shown fetchers set no error in
            // that case, so a new IOException is logged instead.
            onError(response.error != null ? response.error
                    : new IOException("empty response body"));
        }
    }

    private String buildUrl(Context context) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        // The flag turns true after the first pair, so "&" goes only between pairs; for example,
        // entries a=1 and b=2 give "...fetchIqid?a=1&b=2". Keys and values are appended exactly as
        // returned.
        boolean first = false;
        for (Map.Entry<String, String> entry : ParamUtil.getCommonParams(context).entrySet()) {
            if (first) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            first = true;
        }
        return sb.toString();
    }

    private String getBody(Context context) {
        return AESUtil.encryptData(DeviceInfoCollector.gatherModel(context).toString());
    }

    private boolean isAllowedToFetch(Context context, int fetchTimeInterval) {
        long lastTime = PrefUtil.getLastFetchTime(context);
        // Stored values below one hour, including zero or negative ones, are raised to one hour;
        // for example, 24 gives 24 × 3,600,000 = 86,400,000 ms. A last fetch time of zero or less
        // means none has been recorded, and then a fetch is always allowed.
        int hours = Math.max(1, fetchTimeInterval);
        long interval = hours * 60 * 60 * 1000L;
        return 0 >= lastTime || (System.currentTimeMillis() - lastTime) >= interval;
    }

    private void onError(Throwable t) {
        // Failures are only logged under the "IQID" tag and nothing is stored, so the old last
        // fetch time stays and the next call is allowed to retry.
        Log.e("IQID", t.getMessage(), t);
    }

    private void onSuccess(Context context, String iqid, int interval) {
        // 8.1 Save the iqid.
        if (!TextUtils.isEmpty(iqid)) {
            // An empty iqid leaves the previously stored value in place, yet the fetch time below
            // is still saved.
            PrefUtil.saveCloudIQID(context, iqid);
        }
        // 8.2 Save the interval.
        if (interval > 0) {
            // Intervals of zero or less are not stored, so the previous interval stays in effect.
            PrefUtil.saveFetchTimeInterval(context, interval);
        }
        // 8.3 Save last fetch time.
        PrefUtil.saveLastFetchTime(context, System.currentTimeMillis());
    }

}
