/*
 * Sends POST requests through a shared OkHttp client whose DNS lookups and connection events are
 * handled by an IPv6 manager. init builds the manager, refreshes its data and passes it to
 * setManager, which rebuilds the static client around it. doPostRequestForString needs that
 * client, so init or setManager must run before it. Both static fields are replaced without any
 * locking, and the client is rebuilt on every setManager call.
 */
package com.iqiyi.commom.ipv6;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.velreren.android.network.share.ipv6.OkHttpIPv6Manager;
import org.velreren.android.network.share.ipv6.common.DefaultStorage;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.INetworkCallback;

public class Ipv6HttpUtils {
    public static OkHttpIPv6Manager ipv6Manager;
    public static OkHttpClient httpClient;

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    public static void init(Context context) {
        // The network hook given to the manager only logs the URL it is asked to fetch, and
        // appendParams adds nothing to the map.
        OkHttpIPv6Manager manager = new OkHttpIPv6Manager(context, new DefaultStorage(context),
                new INetwork() {
                    @Override
                    public void fetch(final String s,
                            final INetworkCallback iNetworkCallback) {
                        ImLogger.debugTagged("KPushHttpIpv6", s);
                    }

                    @Override
                    public void appendParams(Map<String, String> map) {

                    }
                }, null);
        ipv6Manager = manager;
        // Data is refreshed before the client is built, so the first client sees the manager's
        // updated state.
        ipv6Manager.updateData();
        setManager(ipv6Manager);
    }

    public static void setManager(OkHttpIPv6Manager manager) {
        // A null manager leaves both the current manager and the current client unchanged.
        if (manager == null) {
            return;
        }
        ipv6Manager = manager;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The manager acts as the DNS resolver and supplies both the IPv6 connect timeout and the
        // event listener, so the client must be rebuilt whenever the manager changes.
        // Stock OkHttp 3.14 has no IPv6 connect timeout or IPv4 fall-back settings.
        builder.dns(ipv6Manager).eventListener(ipv6Manager.getConnectListener());
        httpClient = builder.build();
    }

    public static String doPostRequestForString(String url, RequestBody params) {

        // An empty URL or a null body returns "", the same value as a failed request, so callers
        // cannot tell the two apart.
        if (TextUtils.isEmpty(url) || params == null) {
            return "";
        }
        if(httpClient == null){
            ImLogger.debugTagged("KPushHttpIpv6", "okhttpclient not init.");
            return "";
        }
        ImLogger.info("ipv6HttpUtils doPostRequestForString, Url: " + url + "\nPARAMS: " + params
                .toString());
        Request request = new Request.Builder().url(url).post(params).build();
        // The Random is seeded with 100 on every call, so each request tags this thread's traffic
        // with the same value.
        TrafficStats.setThreadStatsTag(new Random(100L).nextInt() + 999999);

        try {
            Response response = httpClient.newCall(request).execute();
            // The body is read before the status check so that error bodies can be logged; any
            // IOException, including one from reading the body, ends in the shared "" return.
            String finalUserResponse = response.body().string();
            if (response.isSuccessful()) {
                ImLogger.info("ipv6HttpUtils doPostRequestForString, Res: " + finalUserResponse);
                return finalUserResponse;

            } else {
                ImLogger.info("ipv6HttpUtils response faiLogUtils.logd, Res: " + finalUserResponse);
            }
        } catch (IOException e) {
            ImLogger.debugTagged("KPushHttpIpv6", "okhttp exception: " + e);
            e.printStackTrace();
        }
        return "";
    }
}
