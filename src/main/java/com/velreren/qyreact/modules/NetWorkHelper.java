/*
 * Turns a JS-side request description into a call on the org.velreren.net Request builder and
 * settles a React Native Promise with the outcome. Each public request overload first copies the
 * query or form params into a fresh builder, taking them from either a JSONObject or a Map. It
 * then hands off to the private request. That method reads headers, body, retry, timeouts and
 * cache mode from the options object, configures the builder and sends the request. The response
 * body arrives as a String: success resolves the promise with it, and failure rejects it with the
 * HttpException's message.
 */
package com.velreren.qyreact.modules;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.exception.HttpException;

public class NetWorkHelper{

    /**
     * Any string other than the three known names falls back to ONLY_NET, including the empty
     * string that optString yields for a missing key. The private request only ever passes its own
     * default or an optString result here, so the switch never sees null.
     */
    public static Request.CACHE_MODE getCacheMode(String cacheMode) {
        Request.CACHE_MODE cacheModeConstant;
        switch (cacheMode) {
            case "netOnly":
                cacheModeConstant = Request.CACHE_MODE.ONLY_NET;
                break;
            case "cacheOnly":
                cacheModeConstant = Request.CACHE_MODE.ONLY_CACHE;
                break;
            case "cacheAndNet":
                cacheModeConstant = Request.CACHE_MODE.CACHE_AND_NET;
                break;
            default:
                cacheModeConstant = Request.CACHE_MODE.ONLY_NET;
        }
        return cacheModeConstant;
    }

    /**
     * Returns the value only when it is a String. A missing key, a null value or any other type
     * (for example an Integer 2) yields defaultValue.
     */
    public static String getOrDefault(Map<String, Object> params, String key, String defaultValue){
        Object object = params.get(key);
        if(object instanceof String){
            return (String) object;
        }
        return defaultValue;
    }

    /**
     * Options are read only when jsonObject is non-null; otherwise the defaults declared here
     * apply. Once jsonObject is present, every option comes from optString, so an absent key
     * becomes the empty string rather than keeping its default. For cacheMode that still ends as
     * ONLY_NET through getCacheMode.
     */
    private static void request(String url, Request.Builder<String> builder, JSONObject jsonObject, final Promise promise, Request.Method method) {
        String cacheMode = "netOnly",
                cacheTime = "0",
                cacheKey = url,
                writeTimeOut = null,
                readTimeOut = null,
                maxRetry = null,
                unique = null,
                body = null;
        JSONObject headers = null;

        if(jsonObject != null){
            cacheKey = jsonObject.optString("cacheKey");
            cacheMode = jsonObject.optString("cacheMode");
            cacheTime = jsonObject.optString("cacheTime");
            writeTimeOut = jsonObject.optString("writeTimeOut");
            readTimeOut = jsonObject.optString("readTimeOut");
            maxRetry = jsonObject.optString("maxRetry");
            headers = jsonObject.optJSONObject("headers");
            unique = jsonObject.optString("uniqueid");
            body = jsonObject.optString("body");
        }

        builder.disableAutoAddParams();
        builder.method(method);
        // The uniqueid option becomes the request tag; it is null when no options object was
        // given.
        builder.tag(unique);
        // Every header key is added with its value in string form, so a numeric header value 5 is
        // sent as "5".
        if (headers != null){
            Iterator<String> iterator = headers.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                builder.addHeader(key, headers.optString(key));
            }
        }
        // A body is attached only for a non-empty body string. Its RequestBody is built from the
        // stored string and the content type, parsed by OkHttp's MediaType.parse.
        if(!TextUtils.isEmpty(body)){
            BaseBody<String> baseBody = new BaseBody<String>() {

                @Override
                public RequestBody create() {
                    return RequestBody.create(MediaType.parse(getContentType()), getBody());
                }

                @Override
                public String getContentType() {
                    return mContentType;
                }
            };
            baseBody.setBody(body);
            // Content-Type and Encoding are read from the same headers object, so they are sent as
            // headers above and are also applied to the body.
            if(headers != null){
                //优先设置Content-Type，否则将会获取应用默认
                if(headers.has("Content-Type")){
                    baseBody.setContentType(headers.optString("Content-Type"));
                }
                if(headers.has("Encoding")){
                    baseBody.setParamsEncoding(headers.optString("Encoding"));
                }
            }
            builder.setBody(baseBody);
        }
        // Numeric options go through Float and then intValue, so "2.9" becomes 2. Unlike cacheTime
        // below, a parse failure here is not caught in this method.
        if(!TextUtils.isEmpty(maxRetry)){
            builder.maxRetry(Float.valueOf(maxRetry).intValue());
        }
        builder.callBackOnWorkThread();
        builder.url(url);
        if(!TextUtils.isEmpty(writeTimeOut)){
            builder.writeTimeOut(Float.valueOf(writeTimeOut).intValue());
        }
        if(!TextUtils.isEmpty(readTimeOut)){
            builder.readTimeOut(Float.valueOf(readTimeOut).intValue());
        }
        // cacheTime must be an integer string. An empty or fractional value such as "" or "30.5"
        // fails parseInt, is logged, and leaves 0.
        int intCacheTime = 0;
        try{
            intCacheTime = Integer.parseInt(cacheTime);
        }catch (NumberFormatException e){
            QYReactLog.d("cacheTime parse error:" , e.getMessage());
        }
        builder.cacheMode(getCacheMode(cacheMode)); // the request builder takes the mode only (no per-request cache key or time)
        // The response is requested as a String. With a null promise, both callbacks drop the
        // result.
        builder.build(String.class).sendRequest(new IHttpCallback<String>(){

            @Override
            public void onErrorResponse(HttpException httpException) {
                if(promise != null){
                    promise.reject(httpException.getMessage(), httpException);
                }
            }

            @Override
            public void onResponse(String s) {
                if(promise != null){
                    promise.resolve(s);
                }
            }
        });
    }

    /**
     * JSON overload: each param value is sent in its optString form, so a number 2 becomes "2" and
     * a nested object becomes its JSON text.
     */
    public static void request(String url, JSONObject params, JSONObject jsonObject, final Promise promise, Request.Method method) {
        Request.Builder<String> builder = new Request.Builder<>();
        if(params != null){
            Iterator<String> iterator = params.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                builder.addParam(key, params.optString(key));
            }
        }

        request(url, builder, jsonObject, promise, method);
    }

    /**
     * Map overload: only String values survive. Any other value, for example an Integer 2, is sent
     * as the empty string via getOrDefault.
     */
    public static void request(String url, Map<String,Object> params, JSONObject jsonObject, final Promise promise, Request.Method method) {
        Request.Builder<String> builder = new Request.Builder<>();
        if(params != null){
            Iterator<String> iterator = params.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                builder.addParam(key, getOrDefault(params, key, ""));
            }
        }

        request(url, builder, jsonObject, promise, method);
    }

}
