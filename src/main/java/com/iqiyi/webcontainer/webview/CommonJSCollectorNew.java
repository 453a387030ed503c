/*
 * Collects page-load and resource timing that H5 pages send through a JavaScript bridge, and
 * routes it two ways. jstiming feeds each navigation-timing report into a sampled, host-filtered
 * background HTTP upload (postTimingAsync) and, independently, into the shared WebViewTimingRecord
 * cached by DependentManager for that URL (maybeReportTiming). resourceTiming parses resource
 * entries on its own thread, sorts them by duration, and writes the three longest overall and the
 * three longest .js entries into the same cached record. Records are only ever updated, never
 * created: if DependentManager holds no record for a URL, its timing is dropped for the record
 * path. jserror just forwards script errors to the external logger.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.dependent.DependentManager;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.ExternalLogger;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import webview.timing.pingback.record.WebViewTimingRecord;

/**
 * Timing collector to collect webview info such as loading time.
 */
public class CommonJSCollectorNew {
    /**
     * Log tag shared by every log call and also used as the upload thread's name.
     */
    private static final String TAG = "CommonJSCollector";
    /**
     * Chance, from 0 to 1, that a jstiming report is uploaded by postTimingAsync; it is static, so
     * changing it affects every instance.
     */
    public static double sampleRate = 0.2;
    /**
     * Static host filter for the upload path; while it is null or empty, postTimingAsync uploads
     * nothing.
     */
    public static Set<String> allowedHosts;
    /**
     * Client for the report upload; enqueue runs the request on OkHttp's own threads.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Needed for the timing config lookups, the app version name and the network code.
     */
    private Context context;
    /**
     * Separate draws are made for the upload sample and the record sample, so the two paths decide
     * independently.
     */
    private Random random;

    public CommonJSCollectorNew(Context context) {
        this.context = context;
        random = new Random();
    }

