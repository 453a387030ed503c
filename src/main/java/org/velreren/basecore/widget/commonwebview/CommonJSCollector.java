/*
 * Receives page errors and Navigation Timing data from script injected into a WebView and reports
 * page-load durations to a pingback server. COLLECTOR_JS calls jserror, jstiming and
 * resourceTiming on the bridge, and jstiming feeds the same timing JSON into two independent
 * reporting paths. The legacy path samples by the static rate, keeps only hosts in the static
 * hostSet and posts every duration. The newer path is switched on by a QYWebViewUtils flag and
 * picks pages by URL list, host list or a configured rate. Both paths build their request off the
 * calling thread and post through the shared OkHttpClient without waiting for a reply.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.ExternalLogger;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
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
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.webviewutils.QYWebViewUtils;
import org.velreren.context.QyContext;

/**
 * COLLECTOR_JS reaches these methods through window.qyJsCollector, so an instance only receives
 * calls once it is registered under that name.
 */
public class CommonJSCollector {

    /**
     * Injected into the page: the handler and each bridge call sit in try/catch so a missing
     * bridge or API never throws into page script. A null error argument is reported with an empty
     * stack.
     */
    public static final String COLLECTOR_JS = "javascript:"
            + "window.onerror = function(msg,script,line,col,error){" //JS错误处理
            + "try{" +
            "window.qyJsCollector.jserror(msg,script,line,col,error?error.stack:'');"
            + "}catch(e){" +
            "}" +
            "};"
            + "try{"
            + "window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));"
            + "}catch(e){" +
            "}"
            + "try{"
            + "window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));"
            + "}catch(e){" +
            "}"
            ;

    private static final String TAG = "CommonJSCollector";


    /**
     * 线上环境
     */
    private static final String RELEASE_URL = "msg.pingback.example";

    /**
     * Static and shared by every instance; the legacy path reports a page only when this set is
     * non-empty and holds the page's host, so while it is null or empty that path sends nothing.
     */
    public static Set<String> hostSet;

    /**
     * Share of jstiming calls the legacy path lets through: a nextDouble() draw above this value
     * skips the report, so 0.2 keeps about one call in five, and being static a change applies to
     * every instance.
     */
    public static double rate = 0.2;
    /**
     * Used by both sampling checks, always on the calling thread before any worker thread starts.
     */
    private Random random;

    private Context context;

    /**
     * One client for all reports from this collector, so every request shares its connection pool
     * and dispatcher.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * The context is kept for the version, network, id and configuration lookups made on each
     * report.
     */
    public CommonJSCollector(Context context) {
        this.context = context;
        random = new Random();
    }

