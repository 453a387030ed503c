/*
 * Default INetwork that fetches a URL through the adapter library's HttpRequest. fetch gathers app
 * and device parameters and appends them to the URL as a query string. It then delivers the String
 * body or the error to the given callback asynchronously.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.Callback2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.network.share.ipv6.common.utils.ApkUtils;

public class DefaultNetwork implements INetwork {
    Context context;

    public DefaultNetwork(Context context) {
        this.context = context;
    }

    @Override
    public void appendParams(Map<String, String> params) {
        // A null map is ignored. Package name and app version are added as they are, while OS
        // release and device model are URL-encoded, so spaces or reserved characters in them do
        // not break the query string.
        if (params != null) {
            params.put("pkg", context.getPackageName());
            params.put("app_v", ApkUtils.getVersionName(context));
            params.put("dev_os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
            params.put("dev_ua", URLEncoder.encode(android.os.Build.MODEL));
        }
    }
    @Override
    public void fetch(String url, final INetworkCallback callback) {
        Map<String, String> params = new HashMap<>();
        appendParams(params);
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(appendParams(url, params));
        builder.setResponseClass(String.class);
        builder.build().enqueue(new Callback2<String>() {

            @Override
            public void onErrorResponse(Exception e) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

        });
    }

    public Context getContext() {
        return context;
    }

    public String appendParams(String url, Map<String, String> params) {
        String paramString = "";
        if (params != null) {
            // Keys come out in HashMap iteration order, which is unspecified. Empty keys are
            // skipped, and a null value becomes the text null through string concatenation.
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    paramString += key + "=" + params.get(key) + "&";
                }
            }
        }
        int index = paramString.lastIndexOf("&");
        if (index >= 0 && index + 1 == paramString.length()) {
            paramString = paramString.substring(0, index);
        }
        if (TextUtils.isEmpty(paramString) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                url += paramString;
            } else {
                url += "&" + paramString;
            }
        } else {
            url += "?" + paramString;
        }
        return url;
    }

}
