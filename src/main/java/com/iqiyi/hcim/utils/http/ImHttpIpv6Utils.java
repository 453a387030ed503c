/*
 * Static HTTP helpers over one shared OkHttpClient, whose DNS resolution and connection events
 * come from an OkHttpIPv6Manager. One of the ipv6HttpInit overloads must run first: until
 * okHttpClient is set, the request methods return their failure value, and doPostFile requires it.
 * Every request runs synchronously on the calling thread and reports failure by value: "" for
 * strings, -1 for codes, an empty JSONObject, or a Message whose what is -1. appendParams and
 * getParamsQuery build URL-encoded query strings, the perform methods add JSON parsing and retries
 * on top of the do methods, and sign makes an MD5 request signature.
 */
package com.iqiyi.hcim.utils.http;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.OkHttpIPv6Manager;
import org.velreren.android.network.share.ipv6.common.DefaultStorage;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.INetworkCallback;

public class ImHttpIpv6Utils {

    public static final String UTF_8 = "UTF-8";
    /**
     * Null until ipv6HttpInit runs; every request method reads it, and a later init with a
     * non-null manager replaces it.
     */
    public static OkHttpClient okHttpClient;
    public static OkHttpIPv6Manager okHttpIPv6Manager;
    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Added to the traffic-stats tag that each request sets on its thread.
     */
    private static final int THREAD_ID = 999999;

    private static final String TAG = "ImHttpIpv6Utils";

    public static void ipv6HttpInit(Context context) {

        // The INetwork given to the manager only logs the URL passed to fetch and never calls its
        // callback, and its appendParams adds nothing; updateData runs before the client is built
        // from the manager.
        okHttpIPv6Manager = new OkHttpIPv6Manager(context, new DefaultStorage(context) ,

                new INetwork() {
                    @Override
                    public void fetch(String s, INetworkCallback iNetworkCallback) {
                        L.d(TAG, s);
                    }

                    @Override
                    public void appendParams(Map<String, String> params) {
                    }
                }, null);
        okHttpIPv6Manager.updateData();
        ipv6HttpInit(okHttpIPv6Manager);
    }

    public static void ipv6HttpInit(OkHttpIPv6Manager okHttpIPv6Manager) {
        // A null manager leaves any earlier client and manager in place.
        if (okHttpIPv6Manager == null) {
            return;
        }

        ImHttpIpv6Utils.okHttpIPv6Manager = okHttpIPv6Manager;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Stock OkHttp 3.14 has no IPv6 connect timeout or IPv4 fall-back settings; the manager's
        // Dns orders the addresses and its listener counts the failures.
        builder.dns(ImHttpIpv6Utils.okHttpIPv6Manager)
                .eventListener(ImHttpIpv6Utils.okHttpIPv6Manager.getConnectListener());

        okHttpClient = builder.build();
    }

    /**
     * performGetRequest sends a Bundle like this one as query parameters through appendParams, not
     * as HTTP headers.
     */
    public static Bundle createHeader(String key, String val) {
        Bundle bundle = new Bundle();
        bundle.putString(key, val);

        return bundle;
    }

    public static String appendParams(String url, Bundle params) {
        String ret = url;
        if (params == null
                || url == null) {
            return ret;
        }
        if (!params.isEmpty() && !ret.endsWith("?")) {
            ret = ret + "?";
        }
        try {
            ret += getParamsQuery(params);
        } catch (UnsupportedEncodingException e) {
            L.w(e);
        }

        return ret;
    }

    private static String getParamsQuery(Bundle params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        boolean first = true;
        // Pairs follow the Bundle's keySet order and are joined by "&"; keys and values are
        // URL-encoded as UTF-8, and a null value becomes empty, so {k=null} gives "k=".
        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }

