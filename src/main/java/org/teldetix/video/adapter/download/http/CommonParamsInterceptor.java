/*
 * Adds shared query parameters, security parameters and headers to outgoing requests, and may
 * rewrite the URL from http to https. intercept is the single entry point and runs the steps in a
 * fixed order: headers first, then common parameters, then security parameters, then the scheme
 * change. Each URL rewrite starts from the URL the step before produced. The Context given at
 * construction is the only state and is used to read the parameter and header values.
 */
package org.teldetix.video.adapter.download.http;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.UrlParamUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

public class CommonParamsInterceptor implements IHttpInterceptor {

    private final Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 必须先添加Common Params,再追加签名
     */
    private void appendCommonParams(Request<?> request) {
        // Requests that opted out of automatic parameters keep their URL unchanged here.
        if (request.autoAddSomeParam()) {
            request.reBuildUrl(UrlAppendCommonParamTool.appendCommonParamsToUrl(context, request.getUrl(), 0));
        }
    }

    private void appendSecurityParams(Request<?> request) {
        // Security parameters are also added when the URL itself carries "&wsm_switch=open", even
        // if the request did not ask for them.
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            LinkedHashMap<String, String> params = UrlAppendCommonParamTool.getNetworkSecurityParams(context);
            params.remove("");
            params.remove("");

            request.reBuildUrl(UrlParamUtils2.appendParams(request.getUrl(), params));
        }
    }

    private void addSecurityHeaders(Request<?> request) {
        Map<String, String> headers = PlatformUtil.getSecurityHeaderInfo(context);
        if (headers == null) {
            return;
        }

        for (Map.Entry<String, String> entry: headers.entrySet()) {
            // A header the request already has is kept, and the platform value for that name is
            // dropped.
            request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
        }
    }

    private static final String HTTPS_PRE = "https";

    private static final String HTTP_PRE = "http";

    private void upgradeToHttps(Request<?> request) {
        String url = request.getUrl();
        if (url.startsWith("") || url.startsWith("") || url.startsWith("")) {
            request.reBuildUrl(HTTPS_PRE + url.substring(HTTP_PRE.length()));

            if (HttpLog.DEBUG) {
                HttpLog.d("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");

            // The retry settings change only for upgraded URLs; requests that already began with
            // https keep their own retry policy.
            request.getRetryPolicy().setRetryOnSslError(true);
            request.getRetryPolicy().setFallbackToHttp(true);
        }
    }

    @Override
    public void intercept(Request<?> request) {
        if (HttpLog.DEBUG) {
            HttpLog.d("http-->intercept execute.");
        }

        addSecurityHeaders(request);

        request.addHeaderIfNotExist("", QyContext.getAQyId(context));

        appendCommonParams(request);
        appendSecurityParams(request);
        // The scheme change runs last so it rewrites the URL that already holds all appended
        // parameters.
        upgradeToHttps(request);
    }
}
