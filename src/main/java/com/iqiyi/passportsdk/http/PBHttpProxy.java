/*
 * Bridges the passport SDK's HttpRequest onto a builder-based network library: executeRequest
 * copies method, URL, timeouts, retries, files, headers, body and signature onto a Builder, sends
 * it, and hands the JSON result to the request's own parser and callback. Responses whose code is
 * not A00000, and transport failures, are reported as pingbacks and written to an end log through
 * the passport module. On a first failure, if a retry IP is enabled in preferences, the same
 * request is resent once with DNS for passport.iqiyi.com pinned to that IP. addBodyParams removes
 * encrypt_str and qd_sf from the caller's params map, so a retry sees the already-modified
 * request.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.stat.CopyAction;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.net.adapter.IDnsPolicy;
import com.velreren.net.adapter.IPerformanceDataCallback;
import com.velreren.net.adapter.MultiHeadersNetworkCallback;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.body.MultipartEntity;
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
import org.velreren.video.module.icommunication.ModuleManager;

public class PBHttpProxy implements IHttpProxy {
    @Override
    public <T> void request(HttpRequest httpRequest) {
        // Passes no retry IP, which marks this as the first attempt and makes the failure handler
        // eligible for one IP retry.
        executeRequest(httpRequest, null);
    }



    /**
     * Builds a multipart body from getFileParams: File values become file parts named after the
     * file, other non-null values become form parts via toString, and null values are skipped.
     * Nothing is set when the map is null.
     */
    private <T> void addFileParams(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getFileParams() != null) {
            Map<String, Object> fileParams = (Map<String, Object>) httpRequest.getFileParams();
            MultipartEntity body = new MultipartEntity();
            for (Map.Entry<String, Object> entry : fileParams.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        body.addFilePart(entry.getKey(), file.getName(), file);
                    } else {
                        body.addFormPart(entry.getKey(), entry.getValue().toString());
                    }
                }
            }

            PostBody<MultipartEntity> postBody = new PostBody<>(body, "application/x-www-form-urlencoded", PostBody.BodyType.POST_FILE_BODY);
            builder.setBody(postBody);
        }
    }

    /**
     * Copies string params onto the builder after pulling out two special keys. encrypt_str
     * becomes the raw body, a JSON body only when getBodyType is exactly application/json and a
     * form string otherwise, and is also stored with bodyMsg. qd_sf becomes a pass-sign header on
     * both the request and the builder. Both keys are removed from the caller's map, so they are
     * not also sent as ordinary params.
     */
    private <T> void addBodyParams(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getParams() != null) {
            Map<String, String> params = (Map<String, String>) httpRequest.getParams();

            String encryptStr = params.get("encrypt_str");
            if (!StringUtils2.isEmpty(encryptStr)) {
                String bodyType = httpRequest.getBodyType();
                PostBody<String> postBody = new PostBody<>(encryptStr, "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
                if (!StringUtils2.isEmpty(bodyType) && "application/json".equals(bodyType)) {
                    postBody = new PostBody<>(encryptStr, "application/json", PostBody.BodyType.JSON_BODY);
                }

                httpRequest.bodyMsg(encryptStr);
                builder.setBody(postBody);

                params.remove("encrypt_str");
            }

            String sign = params.get("qd_sf");
            if (!StringUtils2.isEmpty(sign)) {
                HashMap<String, String> header = new HashMap<>();
                header.put("pass-sign", sign);
                httpRequest.headers(header);
                builder.addHeader("pass-sign", sign);

                params.remove("qd_sf");
            }

            // Only the entries left after the removals above go out as ordinary params.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * retryIP is null or empty on the first attempt and holds the fallback IP on the single retry;
     * the failure handler only retries when it is empty, so the recursion stops after one level.
     */
    private <T> void executeRequest(final HttpRequest httpRequest, final String retryIP) {
        StringResponseParser<T> parser = new StringResponseParser<T>() {
            @Override
            public T parse(String response, String charset) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    ErrorReporter.printStackTrace(e);
                    jsonObject = new JSONObject();
                }
                return parseReal(jsonObject);
            }

            private T parseReal(JSONObject jsonObject) {
                logResponse(httpRequest.toString(), jsonObject);

                LogUtils2.log("PBHttpProxy", "response msg is : " + jsonObject);

                // 判断接口code是否是A00000，不是则上报msg
                reportRequestError(jsonObject, httpRequest.getUrl());

                // The request's own parser turns the JSON into T; that value reaches onResponse,
                // where null counts as a failure.
                return (T) httpRequest.getParser().parse(jsonObject);
            }
        };

        com.velreren.net.adapter.HttpRequest.Builder<T> builder = new com.velreren.net.adapter.HttpRequest.Builder<T>() {
        };

        if (CopyAction.performanceEnabled) {
            builder.performanceDataCallback(new IPerformanceDataCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> performanceData) {
                    CopyAction.getInstance().onPerformanceData(performanceData);
                }
            });
        }
        // Runs before url(url) below because it may shorten the URL and add the pass-sign header
        // for GET requests.
        String url = stripQdSfFromUrl(httpRequest, builder, httpRequest.getUrl());

        // Method code 1 means POST; any other value is sent as GET.
        builder.method(httpRequest.getMethod() == 1 ? com.velreren.net.adapter.HttpRequest.Method.POST : com.velreren.net.adapter.HttpRequest.Method.GET)
                .url(url)
                .autoCheckGenericType(true)
                .parser(parser);

        // 回调线程
        if (httpRequest.isCallBackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Common params are added unless the request disables them; trace id and request serial
        // are turned off for every request.
        builder.autoAddCommonParams(!httpRequest.isDisableAddOtherParams());
        builder.addTraceId(false);
        builder.addReqSn(false);

        // 重试次数
        if (httpRequest.getMaxRetry() > 0) {
            // Only a positive count reaches the builder; the IP retry sets it to 0 beforehand, so
            // that attempt skips this.
            builder.retryTime(httpRequest.getMaxRetry());
        }
        // 超时
        if (httpRequest.getTimeout() > 0) {
            // One value serves as read, write and connect timeout; a value of 0 or less sets none
            // of them.
            builder.readTimeout(httpRequest.getTimeout());
            builder.writeTimeout(httpRequest.getTimeout());
            builder.connectTimeout(httpRequest.getTimeout());
        }
        // 添加file
        addFileParams(httpRequest, builder);
        // 添加header
        addHeaders(httpRequest, builder);

        // 设置默认 contentType
        if (!StringUtils2.isEmpty(httpRequest.getBodyMsg())) {
            // A preset body message becomes the body: a JSON body only when the body type is
            // application/json, a form string otherwise. On an IP retry, the encrypt_str passed to
            // bodyMsg during the first attempt is handled here, since that key has already been
            // removed from params.
            PostBody<String> postBody;
            if ("application/json".equals(httpRequest.getBodyType())) {
                postBody = new PostBody<>(httpRequest.getBodyMsg(), "application/json", PostBody.BodyType.JSON_BODY);
            } else {
                postBody = new PostBody<>(httpRequest.getBodyMsg(), "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
            }
            builder.setBody(postBody);
        }
        // 添加body
        addBodyParams(httpRequest, builder);

        // 配置dns策略
        applyDnsPolicy(retryIP, builder);

        LogUtils2.log("PBHttpProxy", "url is : " + httpRequest.getUrl());

        builder.build().sendRequest(new MultiHeadersNetworkCallback<T>() {
            @Override
            public void onErrorResponse(Exception exception) {
                // 请求失败时，可用重试IP再次请求
                //1 上报错误
                reportResponseError(httpRequest.getUrl(), exception);

                //2 使用重试IP再次请求数据
                if (StringUtils2.isEmpty(retryIP) && PreferenceUtils.isRetryIpEnabled()) {
                    // Retries only on the first attempt, with the preference enabled and a
                    // non-empty stored IP; otherwise the failure falls through to the callback.
                    String ip = PreferenceUtils.getRetryIp();
                    if (!StringUtils2.isEmpty(ip)) {
                        LogUtils2.log("PBHttpProxy", String.format("retry ip is %1$s and url is %2$s", ip, httpRequest.getUrl()));
                        // IP重试的请求不再自动重试
                        httpRequest.maxRetry(0);
                        // maxRetry(0) is set on the shared request first, so the pinned-IP attempt
                        // is a single try; returning here skips onFailed, which the retry calls
                        // itself if it also fails.
                        executeRequest(httpRequest, ip);
                        return;
                    }
                }

                //3 上述操作都不满足，则最终失败返回
                if (httpRequest.getCallback() != null) {
                    httpRequest.getCallback().onFailed(exception);
                }
                //4 打印错误日志
                logError(httpRequest.toString(), exception);
            }

            @Override
            public void onResponse(T response, Map<String, List<String>> responseHeaders) {
                if (response != null) {
                    if (httpRequest.getCallback() != null) {
                        // Callbacks implementing IWithHeaderCallback also receive the response
                        // headers; others get only the parsed value.
                        if (httpRequest.getCallback() instanceof IWithHeaderCallback) {
                            ((IWithHeaderCallback) httpRequest.getCallback()).onSuccess(response, responseHeaders);
                        } else {
                            httpRequest.getCallback().onSuccess(response);
                        }
                    }
                } else {
                    // A null parsed result is treated as a failure with a null exception, so it is
                    // reported, may trigger the IP retry and reaches onFailed(null).
                    onErrorResponse(null);
                }
            }
        });
    }

    /**
     * Copies each request header onto the builder; a null map adds none.
     */
    private <T> void addHeaders(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) httpRequest.getHeaders()).entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    // 非msg.qy.net的GET请求，将url中的qd_sf移到pass-sign请求头
    private <T> String stripQdSfFromUrl(HttpRequest httpRequest, com.velreren.net.adapter.HttpRequest.Builder<T> builder, String url) {
        if (!StringUtils2.isEmpty(url) && httpRequest.getMethod() == 0) {
            Uri uri = android.net.Uri.parse(url);
            // 对msg.qy.net 单独处理
            if (!"msg.qy.net".equals(uri.getHost())) {
                String sign = uri.getQueryParameter("qd_sf");
                if (!StringUtils2.isEmpty(sign)) {
                    builder.addHeader("pass-sign", sign);
                    int index = url.lastIndexOf("&qd_sf=");
                    if (index >= 0) {
                        url = url.substring(0, index);
                    }
                }
            }
        }
        return url;
    }

    /**
     * Appends the response JSON, or err when it is null, to the request description on a new line
     * and sends the result to the end log.
     */
    private void logResponse(String request, JSONObject response) {
        send2EndLog(new StringBuilder(request)
                .append(String.format("%nr_ok= %s", response != null ? response.toString() : "err"))
                .toString());
    }

    private void logError(String request, Exception error) {
        // Exceptions whose text mentions SSL in either case get an extra network-error log line; a
        // null error is logged as onErrorResponse.
        if (error != null && (error.toString().contains("SSL") || error.toString().contains("ssl"))) {
            LogUtils2.log("PBHttpProxy", "网络异常");
        }

        send2EndLog(new StringBuilder(request)
                .append(String.format("%nr_err= %s", error != null ? error.toString() : "onErrorResponse"))
                .toString());

    }

    private void send2EndLog(String msg) {
        // Hands the text to the passport module inside a bean obtained with 315 and carrying a log
        // entry in its bundle.
        PassportExBean passportExBean = PassportExBean.obtain(315);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("log", msg);

        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    private void reportRequestError(JSONObject resposne, String url) {
        // msg.qy.net 和 msg.71.com 的接口不上报
        if (StringUtils2.isEmpty(url)) {
            LogUtils2.log("PBHttpProxy", "request error, passport request url is null");
        } else if (url.contains("msg.qy.net") || url.contains("msg.71.com")) {
            return;
        }

        if (resposne != null && !"A00000".equals(resposne.optString("code"))) {
            LogUtils2.log("abnormalPingback", "code is not A00000");
            String ec = resposne.optString("code");
            String emsg = resposne.optString("msg");
            if (StringUtils2.isEmpty(url)) {
                emsg = "passport request url is null, request error msg is : " + emsg;
            }

            // code 不是 A00000 时上报
            sendPingback(url, "", "200", ec, emsg);
        }
    }

    private void reportResponseError(String url, Exception ec) {
        // Uses the same host exclusions as reportRequestError. The exception message goes in as sc
        // and its toString as emsg; a null exception, as passed for a null response, leaves both
        // empty.
        if (StringUtils2.isEmpty(url)) {
            LogUtils2.log("PBHttpProxy", "response error, passport response url is null");
        } else if (url.contains("msg.qy.net") || url.contains("msg.71.com")) {
            return;
        }

        LogUtils2.log("abnormalPingback", "onErrorResponse");

        String errorMsg = "";
        String errorCode = "";

        if (null != ec) {
            errorCode = ec.getMessage();
            errorMsg = ec.toString();
        }
        if (StringUtils2.isEmpty(url)) {
            errorMsg = "passport response url is null, response erros msg is : " + errorMsg;
        }

        sendPingback(url, "", errorCode, "", errorMsg);
    }

    /**
     * Packs the five fields into a bean obtained with 316 and sends it to the passport module.
     */
    private void sendPingback(String uri, String fc, String sc, String ec, String emsg) {
        PassportExBean passportExBean = PassportExBean.obtain(316);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("uri", uri);
        passportExBean.bundle.putString("fc", fc);
        passportExBean.bundle.putString("sc", sc);
        passportExBean.bundle.putString("ec", ec);
        passportExBean.bundle.putString("emsg", emsg);

        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    // 直接返回IP
    private <T> void applyDnsPolicy(final String ip, com.velreren.net.adapter.HttpRequest.Builder<T> builder) {
        if (!StringUtils2.isEmpty(ip)) {
            builder.dnsPolicy(new IDnsPolicy() {
                @Override
                public List<InetAddress> lookup(String host) {
                    if ("passport.iqiyi.com".equals(host)) {
                        try {
                            final InetAddress inetAddress = InetAddress.getByName(ip);
                            List<InetAddress> inetAddressList = new ArrayList<>();
                            inetAddressList.add(inetAddress);
                            return inetAddressList;
                        } catch (UnknownHostException e) {
                            com.iqiyi.psdk.base.utils.ErrorReporter.logException("PBHttpProxy", e);
                            return null;
                        }
                    }
                    return null;
                }
            });
        }
    }

}
