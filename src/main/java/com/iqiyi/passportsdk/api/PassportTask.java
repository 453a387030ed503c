/*
 * Sends passport HttpRequest2 requests through the network adapter's request builder and routes
 * the outcome back to the request's callback. sendRequest turns the request (method, URL,
 * signature header, body, params, headers, optional DNS override) into a builder, parses each
 * response body as JSON, and reports abnormal codes and failures as beans to the passport module.
 * On a first failure, if retry is enabled and a DNS IP is stored, the same request is sent once
 * more with the passport host resolved to that IP. sendRequest changes req itself (tag, headers,
 * params, timeout), and the retry depends on those changes.
 */
package com.iqiyi.passportsdk.api;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.RequestSender;
import com.iqiyi.passportsdk.request.TypedCallback;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.velreren.net.adapter.DnsResolver2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.ResponseCallback;
import com.velreren.net.adapter.parser.StringResponseParser;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.postfile.MultipartBody;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportTask implements RequestSender {

    /**
     * Starts the first attempt; a null retryIp marks it as not yet retried.
     */
    @Override
    public <T> void request(final HttpRequest2 req) {
        sendRequest(req, null);
    }

    /**
     * Pingback URLs are skipped, so their own failures produce no further pingbacks. A blank URL
     * is still reported, with a prefix added to the message. The exception's message goes into the
     * fc slot and its toString into emsg, while sc and ec stay empty.
     */
    private void reportResponseError(String requestedUrl, Exception errorMsg) {
        String errorMsg0 = "";
        if (PBUtils.isBlank(requestedUrl)) {
            // requestedUrl：需要上报的接口
            PassportLog.logDebug("PBHttpProxy", "response error, passport response url is null");
        } else if (requestedUrl.contains("msg.pingback.example") ||requestedUrl.contains("msg.pingback-mirror.example") || requestedUrl.contains("msg.stats.example")) {
            return;
        }
        //上报sc、ec、uri、fc、emsg
        String fc = "";
        String ec = "";
        PassportLog.logDebug("abnormalPingback", "onErrorResponse");
        if (errorMsg != null){
            fc = errorMsg.getMessage();
            errorMsg0 = errorMsg.toString();
        }
        if (PBUtils.isBlank(requestedUrl)) {
            errorMsg0 = "passport response url is null, response erros msg is : " + errorMsg0;
        }
        sendPingback(requestedUrl, fc, "", ec, errorMsg0);
    }

    private  <T> void sendRequest(final HttpRequest2 req, final String retryIp) {
        // A body that is not valid JSON becomes an empty JSONObject, so the request's parser
        // always receives an object. Such an object has no code, so checkRequestCode reports it as
        // abnormal.
        final StringResponseParser<T> parser = new StringResponseParser<T>() {
            @Override
            public T parse(String pResponse, String charset) {
                JSONObject json = null;
                try {
                    json = new JSONObject(pResponse);
                } catch (JSONException e) {
                    ExceptionHelper.printException(e);
                    json = new JSONObject();
                }
                return parseJson(json);
            }

            private T parseJson(JSONObject json) {
                sendResponseLog(req.toString(), json);
                PassportLog.logDebug("PBHttpProxy", "response msg is : " + json);
                checkRequestCode(json, req.getUrl());
                // The unchecked cast assumes the request's parser returns the type the callback
                // expects.
                return (T) req.getParser().parse(json);
            }
        };
        HttpRequest.RequestBuilder<T> builder = new HttpRequest.RequestBuilder<T>() {
        };
        String reqUrl = req.getUrl();
        if (!PBUtils.isBlank(reqUrl)) {
            if (req.getMethod() == 0) {
                Uri requestUri = Uri.parse(reqUrl);
                // move the qd_sf signature from the query into the pass-sign header
                if (!"msg.pingback.example".equals(requestUri.getHost())) {
                    String sf = requestUri.getQueryParameter("qd_sf");
                    if (!PBUtils.isBlank(sf)) {
                        builder.addHeader("pass-sign", sf);
                        // Everything from the last "&qd_sf=" to the end of the URL is dropped, so
                        // any parameters after it are also removed. A qd_sf that is the first
                        // parameter ("?qd_sf=") is sent as a header but stays in the URL.
                        int endIndex = reqUrl.lastIndexOf("&qd_sf=");
                        if (endIndex >= 0) {
                            reqUrl = reqUrl.substring(0, endIndex);
                        }
                    }
                }
            }
        }
        // Only method 1 maps to POST; any other value, including 0, maps to GET.
        builder.setMethod(req.getMethod() == 1 ? HttpRequest.Method.POST : HttpRequest.Method.GET);
        builder.setUrl(reqUrl);

        builder.enableGenericResolution(true);
        builder.setParser(parser);

        if (req.isCache()) {
            builder.setCacheOnly();
        }
        // Caching is enabled only for requests that are not POST.
        builder.setCacheEnabled(!req.isPost());
        if (req.getTimeout() > 0) {
            builder.setMaxRetries(req.getTimeout());
        }
        if (req.getRetryTimes() > 0) {
            builder.setReadTimeout(req.getRetryTimes());
            builder.setWriteTimeout(req.getRetryTimes());
            builder.setConnectTimeout(req.getRetryTimes());
        }

        // Entries with null values are skipped. File values become file parts named after the
        // file, and all other values are added through toString.
        if (req.getBodyParams() != null) {
            Map<String, Object> byteParamsMap = req.getBodyParams();
            MultipartBody.Builder multiBodyBuilder = new MultipartBody.Builder();
            for (Map.Entry<String, Object> entry : byteParamsMap.entrySet()) {
                if(entry.getValue() != null) {
                    if (entry.getValue() instanceof File) {
                        File file = (File)entry.getValue();
                        multiBodyBuilder.addFileInfo(entry.getKey(), file.getName(), file);
                    } else {
                        multiBodyBuilder.addParams(entry.getKey(), entry.getValue().toString());
                    }
                }
            }

            PostBody postBody = new PostBody(multiBodyBuilder.build(), "application/x-www-form-urlencoded", PostBody.BodyType.POST_FILE_BODY);
            builder.setBody(postBody);
        }

        if (req.getHeaders() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) req.getHeaders()).entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Bodies are set in this order: multipart, then tag, then encrypt_str below.
        if (!PBUtils.isBlank(req.getTag())) {
            PostBody stringPostBody = new PostBody<>(req.getTag(), "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
            builder.setBody(stringPostBody);
        }
        if (req.getParams() != null) {
            Map<String, String> params = req.getParams();
            String strBody = params.get("encrypt_str");
            if (!PBUtils.isBlank(strBody)) {
                PostBody stringPostBody = new PostBody<>(strBody, "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
                // Storing encrypt_str as the tag and removing it from params keeps it available on
                // a retry: the second sendRequest call finds it through the tag branch above
                // instead of through params.
                req.setTag(strBody);
                builder.setBody(stringPostBody);
                params.remove("encrypt_str");
            }
            String headerValue = params.get("qd_sf");
            if (!PBUtils.isBlank(headerValue)) {
                // qd_sf is copied into a new header map saved on req. A retry therefore sends
                // pass-sign through the header loop above even though the key has been removed
                // from params.
                Map<String, String> headers = new HashMap<>();
                if (req.getHeaders() != null) {
                    headers.putAll((Map<String, String>) req.getHeaders());
                }
                headers.put("pass-sign", headerValue);
                req.setHeaders(headers);
                builder.addHeader("pass-sign", headerValue);
                params.remove("qd_sf");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        // on a retry, resolve the passport host to the fallback ip
        if (!PBUtils.isBlank(retryIp)) {
            builder.setDns(new DnsResolver2() {
                @Override
                public List<InetAddress> lookup(String host) {
                    if("passport.vendor.example".equals(host)){
                        try {
                            InetAddress address = InetAddress.getByName(retryIp);
                            List<InetAddress> list = new ArrayList<>();
                            list.add(address);
                            return list;
                        } catch (UnknownHostException e) {
                            ExceptionHelper.printExceptionWithMessage("PBHttpProxy", e);
                            return null;
                        }
                    }
                    return null;
                }
            });
        }
        PassportLog.logDebug("PBHttpProxy", "url is : " + req.getUrl());
        ResponseCallback<T> callback = new ResponseCallback<T>() {
            @Override
            public void onSuccess(T result, Map<String, List<String>> responseHeaders) {
                // A null parse result is passed to onErrorResponse(null), so it counts as a
                // failure and can trigger the retry.
                if (result != null) {
                    if (req.getCallback() != null) {
                        // A TypedCallback also receives the response headers.
                        if (req.getCallback() instanceof TypedCallback) {
                            ((TypedCallback<T, Map<String, List<String>>>) req.getCallback()).onParsed(result, responseHeaders);
                        } else {
                            req.getCallback().onSuccess(result);
                        }
                    }
                } else {
                    this.onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                reportResponseError(req.getUrl(), error);
                // Retries at most once: the retried call passes a non-blank retryIp, so its own
                // failure falls through to onFailed. When a retry starts, the callback is not told
                // about the first failure.
                if (PBUtils.isBlank(retryIp) && UserPrefs.isPassportRetryEnabled()) {
                    final String ip = UserPrefs.getDnsIp();
                    if (!PBUtils.isBlank(ip)) {
                        PassportLog.logDebug("PBHttpProxy", String.format("retry ip is %1$s and url is %2$s", ip, req.getUrl()));
                        // Setting the timeout to zero makes the retried call skip the getTimeout()
                        // > 0 branch above.
                        req.setTimeout(0);
                        sendRequest(req, ip);
                        return;
                    }
                }
                if (req.getCallback() != null) {
                    req.getCallback().onFailed(error);
                }
                sendResponseErrorLog(req.toString(), error);
            }
        };

        builder.build().enqueue(callback);
    }

    /**
     * Appends a line "r_ok= " followed by the JSON, or "err" for null, to the request's string
     * form; %n is the platform line separator.
     */
    private void sendResponseLog(String webViewBaseConfig, JSONObject json) {
        webViewBaseConfig += String.format("%nr_ok= %s", json != null ? json.toString() : "err");

        sendLog(webViewBaseConfig);
    }

    /**
     * SSL-related errors get an extra debug log. The appended value is the exception text, or
     * "onErrorResponse" when error is null, as happens after a null parse result.
     */
    private void sendResponseErrorLog(String webViewBaseConfig, Exception error) {
        if(error!=null){
            if(error.toString().contains("SSL")||error.toString().contains("ssl")){
                PassportLog.logDebug("PBHttpProxy","网络异常");
            }
        }
        webViewBaseConfig += String.format("%nr_err= %s", error != null ? error.toString() : "onErrorResponse");

        sendLog(webViewBaseConfig);
    }

    /**
     * Each log is sent as a new bean obtained with code 315, whose bundle holds the text under
     * "log".
     */
    private void sendLog(String log) {
        PassportExBean bean = PassportExBean.obtain(315);
        bean.bundle = new Bundle();
        bean.bundle.putString("log", log);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }


    /**
     * Runs from the response parser, so sc is always reported as "200" and fc is sent empty. Any
     * code other than "A00000", including a missing code, triggers a pingback. Pingback URLs are
     * excluded, as in reportResponseError.
     */
    private void checkRequestCode(JSONObject json, String reqUrl) {
        //上报sc、ec、uri、fc、emsg
        String debugMode = "";
        String sc = "200";
        String ec = "";
        String emsg = "";

        if (PBUtils.isBlank(reqUrl)) {
            // reqUrl：需要上报的接口
            PassportLog.logDebug("PBHttpProxy", "request error, passport request url is null");
        } else if (reqUrl.contains("msg.pingback.example") ||reqUrl.contains("msg.pingback-mirror.example") || reqUrl.contains("msg.stats.example")) {
            return;
        }

        // report any response whose code is not A00000
        if (json != null && !"A00000".equals(json.optString("code"))) {
            PassportLog.logDebug("abnormalPingback", "code is not A00000");
            ec = json.optString("code");
            emsg = json.optString("msg");
            if (PBUtils.isBlank(reqUrl)) {
                emsg = "passport request url is null, request error msg is : " + emsg;
            }
            sendPingback(reqUrl, debugMode, sc, ec, emsg);
        }
    }

    /**
     * Uses a bean obtained with code 316; the debugMode argument is stored under "fc".
     */
    private void sendPingback(String reqUrl, String debugMode, String sc, String ec, String emsg) {
        PassportExBean bean = PassportExBean.obtain(316);
        bean.bundle = new Bundle();
        bean.bundle.putString("uri", reqUrl);
        bean.bundle.putString("fc", debugMode);
        bean.bundle.putString("sc", sc);
        bean.bundle.putString("ec", ec);
        bean.bundle.putString("emsg", emsg);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }
}