    /**
     * JS 错误上报
     */
    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String stack) {
        DebugLog.log(TAG, "js error occured. msg = ", msg, ", uri = ", uri, ": line", line, ", col", col, ", stack = ", stack);
        ExternalLogger.logTagged(msg, stack, "uri = " + uri + ": line" + line + ", col" + col);
    }

    @JavascriptInterface
    public void resourceTiming(String url, String msg) {
    }

    /**
     * 通过 js 统计基础的性能数据
     */
    @JavascriptInterface
    public void jstiming(String url, String msg) {
        DebugLog.log(TAG, "jscollector: url = ", url, ", timing = ", msg);
        // Both paths get the same URL and timing JSON and decide on their own, so one page can be
        // reported twice, once to each endpoint.
        handleResource(url, msg);
        handleResourceNew(url, msg);
    }

    /**
     * Builds the newer report: it derives the same fourteen durations as buildBody and returns
     * null unless all of them pass isValid. The single object in the array carries fixed client
     * markers, device details, blank placeholder fields, the encoded page URL and eight of the
     * durations; dl, cs, ce, dc, ls and le are checked but not sent.
     */
    private JSONArray buildBodyNew(String msg, String url) throws JSONException, UnsupportedEncodingException {
        // Each getLong throws JSONException when a key is missing or not numeric; startPingback
        // catches it, so a partial timing object produces no report.
        JSONObject timing = new JSONObject(msg);
        long total = timing.getLong("loadEventEnd") - timing.getLong("navigationStart");//网页总加载时间
        long dns = timing.getLong("domainLookupEnd") - timing.getLong("domainLookupStart");//DNS时间
        long tcp = timing.getLong("connectEnd") - timing.getLong("connectStart");//tcp连接请求时间
        long request = timing.getLong("responseStart") - timing.getLong("requestStart");//网络连接时间
        long response = timing.getLong("responseEnd") - timing.getLong("responseStart");//响应数据返回时间
        long dom = timing.getLong("domComplete") - timing.getLong("domInteractive");//dom解析渲染时间
        long ws = timing.getLong("responseStart") - timing.getLong("navigationStart");//白屏时间（网络连接、dns请求以及tcp连接等网络相关...
        long dl = timing.getLong("domLoading") - timing.getLong("navigationStart"); // 这个时候除了loading什么都还没有，正常情况下概览是页面白屏时间，应该和上面的白屏时间是一致的
        long di = timing.getLong("domInteractive") - timing.getLong("navigationStart");//解析完成的时候，其实是极速浏览器那个时候 ，领取页面已经可以交互操作了
        long cs = timing.getLong("domContentLoadedEventStart") - timing.getLong("navigationStart");//取这个时间的前提是是用户在页面端有做 document.ready 或者 on load 进行的事件注册，这个代表用户事件注册的开始时间，如果没有做 document.ready 或者 onload 则这个数值和上面的 domInteractive 是一样的。
        long ce = timing.getLong("domContentLoadedEventEnd") - timing.getLong("navigationStart");
        long dc = timing.getLong("domComplete") - timing.getLong("navigationStart");
        long ls = timing.getLong("loadEventStart") - timing.getLong("navigationStart");
        long le = timing.getLong("loadEventEnd") - timing.getLong("navigationStart");

        // Example: navigationStart 1000, responseStart 1300 and loadEventEnd 4000 give total 3000
        // and ws 300, both inside the accepted range.
        long[] lts = {total, dns, tcp, request, response, dom, ws, dl, di, cs, ce, dc, ls, le};
        // A timing still 0, such as loadEventEnd read before the load event has ended, makes its
        // difference negative, and any duration over 30000 ms also fails, so the whole page is
        // dropped rather than reported in part.
        if (!isValid(lts)) return null;

        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        Uri uri = Uri.parse(url);

        obj.put("ct", "webv");//客户端类型
        obj.put("pu", "");
        obj.put("p1", "2_22_222");
        obj.put("v", QyContext.getClientVersion(context));//APP VERSION
        // The time is formatted in the device's default time zone; Locale.CHINA only sets the
        // format symbols.
        obj.put("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));//时间
        obj.put("t", "11");

        // The model is URL-decoded here while the brand below is URL-encoded, so the two values
        // reach the server in different forms.
        obj.put("model", URLDecoder.decode(DeviceUtil2.getModel(), "UTF-8"));
        obj.put("osv", DeviceUtil2.getAndroidVersion());
        obj.put("brand", URLEncoder.encode(DeviceUtil2.getManufacturerAndModel(), "UTF-8"));


        obj.put("eschm", "");
        obj.put("entra", "");
        obj.put("mproc", "");
        obj.put("sttime", "");
        obj.put("entime", "");

        // The URL is encoded, as in buildBody, so its separators survive the unencoded form body.
        obj.put("url", URLEncoder.encode(url, "UTF-8"));//加载网页地址
        // Durations go out as decimal strings, not as JSON numbers.
        obj.put("tltm", String.valueOf(total));
        obj.put("dns_tm", String.valueOf(dns));
        obj.put("tcptm", String.valueOf(tcp));
        obj.put("reqtm", String.valueOf(request));
        obj.put("restm", String.valueOf(response));
        obj.put("dom_tm", String.valueOf(dom));
        obj.put("ws_tm", String.valueOf(ws));
        obj.put("ititm", String.valueOf(di));

        arr.put(obj);
        return arr;
    }


    /**
     * Builds the legacy report from the same timing JSON: all fourteen durations with a _tm
     * suffix, the fixed app type 3, the encoded full URL, and the host and encoded path parsed
     * from it. It returns null when isValid rejects any duration, and a JSONException from a
     * missing key propagates to handleResource.
     */
    private JSONArray buildBody(String msg, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject timing = new JSONObject(msg);
        long total = timing.getLong("loadEventEnd") - timing.getLong("navigationStart");//网页总加载时间
        long dns = timing.getLong("domainLookupEnd") - timing.getLong("domainLookupStart");//DNS时间
        long tcp = timing.getLong("connectEnd") - timing.getLong("connectStart");//tcp连接请求时间
        long request = timing.getLong("responseStart") - timing.getLong("requestStart");//网络连接时间
        long response = timing.getLong("responseEnd") - timing.getLong("responseStart");//响应数据返回时间
        long dom = timing.getLong("domComplete") - timing.getLong("domInteractive");//dom解析渲染时间
        long ws = timing.getLong("responseStart") - timing.getLong("navigationStart");//白屏时间（网络连接、dns请求以及tcp连接等网络相关...
        long dl = timing.getLong("domLoading") - timing.getLong("navigationStart"); // 这个时候除了loading什么都还没有，正常情况下概览是页面白屏时间，应该和上面的白屏时间是一致的
        long di = timing.getLong("domInteractive") - timing.getLong("navigationStart");//解析完成的时候，其实是极速浏览器那个时候 ，领取页面已经可以交互操作了
        long cs = timing.getLong("domContentLoadedEventStart") - timing.getLong("navigationStart");//取这个时间的前提是是用户在页面端有做 document.ready 或者 on load 进行的事件注册，这个代表用户事件注册的开始时间，如果没有做 document.ready 或者 onload 则这个数值和上面的 domInteractive 是一样的。
        long ce = timing.getLong("domContentLoadedEventEnd") - timing.getLong("navigationStart");
        long dc = timing.getLong("domComplete") - timing.getLong("navigationStart");
        long ls = timing.getLong("loadEventStart") - timing.getLong("navigationStart");
        long le = timing.getLong("loadEventEnd") - timing.getLong("navigationStart");

        long[] lts = {total, dns, tcp, request, response, dom, ws, dl, di, cs, ce, dc, ls, le};
        if (!isValid(lts)) return null;

        JSONArray arr = new JSONArray();
        JSONObject obj = new JSONObject();
        Uri uri = Uri.parse(url);

        obj.put("total_tm", String.valueOf(total));
        obj.put("dns_tm", String.valueOf(dns));
        obj.put("tcpconn_tm", String.valueOf(tcp));
        obj.put("req_tm", String.valueOf(request));
        obj.put("resp_tm", String.valueOf(response));
        obj.put("dom_tm", String.valueOf(dom));
        obj.put("ws_tm", String.valueOf(ws));
        obj.put("dl_tm", String.valueOf(dl));
        obj.put("di_tm", String.valueOf(di));
        obj.put("cs_tm", String.valueOf(cs));
        obj.put("ce_tm", String.valueOf(ce));
        obj.put("dc_tm", String.valueOf(dc));
        obj.put("ls_tm", String.valueOf(ls));
        obj.put("le_tm", String.valueOf(le));
        obj.put("apptt", "3");
        obj.put("url", URLEncoder.encode(url, "UTF-8"));
        // For a URL without a host or path these getters return null, and JSONObject.put with a
        // null value removes the key, so such fields are left out of the report.
        obj.put("host", uri.getHost());
        obj.put("path", uri.getEncodedPath());

        arr.put(obj);
        return arr;
    }

    /**
     * Returns true only when every value lies in 0..30000 inclusive, stopping at the first value
     * out of range; an empty array counts as valid. Example: {300, 31000, 5} returns false at the
     * second element without reading the third.
     */
    private boolean isValid(long[] lts) {
        boolean validFlag = true;
        for (int i = 0; i < lts.length; i++) {
            validFlag = validFlag && (lts[i] >= 0 && lts[i] <= 30 * 1000);
            if (!validFlag) {
                return validFlag;
            }
        }

        return validFlag;
    }

    /**
     * The legacy endpoint carries the device context in its query: fixed p1 and apptt, version
     * name, Android version, URL-encoded Build.BRAND and Build.MODEL, and the current network
     * code; the version and OS values are appended without encoding.
     */
    private String buildUrl() throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(RELEASE_URL).append("/v5/mbd/qos_http?p1=2_22_222&apptt=3").
                append("&v=").append(PackageUtils.getVersionName(context)).
                append("&os=").append(DeviceUtil2.getAndroidVersion()).
                append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8")).
                append("&ua_model=").append(URLEncoder.encode(Build.MODEL, "UTF-8")).
                append("&net_work=").append(NetworkUtils2.getNetworkCode(context));
        return sb.toString();
    }

    /**
     * The newer endpoint carries only the id from QyContext as u; the device details travel in the
     * body from buildBodyNew.
     */
    private String buildUrlNew(String url) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(RELEASE_URL).append("/qos?").
                append("u=").append(QyContext.getQiyiId(context));
        return sb.toString();
    }

    /**
     * Legacy path: it returns at once when a collaborator is missing or the sample draw misses,
     * and otherwise starts a thread that filters by host, builds the body and URL, and posts them.
     */
    private void handleResource(final String link, final String msg) {
        if (client == null || context == null || random == null) {
            return;
        }

        // Example with rate 0.2: a draw of 0.15 goes on, a draw of 0.35 returns.
        if (random.nextDouble() > rate) {
            return;
        }

        // A new thread per sampled call keeps JSON building off the bridge thread; enqueue then
        // hands the network call to OkHttp's dispatcher, so this thread ends right after queuing
        // it.
        new Thread("CommonJSCollector") {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(link);
                    // The host check comes after sampling, so the rate applies to all pages before
                    // the host filter narrows them.
                    if (hostSet != null && !hostSet.isEmpty() && hostSet.contains(uri.getHost())) {
                        JSONArray msgs = null;
                        try {
                            msgs = CommonJSCollector.this.buildBody(msg, link);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Null means a duration failed isValid or encoding threw and was only
                        // printed; either way nothing is sent.
                        if (msgs == null) return;
                        // The JSON array is appended after msg= as it is, with no form encoding of
                        // the whole value.
                        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + msgs.toString());

                        String url = null;
                        try {
                            url = CommonJSCollector.this.buildUrl();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Request req = new Request.Builder().url(url).post(body).build();
                        // Fire-and-forget: the response body is closed without being read.
                        client.newCall(req).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response res) throws IOException {
                                res.close();
                            }
                        });
                    }
                } catch (AssertionError | JSONException | IllegalArgumentException e) {
                    // JSONException covers malformed timing text or a missing key, and
                    // IllegalArgumentException covers a URL the request builder rejects; catching
                    // them stops the worker thread from ending with an uncaught exception.
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Newer path: its checks run on the calling thread, and a thread is only started once a page
     * is chosen. The configured flag must equal exactly 1; then the page is reported when its full
     * URL is in the URL list, its host is in the host list, or a random draw falls at or under the
     * configured rate.
     */
    private void handleResourceNew(final String link, final String msg) {
        if (client == null || context == null || random == null) {
            return;
        }

        if (QYWebViewUtils.getWebviewTimingFlag(context) != 1) {
            return;
        }
        Uri uri = Uri.parse(link);
        // The conditions short-circuit, so a listed URL or host always goes on to startPingback
        // and uses no random draw; with rate 0.1, an unlisted page is reported for draws up to
        // 0.1, about one page in ten.
        if (QYWebViewUtils.isInList(link, QYWebViewUtils.getWebTimingUrlList(context))
                || QYWebViewUtils.isInList(uri.getHost(), QYWebViewUtils.getWebTimingHostList(context))
                || ((random.nextDouble() <= QYWebViewUtils.getWebTimingRate(context)))) {
            startPingback(link, msg);
        }

    }

    /**
     * Builds the body and URL on a new thread and enqueues the post; a null body from failed
     * validation ends the thread without any request.
     */
    private void startPingback(final String link, final String msg) {
        new Thread("CommonJSCollector") {
            @Override
            public void run() {
                try {
                    JSONArray msgs = CommonJSCollector.this.buildBodyNew(msg, link);
                    if (msgs == null) return;
                    RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + msgs.toString());

                    String url = CommonJSCollector.this.buildUrlNew(link);

                    Request req = new Request.Builder().url(url).post(body).build();
                    client.newCall(req).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request is only logged; it is not retried.
                            DebugLog.d(TAG, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The status code is logged and the body closed unread.
                            DebugLog.d(TAG, "response code = " + response.code());
                            response.close();
                        }
                    });
                } catch (JSONException | UnsupportedEncodingException | IllegalStateException e) {
                    // Any of these exceptions is logged in debug output only, and the page goes
                    // unreported.
                    DebugLog.d(TAG, e);
                }
            }
        }.start();
    }
}
