/*
 * Sends form-parameter POST requests and parameterless requests through the org.velreren.net
 * client and hands the body to a StringCallback as text. Both request methods build a Request and
 * attach StringResponseConverter to turn the body bytes into a string. They then map the client's
 * response and error callbacks onto onSuccess and onFailure.
 */
package com.velreren.qytraffic.netimpl;

import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.net.bridge.RequestBridge;
import com.velreren.qytraffic.net.bridge.RequestDelegate;
import com.velreren.qytraffic.net.callback.StringCallback;
import com.velreren.qytraffic.network.TrafficLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

/**
 * Connects the traffic module's RequestDelegate to the org.velreren.net client; the only way to get an
 * instance is register(), which installs one in RequestBridge.
 */
public final class BaseLibRequest implements RequestDelegate {
    private BaseLibRequest() {
    }

    /**
     * Each call installs a fresh instance in RequestBridge.
     */
    public static void register() {
        RequestBridge.setDelegate(new BaseLibRequest());
    }

    /**
     * With a non-empty url and a non-null callback, it POSTs every params entry as a request
     * parameter. Otherwise nothing is sent: only an error is logged, and the callback is never
     * called.
     */
    @Override
    public void requestStringWithParams(final String url, final Map<String, String> params, final StringCallback callback) {
        if (!TextUtils.isEmpty(url) && null != callback) {
            final Request.Builder builder = new Request.Builder();
            builder.url(url).method(Request.Method.POST);
            if (null != params) {
                String key;
                String value;
                // The loop's update clause runs addParam after the body has read each entry, so
                // each key/value pair is added once, in the map's iteration order; null params
                // skip the loop.
                for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); builder.addParam(key, value)) {
                    Map.Entry<String, String> entry = iterator.next();
                    key = entry.getKey();
                    value = entry.getValue();
                }
            }

            // disableAutoAddParams is set only on this path; requestString leaves it off.
            builder.disableAutoAddParams().parser(new BaseLibRequest.StringResponseConverter()).build(String.class).sendRequest(new IHttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    try {
                        // The status falls back to -998 when there is no exception or network
                        // response, and the message falls back to "unkown_err". The try block
                        // makes a throwing onFailure get logged instead of propagating into the
                        // client.
                        callback.onFailure(httpException, httpException != null && httpException.networkResponse != null ? httpException.networkResponse.statusCode : -998, null != httpException ? httpException.getMessage() : "unkown_err");
                    } catch (Exception e) {
                        ExceptionUtils2.logThrowable(e);
                    }

                }
            });
        } else {
            TrafficLog.logErrorWithCaller("SettingFlow", "BaseLibRequest#post params err: url=" + url + "; callback=" + callback);
        }
    }

    @Override
    public void requestString(String url, final StringCallback callback) {
        if (!TextUtils.isEmpty(url) && null != callback) {
            // No method, params or disableAutoAddParams are set here, so the builder's defaults
            // apply.
            Request.Builder<String> builder = new Request.Builder<String>();
            builder.url(url).parser(new BaseLibRequest.StringResponseConverter()).build(String.class).sendRequest(new IHttpCallback<String>() {
                @Override
                public void onResponse(String response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onErrorResponse(HttpException error) {
                    try {
                        // The same mapping as the POST path, but with -999 as the fallback status.
                        callback.onFailure(error, null != error && null != error.networkResponse ? error.networkResponse.statusCode : -999, null != error ? error.getMessage() : "unkown_err");
                    } catch (Exception e) {
                        ExceptionUtils2.logThrowable(e);
                    }

                }
            });
        } else {
            TrafficLog.logErrorWithCaller("SettingFlow", "BaseLibRequest#get params err: url=" + url + "; callback=" + callback);
        }

    }

    /**
     * Decodes the response bytes with the charset the client supplies, via ConvertTool.
     */
    static class StringResponseConverter extends BaseResponseConvert<String> {
        StringResponseConverter() {
        }

        @Override
        public String convert(byte[] src, String charset) throws IOException {
            return ConvertTool.convertToString(src, charset);
        }
    }
}
