/*
 * Sends plain-text HTTP GET and POST requests through the org.velreren.net Request builder and
 * hands each outcome to an IStringHttpCallback. Both methods reject an empty url or a null
 * callback up front. They decode the body with StringParser and turn an HttpException into a
 * status code and message for onFailure.
 */
package com.velreren.qytraffic.baseimpl;

import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.log.TrafficLog;
import com.velreren.qytraffic.net.callback.IStringHttpCallback;
import com.velreren.qytraffic.net.request.HttpRequestProvider;
import com.velreren.qytraffic.net.request.HttpRequestRegistry;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

/**
 * HttpRequestProvider backed by org.velreren.net. It becomes active only after register() hands an
 * instance to HttpRequestRegistry.
 */
public final class BaseLibRequestImpl implements HttpRequestProvider {

    /**
     * Private so that register() is the only place an instance is created.
     */
    private BaseLibRequestImpl() { }

    public static void register() {
        HttpRequestRegistry.setRequestProvider(new BaseLibRequestImpl());
    }

    @Override
    public void post(String url, Map<String, String> params, final IStringHttpCallback callback) {
        // Bad input is only logged: the callback is never invoked, so a caller waiting on it gets
        // no answer.
        if (TextUtils.isEmpty(url) || callback == null) {
            TrafficLog.log("SettingFlow", "BaseLibRequest#post params err: url=" + url + "; callback=" + callback);
            return;
        }

        Request.Builder<String> builder = new Request.Builder<String>()
                .url(url)
                .method(Request.Method.POST);
        // A null map sends the POST with no params; otherwise each entry is added in the map's
        // iteration order.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        // Both post and get call disableAutoAddParams and set StringParser before
        // build(String.class), so onResponse receives the body as a String.
        builder.disableAutoAddParams()
                .parser(new StringParser())
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        try {
                            // With no network response the code falls back to -998 here and to
                            // -999 in get, so the two methods can be told apart. For example, an
                            // exception with no networkResponse gives onFailure(e, -998,
                            // e.getMessage()). Anything thrown by onFailure goes to
                            // ExceptionReporter instead of the library.
                            callback.onFailure(e,
                                    e != null && e.networkResponse != null ? e.networkResponse.statusCode : -998,
                                    e != null ? e.getMessage() : "unkown_err");
                        } catch (Exception ex) {
                            ExceptionReporter.report(ex);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void get(String url, final IStringHttpCallback callback) {
        // Same validation as post; a GET adds no params, so any query must already be inside url.
        if (TextUtils.isEmpty(url) || callback == null) {
            TrafficLog.log("SettingFlow", "BaseLibRequest#get params err: url=" + url + "; callback=" + callback);
            return;
        }

        new Request.Builder<String>()
                .url(url)
                .parser(new StringParser())
                .disableAutoAddParams()
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        try {
                            // -999 marks a GET failure without a network response, mirroring
                            // post's -998.
                            callback.onFailure(e,
                                    e != null && e.networkResponse != null ? e.networkResponse.statusCode : -999,
                                    e != null ? e.getMessage() : "unkown_err");
                        } catch (Exception ex) {
                            ExceptionReporter.report(ex);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                });
    }

    static class StringParser extends BaseResponseConvert<String> {
        @Override
        public String convert(byte[] data, String charset) throws IOException {
            // Decodes the raw bytes with the charset the library passes in.
            return ConvertTool.convertToString(data, charset);
        }
    }
}
