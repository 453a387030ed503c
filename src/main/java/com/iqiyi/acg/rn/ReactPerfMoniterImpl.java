/*
 * Builds one GET request per start-up report and sends it on the shared default OkHttp client
 * without waiting, and failures are ignored. The start and end trace calls go straight to the APM
 * adapter. The client is fetched once in the constructor; if it is null, every report is dropped.
 */
package com.iqiyi.acg.rn;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.api.ApiFactory;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.utils.IQYReactMonitor;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.video.QYApmAdapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

/**
 * Reports React Native start-up results to a stats endpoint over HTTPS (plain HTTP to the internal
 * host of debug builds); only start-up info is sent.
 */
public class ReactPerfMoniterImpl implements IQYReactMonitor {

    /**
     * Shared client from the API factory. It may be null, which postStartUpInfo checks before each
     * report.
     */
    private OkHttpClient client;
    private static final String RELEASE_URL = "msg.stats.example";
    private static final String DEBUG_URL = "10.121.48.93";

    public ReactPerfMoniterImpl() {
        client = ApiFactory.getDefaultClient();
    }

    @Override
    public void postStartUpInfo(Context context, boolean isSuc, String biz_id, int reason, String extraInfo) {
        if(client == null|| context == null) {
            return;
        }
        try {
            // Host and scheme come from two separate reads of the same debug flag, so the debug
            // host is paired with http and the release host with https.
            String host = DebugLog.isDebug() ? DEBUG_URL : RELEASE_URL;
            // Brand and model are URL-encoded once by the query builder.
            HttpUrl url = new HttpUrl.Builder().scheme(DebugLog.isDebug() ? "http" : "https").host(host)
                    .addPathSegments("v5/mbd/qos_rn")
                    .addQueryParameter("p1", "2_22_222")
                    .addQueryParameter("u", QyContext.getIMEI(context))
                    .addQueryParameter("mkey", AppConstants.param_mkey_phone)
                    .addQueryParameter("v",QyContext.getClientVersion(context))
                    .addQueryParameter("os", DeviceUtil2.getAndroidVersion())
                    .addQueryParameter("brand", Build.BRAND)
                    .addQueryParameter("ua_model", Build.MODEL)
                    .addQueryParameter("net_work", NetworkUtils2.getNetworkCode(context))
                    .addQueryParameter("suc",String.valueOf(isSuc))
                    .addQueryParameter("biz_id", biz_id)
                    .addQueryParameter("reason", String.valueOf(reason))
                    .addQueryParameter("extra", "").build();
            // The full URL is written to the React log before sending, including the device id and
            // every query value.
            QYReactLog.i("rn post url = ",url.toString());
            Request request = new Request.Builder()
                    .url(url).build();
            // enqueue hands the call to OkHttp's dispatcher and returns at once, so the caller
            // never blocks. A failed call is ignored and is not retried.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing the response frees the connection for reuse; the body is never read.
                    response.close();
                }
            });
        }catch (Throwable tr) {
            // Any Throwable raised while building the URL or queueing the call is printed and
            // swallowed, so a report never throws into the caller.
            tr.printStackTrace();
        }
    }

    @Override
    public void postBundleDownloadInfo(Context context, String info) {

    }

    @Override
    public void start(String traceName) {
        // Marks entry into a named APM trace, and end marks the matching exit.
        QYApmAdapter.traceEnter(traceName);
    }

    @Override
    public void end(String traceName) {
        QYApmAdapter.traceLeave(traceName);
    }
}