    /**
     * Samples first on the caller's thread, then does the host check, payload build and upload on
     * a new thread. With sampleRate 0.2, nextDouble() gives a value in [0, 1) and about one call
     * in five goes on; a draw of 0.35 returns at once.
     */
    private void postTimingAsync(final String url, final String timing) {
        if (httpClient == null || context == null || random == null) {
            return;
        }
        if (random.nextDouble() > sampleRate) {
            return;
        }
        new Thread("CommonJSCollector") {
            public void run() {
                Uri uri = Uri.parse(url);
                // A page whose host is not in allowedHosts is dropped silently, after a thread has
                // already been started.
                if (allowedHosts == null || allowedHosts.isEmpty() || !allowedHosts.contains(uri.getHost())) {
                    return;
                }
                JSONArray timingList = null;
                try {
                    timingList = buildTimingJson(timing, url);
                } catch (JSONException e) {
                    WebViewLog.e(TAG, e);
                } catch (UnsupportedEncodingException e) {
                    WebViewLog.e(TAG, e);
                }
                // Null means either a parse failure or a timing value outside 0 to 30000 ms; both
                // skip the upload.
                if (timingList == null) {
                    return;
                }
                // The whole payload is a single form field holding the JSON array text.
                RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + timingList.toString());
                String reportUrl = null;
                try {
                    reportUrl = buildReportUrl();
                } catch (UnsupportedEncodingException e) {
                    WebViewLog.e(TAG, e);
                }
                // buildReportUrl encodes only with UTF-8, which every Java platform supports, so
                // this guard only stops the upload if the URL comes back empty.
                if (StringUtils.isEmpty(reportUrl)) {
                    return;
                }
                // This is fire-and-forget. Both callbacks ignore the result, and the Response is
                // closed without being read.
                httpClient.newCall(new Request.Builder()
                        .url(reportUrl)
                        .post(body)
                        .build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });
            }
        }.start();
    }

    /**
     * Fills the cached timing record only when the remote flag equals 1 and the page is selected.
     * A page is selected if its full URL is listed, or its host is listed, or a random draw is at
     * or below the configured rate. The check is short-circuit, so the random draw happens only
     * when neither list matches.
     */
    private void maybeReportTiming(String url, String timing) {
        if (httpClient == null || context == null || random == null) {
            return;
        }
        if (QYWebViewUtils.getWebviewTimingFlag(context) != 1) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (QYWebViewUtils.isInList(url, QYWebViewUtils.getWebTimingUrlList(context))
                || QYWebViewUtils.isInList(uri.getHost(), QYWebViewUtils.getWebTimingHostList(context))
                || random.nextDouble() <= QYWebViewUtils.getWebTimingRate(context)) {
            WebViewLog.d(TAG, "should send timing pingback");
            // The send flag is set before fillTimingData parses the timing.
            DependentManager.getInstance().setShouldSendTiming(true);
            try {
                // A malformed timing string or missing key ends here as a logged JSONException;
                // fields set before the failure stay in the record.
                fillTimingData(timing, url);
            } catch (JSONException e) {
                WebViewLog.e(TAG, e);
            }
        }
    }

    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String stack) {
        WebViewLog.i(TAG, "js error occured. msg = ", msg, ", uri = ", uri, ": line", line, ", col", col, ", stack = ", stack);
        String jsErrorInfo = "uri = " + uri + ": " + "line" + line + ", col" + col;
        ExternalLogger.logTagged(msg, stack, jsErrorInfo);
    }

    /**
     * Javascript interface of js collector
     *
     * @param url    url of H5 page
     * @param timing timing JSON string.
     */
    @JavascriptInterface
    public void jstiming(String url, String timing) {
        // The two calls below run one after the other: the first returns at once after starting
        // its thread, while the second runs on the calling thread.
        WebViewLog.i(TAG, "jscollector: url = ", url, ", timing = ", timing);
        postTimingAsync(url, timing);
        maybeReportTiming(url, timing);
    }

    @JavascriptInterface
    public void resourceTiming(final String url, final String entriesStr) {
        // All work runs on a new thread so the bridge call returns immediately; an empty or
        // unparseable array ends the thread with no record change.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray timingEntries = null;
                try {
                    timingEntries = new JSONArray(entriesStr);
                    if (timingEntries.length() <= 0) {
                        return;
                    }
                    handleResourceTiming(url, timingEntries);
                    WebViewLog.i(TAG, "jscollector: url = ", url, ", timing = ", entriesStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "resourceTiming").start();
    }

    /**
     * Turns navigation-timing timestamps into durations in ms and stores them as strings on the
     * cached record. For example, domainLookupStart 1005 and domainLookupEnd 1025 give dnsTime
     * "20". getLong throws JSONException if any of the keys is missing, before the record is
     * touched. Unlike buildTimingJson, no range check is applied here.
     */
    private void fillTimingData(String timing, String url) throws JSONException {
        //put the timing data to the record
        JSONObject timingJson = new JSONObject(timing);
        long totalTime = timingJson.getLong("domComplete") - timingJson.getLong("navigationStart");
        long dnsTime = timingJson.getLong("domainLookupEnd") - timingJson.getLong("domainLookupStart");
        long tcpTime = timingJson.getLong("connectEnd") - timingJson.getLong("connectStart");
        long reqTime = timingJson.getLong("responseStart") - timingJson.getLong("requestStart");
        long respTime = timingJson.getLong("responseEnd") - timingJson.getLong("responseStart");
        long domTime = timingJson.getLong("domComplete") - timingJson.getLong("domLoading");
        long loadTime = timingJson.getLong("loadEventEnd") - timingJson.getLong("loadEventStart");
        long diTime = timingJson.getLong("domInteractive") - timingJson.getLong("navigationStart");
        long readyTime = timingJson.getLong("domInteractive") - timingJson.getLong("navigationStart");
        // Every duration is computed before this lookup, so a missing key still throws even when
        // no record exists.
        if (DependentManager.getInstance().getTimingRecord(url) == null) return;//don't send timing pingback if not cache this url.
        WebViewTimingRecord record = DependentManager.getInstance().getTimingRecord(url);
        record.url = url;
        //set the user info
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // A user who is not logged in, or has no login response, gets an empty userId, not null.
        record.userId = (userInfo != null && userInfo.getLoginResponse() != null) ? userInfo.getLoginResponse().getUserId() : "";
        record.appVersion = PackageUtils.getVersionName(context);
        record.qiyiId = QyContext.getQiyiId(context);
        record.netWork = NetworkUtils2.getNetworkCode(context);
        record.totalTime = String.valueOf(totalTime);
        record.dnsTime = String.valueOf(dnsTime);
        record.tcpTime = String.valueOf(tcpTime);
        record.reqTime = String.valueOf(reqTime);
        record.respTime = String.valueOf(respTime);
        record.domTime = String.valueOf(domTime);
        record.loadTime = String.valueOf(loadTime);
        record.domInteractiveTime = String.valueOf(diTime);
        record.readyTime = String.valueOf(readyTime);
    }

    /**
     * Builds the upload payload, a one-element JSON array holding one object whose values are all
     * strings, or returns null when any checked duration is outside range. Most values after the
     * first group are offsets from navigationStart. For example, navigationStart 1000 and
     * responseStart 1180 give ws_tm "180".
     */
    private JSONArray buildTimingJson(String timing, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject timingJson = new JSONObject(timing);
        long totalTime = timingJson.getLong("domComplete") - timingJson.getLong("navigationStart");
        long dnsTime = timingJson.getLong("domainLookupEnd") - timingJson.getLong("domainLookupStart");
        long tcpTime = timingJson.getLong("connectEnd") - timingJson.getLong("connectStart");
        long reqTime = timingJson.getLong("responseStart") - timingJson.getLong("requestStart");
        long respTime = timingJson.getLong("responseEnd") - timingJson.getLong("responseStart");
        long domTime = timingJson.getLong("domComplete") - timingJson.getLong("domLoading");
        long loadTime = timingJson.getLong("loadEventEnd") - timingJson.getLong("loadEventStart");
        long wsTime = timingJson.getLong("responseStart") - timingJson.getLong("navigationStart");
        long dlTime = timingJson.getLong("domLoading") - timingJson.getLong("navigationStart");
        long diTime = timingJson.getLong("domInteractive") - timingJson.getLong("navigationStart");
        long csTime = timingJson.getLong("domContentLoadedEventStart") - timingJson.getLong("navigationStart");
        long ceTime = timingJson.getLong("domContentLoadedEventEnd") - timingJson.getLong("navigationStart");
        long dcTime = timingJson.getLong("domComplete") - timingJson.getLong("navigationStart");
        long lsTime = timingJson.getLong("loadEventStart") - timingJson.getLong("navigationStart");
        long leTime = timingJson.getLong("loadEventEnd") - timingJson.getLong("navigationStart");
        long[] timings = new long[]{totalTime, dnsTime, tcpTime, reqTime, respTime, domTime, wsTime, dlTime
                , diTime, csTime, ceTime, dcTime, lsTime, leTime};
        // For example, navigationStart 1000 and domComplete 32001 give totalTime 31001, which is
        // over 30000, so the whole report is rejected, not just that field.
        if (!isValidTimings(timings)) {
            return null;
        }
        JSONObject timingData = new JSONObject();
        Uri uri = Uri.parse(url);

        timingData.put("total_tm", String.valueOf(totalTime));
        timingData.put("dns_tm", String.valueOf(dnsTime));
        timingData.put("tcpconn_tm", String.valueOf(tcpTime));
        timingData.put("req_tm", String.valueOf(reqTime));
        timingData.put("resp_tm", String.valueOf(respTime));
        timingData.put("dom_tm", String.valueOf(domTime));
        timingData.put("loadtm", String.valueOf(loadTime));
        timingData.put("ws_tm", String.valueOf(wsTime));
        timingData.put("dl_tm", String.valueOf(dlTime));
        timingData.put("di_tm", String.valueOf(diTime));
        timingData.put("cs_tm", String.valueOf(csTime));
        timingData.put("ce_tm", String.valueOf(ceTime));
        timingData.put("dc_tm", String.valueOf(dcTime));
        timingData.put("ls_tm", String.valueOf(lsTime));
        timingData.put("le_tm", String.valueOf(leTime));

        timingData.put("apptt", "3");
        // The page URL is percent-encoded inside the JSON, while host and path are taken from the
        // parsed Uri as they are.
        timingData.put("url", URLEncoder.encode(url, "UTF-8"));
        timingData.put("host", uri.getHost());
        timingData.put("path", uri.getEncodedPath());

        JSONArray timingList = new JSONArray();
        timingList.put(timingData);
        return timingList;
    }

    /**
     * Writes the three longest resources into the record's topResources as
     * "name,duration||name,duration||name,duration". The list must already be sorted longest
     * first. With fewer than three entries nothing is written, so any earlier value stays.
     */
    private void setTopResources(String url, List<JSONObject> resourceList) {
        if (resourceList.isEmpty()) {
            return;
        }
        if (resourceList.size() >= 3) {
            StringBuilder builder = new StringBuilder();
            // The fixed locale keeps duration formatting the same on every device, so 120.04
            // becomes "120.0".
            builder.append(resourceList.get(0).optString("name", "")).append(",")
                    .append(String.format(Locale.CHINA, "%.1f", resourceList.get(0).optDouble("duration", 0.0)))
                    .append("||")
                    .append(resourceList.get(1).optString("name", "")).append(",")
                    .append(String.format(Locale.CHINA, "%.1f", resourceList.get(1).optDouble("duration", 0.0)))
                    .append("||")
                    .append(resourceList.get(2).optString("name", "")).append(",")
                    .append(String.format(Locale.CHINA, "%.1f", resourceList.get(2).optDouble("duration", 0.0)));
            String topResources = builder.toString();
            if (DependentManager.getInstance().getTimingRecord(url) != null) {
                DependentManager.getInstance().getTimingRecord(url).topResources = topResources;
            }
        }
    }

    /**
     * Builds the GET-style query for the upload endpoint. Brand and model are URL-encoded because
     * they may contain spaces; version, OS version and network code are appended as they are.
     */
    private String buildReportUrl() throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append("stats.example").append("/v5/mbd/qos_http?")
                .append("p1=2_22_222").append("&")
                .append("apptt=3").append("&")
                .append("v=").append(PackageUtils.getVersionName(context)).append("&")
                .append("os=").append(DeviceUtil.getOsVersion()).append("&")
                .append("brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8")).append("&")
                .append("ua_model=").append(URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8")).append("&")
                .append("net_work=").append(NetworkUtils2.getNetworkCode(context));
        return sb.toString();
    }

    //Ensure that each item's range is in [0, 30000ms]. !!!
    private boolean isValidTimings(long[] timings) {
        for (int i = 0; i < timings.length; i++) {
            if (timings[i] < 0 || timings[i] > 30000) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits entries into all resources and those whose name ends with ".js". The match is
     * case-sensitive and needs the name to end there, so "a.js?v=2" is not counted. Each list is
     * sorted on its own and summarised into separate record fields.
     */
    private void handleResourceTiming(String url, JSONArray entries) throws JSONException {
        List<JSONObject> allResources = new ArrayList<>();
        List<JSONObject> jsResources = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, and
            // resourceTiming catches it. getJSONObject below throws the same in that case.
            JSONObject entry = entries.getJSONObject(i);
            String name = entry.optString("name", "");
            WebViewLog.d(TAG, "url = " + url + " ,name = " + name +
                    ", duration = " + entry.optString("duration", ""));
            if (name.endsWith(".js")) {
                jsResources.add((JSONObject) entries.get(i));
            }
        }
        // A second pass builds the full list from the same entries, so allResources and
        // jsResources share the same JSONObject instances.
        for (int i = 0; i < entries.length(); i++) {
            allResources.add(entries.getJSONObject(i));
        }
        sortByDuration(allResources);
        setTopResources(url, allResources);
        sortByDuration(jsResources);
        setResourceSummary(url, jsResources);
    }

    /**
     * Sorts in place, longest duration first; entries without a numeric duration count as 0.0 and
     * so end up last.
     */
    private void sortByDuration(List<JSONObject> resources) {
        if (resources.size() == 0) {
            return;
        }
        Collections.sort(resources, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                // Double.compare orders ascending; flipping its sign below makes the sort
                // descending.
                int result = Double.compare(lhs.optDouble("duration", 0.0), rhs.optDouble("duration", 0.0));
                switch (result) {
                    case 1:
                        result = -1;
                        break;
                    case -1:
                        result = 1;
                        break;
                    case 0:
                        result = 0;
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Unlike setTopResources, this also summarises one or two entries. For example, "a.js" at
     * 120.0 and "b.js" at 45.26 give "a.js,120.0||b.js,45.3". The trailing separator left by the
     * size-two branch is trimmed below.
     */
    private void setResourceSummary(String url, List<JSONObject> resourcces) {
        if (resourcces.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (resourcces.size() >= 1) {
            builder.append(resourcces.get(0).optString("name", ""));
            builder.append(",");
            builder.append(String.format(Locale.CHINA, "%.1f", resourcces.get(0).optDouble("duration", 0.0)));
            builder.append("||");
        }
        if (resourcces.size() >= 2) {
            builder.append(resourcces.get(1).optString("name", ""));
            builder.append(",");
            builder.append(String.format(Locale.CHINA, "%.1f", resourcces.get(1).optDouble("duration", 0.0)));
            builder.append("||");
        }
        if (resourcces.size() >= 3) {
            builder.append(resourcces.get(2).optString("name", ""));
            builder.append(",");
            builder.append(String.format(Locale.CHINA, "%.1f", resourcces.get(2).optDouble("duration", 0.0)));
        }
        String resourceSummary = builder.toString();
        if (resourceSummary.endsWith("||")) {
            resourceSummary = resourceSummary.substring(0, resourceSummary.length() - 2);
        }
        // Like every record write here, this is skipped when DependentManager holds no record for
        // the URL.
        if (DependentManager.getInstance().getTimingRecord(url) != null) {
            DependentManager.getInstance().getTimingRecord(url).topJsResources = resourceSummary;
        }
    }
}