            query.append(URLEncoder.encode(key, UTF_8));
            query.append("=");
            Object value = params.get(key);
            if (value == null) {
                value = "";
            }
            query.append(URLEncoder.encode(value.toString(), UTF_8));
        }
        return query.toString();
    }

    public static String doPostRequestForString(String url, RequestBody body) {
        if (TextUtils.isEmpty(url)
                || body == null) {
            return "";
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return "";
        }
        L.i("ipv6HttpUtils doPostRequestForString, Url: " + url + "\nPARAMS: " + body.toString());
        // execute() blocks this thread until a response arrives or an IOException is thrown.
        Request request = new Request.Builder().url(url).post(body).build();

        // A Random seeded with 100 returns the same first nextInt on every call, so every request
        // here sets one fixed tag.
        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);

        try {
            Response response = okHttpClient.newCall(request).execute();
            // The body is read before the status check so it can be logged either way; only a 2xx
            // status returns it, and anything else gives "".
            String res = response.body().string();
            boolean isSuccessful = response.isSuccessful();
            response.body().close();
            if (isSuccessful) {
                L.i("ipv6HttpUtils doPostRequestForString, Res: " + res);
                return res;
            } else {
                L.i("ipv6HttpUtils response failed, Res: " + res);
                return "";
            }
        } catch (IOException e) {
            L.d(TAG, "okhttp exception: " + e);
            e.printStackTrace();
        }

        return "";
    }

    public static int doPostRequestCode(String url, RequestBody body) {
        if (TextUtils.isEmpty(url)
                || body == null) {
            return -1;
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return -1;
        }

        L.i("ipv6HttpUtils doPostRequestCode, Url: " + url + "\nPARAMS: " + body.toString());
        Request request = new Request.Builder().url(url).post(body).build();

        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);

        try {
            Response response = okHttpClient.newCall(request).execute();
            // Returns the raw HTTP status for any response, so callers check it themselves; -1
            // marks bad arguments, a missing client or an IOException, and no real status equals
            // it.
            int code = response.code();
            response.body().close();
            L.i("ipv6HttpUtils doPostRequestCode, Res code: " + code);
            return code;
        } catch (IOException e) {
            L.d(TAG, "okhttp exception: " + e);
            e.printStackTrace();
        }
        return -1;
    }

    public static JSONObject performPostRequest(String url, RequestBody body, boolean needRetry) {
        if (TextUtils.isEmpty(url)
                || body == null) {
            return new JSONObject();
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return new JSONObject();
        }
        JSONObject res = null;

        // With needRetry the request is tried up to three times, otherwise once, and the loop ends
        // at the first reply that parses as JSON. An empty reply (non-2xx or IOException inside
        // doPostRequestForString) or invalid JSON uses up an attempt, and the same body is posted
        // again.
        int retry = needRetry ? 3 : 1;
        while (retry > 0 && null == res) {

            String content = doPostRequestForString(url, body);
            if (!TextUtils.isEmpty(content)) {
                try {
                    res = new JSONObject(content);
                } catch (JSONException e) {
                    L.d(TAG, "response to json failed : " + e);
                    e.printStackTrace();
                }
            }
            retry--;
        }

        // Never null: an empty JSONObject stands for every attempt failing.
        if (null == res) {
            res = new JSONObject();
        }

        return res;
    }

    public static JSONObject performGetRequest(String url, Bundle headers, boolean needRetry) {
        if (TextUtils.isEmpty(url)
                || headers == null) {
            return new JSONObject();
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return new JSONObject();
        }
        String geturl = appendParams(url, headers);

        JSONObject res = null;
        L.i("ipv6HttpUtils performGetRequest, Url: " + geturl);
        // The request is built, and the thread tag set, only once; every attempt reuses them.
        Request request = new Request.Builder().url(geturl).build();

        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);

        int retry = needRetry ? 3 : 1;
        while (retry > 0 && null == res) {
            try {
                Response response = okHttpClient.newCall(request).execute();
                String content = response.body().string();
                if (response.isSuccessful()) {
                    L.i("ipv6HttpUtils performGetRequest, Res: " + content);
                    // A JSONException here is caught below and, like a non-2xx status or an
                    // IOException, leaves res null, so the loop tries again while attempts remain.
                    res = new JSONObject(content);
                } else {
                    L.i("ipv6HttpUtils response failed, Res: " + content);
                }
                response.body().close();
            } catch (IOException e) {
                L.d(TAG, "okhttp exception: " + e);
                e.printStackTrace();
            } catch (JSONException e) {
                L.d(TAG, "response to json failed : " + e);
                e.printStackTrace();
            }
            retry--;
        }

        if (null == res) {
            res = new JSONObject();
        }

        return res;
    }

    public static JSONObject performPostJsonRequest(String url, Bundle params, String json) {
        L.i("ipv6HttpUtils performPostJsonRequest, Url: " + url + "\nPARAMS: " + params + "\nJSON: " + json);
        String responseJson = doPostJsonRequest(url, params, json);
        L.i("ipv6HttpUtils performPostJsonRequest, Res: " + responseJson);
        JSONObject jsonObject = null;
        try {
            // An empty reply from doPostJsonRequest fails to parse, and the Throwable catch turns
            // that into an empty JSONObject.
            jsonObject = new JSONObject(responseJson);
        } catch (Throwable e) {
            L.w(e);
        }

        return jsonObject != null ? jsonObject : new JSONObject();
    }

    public static String doPostJsonRequest(String url, Bundle params, String json) {
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(json)) {
            return "";
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return "";
        }
        if (params != null) {
            try {
                url += "?" + getParamsQuery(params);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        RequestBody body = RequestBody.create(JSON, json);
        // Only the part before "?" is logged, which keeps the query out of the log.
        L.i("ipv6HttpUtils doPostRequestForString, Url: " + url.split("\\?")[0] + "\nPARAMS: " + body.toString());
        Request request = new Request.Builder().url(url).post(body).build();

        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);

        try {
            Response response = okHttpClient.newCall(request).execute();
            String res = response.body().string();
            boolean isSuccessful = response.isSuccessful();
            response.body().close();
            if (isSuccessful) {
                L.i("ipv6HttpUtils doPostRequestForString, Res: " + res);
                return res;
            } else {
                L.i("ipv6HttpUtils response failed, Res: " + res);
                return "";
            }
        } catch (IOException e) {
            L.d(TAG, "okhttp exception: " + e);
            e.printStackTrace();
        }

        return "";
    }

    /**
     * With a response, what holds the HTTP status and obj the body text, whatever the status; what
     * is -1 and obj an error text for an empty url, a missing client or an IOException.
     */
    public static Message doGetRequest(String url) {
        Message msg = new Message();
        if (TextUtils.isEmpty(url)) {
            msg.what = -1;
            msg.obj = "Url is null.";
            return msg;
        }
        if (okHttpClient == null) {
            msg.what = -1;
            msg.obj = "okhttpclient not init.";
            return msg;
        }

        L.i("ipv6HttpUtils performGetRequest, Url: " + url);
        Request request = new Request.Builder().url(url).build();
        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);
        try {
            Response response = okHttpClient.newCall(request).execute();
            msg.what = response.code();
            msg.obj = response.body().string();
            response.body().close();
        } catch (IOException e) {
            e.printStackTrace();
            msg.what = -1;
            msg.obj = e.getMessage();
        }

        return msg;
    }

    /**
     * Needs okHttpClient set and a non-null url and file, since none of them is checked here. With
     * a response, what is the status and obj the reason phrase, not the body; after an
     * IOException, what keeps Message's default 0 and obj holds the exception message.
     */
    public static Message doPostFile(String url, File file) {
        // create request body
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        // create request
        Request request = new Request.Builder()
                .header("content-type", "multipart/form-data")
                .url(url)
                .post(body)
                .build();

        // request network
        Message msg = new Message();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response != null) {
                msg.what = response.code();
                L.d("doPostFile", response.code() + " | " + response.message());
                msg.obj = response.message();
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
        }
        return msg;
    }

    public static String doGetRequestForString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (okHttpClient == null) {
            L.d(TAG, "okhttpclient not init.");
            return "";
        }

        // Only the path before "?" is logged here too.
        L.i("ipv6HttpUtils performGetRequest, Url: " + url.split("\\?")[0]);
        Request request = new Request.Builder().url(url).build();
        TrafficStats.setThreadStatsTag(new Random(100).nextInt() + THREAD_ID);
        try {
            Response response = okHttpClient.newCall(request).execute();
            String res = response.body().string();
            boolean isSuccessful = response.isSuccessful();
            response.body().close();
            if (isSuccessful) {
                L.i("ipv6HttpUtils performGetRequest, Res: " + res);
                return res;
            } else {
                L.i("ipv6HttpUtils response failed, Res: " + res);
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String sign(Map<String, String> params, String secret) {
        // Copying into a TreeMap sorts keys in natural String order and rejects a null key; any
        // existing "sign" entry is removed so the signature never covers itself.
        SortedMap<String, String> sortedMap = new TreeMap<>(params);
        sortedMap.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (String key : sortedMap.keySet()) {
            String val = sortedMap.get(key) == null ? "" : sortedMap.get(key);
            sb.append(key).append("=").append(val).append("|");
        }
        // Each pair is written as key=value|, a null value as empty, and the secret goes last
        // before MD5; {b=2, a=1, sign=x} with secret s hashes "a=1|b=2|s".
        sb.append(secret);
        String res = sb.toString();
        return EncoderUtils.encodeMD5(res);
    }
}
