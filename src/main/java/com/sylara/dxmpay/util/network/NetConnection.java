/*
 * Sends one form-encoded GET or POST through a new RestTemplate and returns the response converted
 * to resultClass. It returns null when input is missing or a RestRuntimeException occurs.
 */
package com.sylara.dxmpay.util.network;

import android.content.Context;
import android.text.TextUtils;

import com.sylara.dxmpay.apollon.restnet.RestNameValuePair;
import com.sylara.dxmpay.apollon.restnet.RestRuntimeException;
import com.sylara.dxmpay.apollon.restnet.RestTemplate;
import com.sylara.dxmpay.apollon.restnet.converter.ByteArrayHttpMessageConverter;
import com.sylara.dxmpay.apollon.restnet.converter.GsonHttpMessageConverter;
import com.sylara.dxmpay.apollon.restnet.converter.StringHttpMessageConverter;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpRequest;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpRequestInterceptor;
import com.sylara.dxmpay.util.UaUtil;

import java.util.ArrayList;
import java.util.Map;

public class NetConnection {

    public enum HttpMethod {
        Get,
        Post
    }

    /**
     * Holder class: the three converters are built when MemberHolder is first touched and are then
     * shared by every request.
     */
    private static class MemberHolder {

        private static GsonHttpMessageConverter gsonConverter = new GsonHttpMessageConverter();
        private static StringHttpMessageConverter stringConverter = new StringHttpMessageConverter();
        private static ByteArrayHttpMessageConverter byteArrayConverter = new ByteArrayHttpMessageConverter();
    }

    public static <T> T request(Context context, HttpMethod httpMethod, String url, Map<String, String> params,
                                Class<T> resultClass, String charset) {
        // A null context or a null or empty URL returns null without building any client.
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        // The user agent from UaUtil is sent as it is.
        RestTemplate restTemplate = new RestTemplate(true, context,
                UaUtil.getUserAgent(context), null);

        ArrayList<RestHttpRequestInterceptor> interceptorList = new ArrayList<RestHttpRequestInterceptor>();
        // Sets the gzip and form-encoded headers on every request this template sends.
        interceptorList.add(new RestHttpRequestInterceptor() {
            @Override
            public void intercept(Context context, RestHttpRequest request) {
                request.getHeaders().set("Accept-Encoding", "gzip");
                request.getHeaders().set("Content-Type","application/x-www-form-urlencoded");
            }
        });
        restTemplate.setInterceptors(interceptorList);

        // The converter follows resultClass: String gets the string converter and byte[] the
        // byte-array one. Any other class, null included, is parsed by Gson.
        if (String.class == resultClass) {
            restTemplate.setMessageConverter(MemberHolder.stringConverter);
        } else if (byte[].class == resultClass) {
            restTemplate.setMessageConverter(MemberHolder.byteArrayConverter);
        } else {
            restTemplate.setMessageConverter(MemberHolder.gsonConverter);
        }

        ArrayList<RestNameValuePair> requestParam = null;

        // requestParam stays null for a null or empty map, and the entries keep the map's
        // iteration order.
        if (params != null && params.size() > 0) {
            requestParam = new ArrayList<RestNameValuePair>(params.size());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParam.add(new RestNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        try {
            // Only Post sends a POST; Get and a null httpMethod both fall through to GET.
            if (HttpMethod.Post == httpMethod) {
                return restTemplate.postForObject(url, requestParam, charset,
                        resultClass);
            }

            return restTemplate.getForObject(url, requestParam, charset, resultClass);
        } catch (RestRuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

}
