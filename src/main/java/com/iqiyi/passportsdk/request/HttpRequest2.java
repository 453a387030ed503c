/*
 * Mutable description of one network request, built by chained setters that each return this. It
 * holds the URL, headers, string params and object body params, method, retry count, timeout,
 * cache and post flags, tag, parser and callback, and getters let the sending side read them back.
 * send stores the callback and passes the whole object to the passport module through
 * ModuleManager, wrapped in a PassportExBean. Without an explicit parser, getParser installs one
 * that hands back the JSON object itself as T.
 */
package com.iqiyi.passportsdk.request;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 网络请求描述对象，通过链式调用设置请求参数。
 * @param <T> 响应结果实体类型
 */
public class HttpRequest2<T> {
    /**
     * 服务地址链接。
     */
    private String url;
    private String tag;
    /**
     * 请求头
     */
    private Map<String, String> headers;
    /**
     * 请求参数
     */
    private Map<String, String> params;
    /**
     * 请求重试次数
     */
    private int retryTimes;
    /**
     * 网络请求超时时间
     */
    private int timeout;

    /**
     * 响应解析器
     */
    private ResponseParser2<T> parser;

    /**
     * 创建请求的简便写法。
     * @param classType 请求的响应对象类
     * @param <T>       响应对象类
     * @return 请求对象
     */
    public static <T> HttpRequest2<T> create(Class<T> classType) {
        // classType only fixes T for the compiler and isn't stored; since the constructor is
        // private, this is how other classes get an instance.
        return new HttpRequest2<T>();
    }

    /**
     * 设置请求URL。
     * @param url   请求URL
     * @return fluent HttpRequest Builder
     */
    public HttpRequest2<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    private boolean post;
    private ResponseCallback<T> callback;
    private boolean cache = false;

    /**
     * 标记为Post请求。
     * @return HttpRequest2<T> Fluent
     */
    public HttpRequest2<T> enablePost() {
        this.post = true;
        return this;
    }

    /**
     * 启用缓存
     */
    public HttpRequest2<T> enableCache() {
        this.cache = true;
        return this;
    }

    /**
     * 进行初始化
     */
    private HttpRequest2() {
    }

    public HttpRequest2<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 设置请求头
     *
     * @param headers 请求头Map，key是参数名，value是参数值
     * @return HttpRequest2<T> Fluent
     */
    public HttpRequest2<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * 设置请求使用的方法。
     *
     * @param method 请求方法类型
     * @return HttpRequest2<T> Fluent
     */
    public HttpRequest2<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * 重试次数
     *
     * @param retryTimes 重试次数
     * @return HttpRequest2<T> Fluent
     */
    public HttpRequest2<T> setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    /**
     * 解析器
     *
     * @param parser 响应解析器
     * @return HttpRequest2<T> Fluent
     */
    public HttpRequest2<T> setParser(ResponseParser2<T> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * Stays 0 unless setMethod is called; ApiProxyFactory always sets it from the Method
     * annotation or its default of 1.
     */
    private int method;

    /**
     * 参数
     *
     * @param params 键值对
     * @return HttpRequest2<T> FLuent
     */
    public HttpRequest2<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Object-valued body, kept apart from the String params; toString doesn't print it.
     */
    private Map<String, Object> bodyParams;

    /**
     * 参数
     *
     * @param params 键值对
     * @return HttpRequest2<T> FLuent
     */
    public HttpRequest2<T> setBodyParams(Map<String, Object> params) {
        this.bodyParams = params;
        return this;
    }

    /**
     * 超时设置
     *
     * @param timeout 超时时间
     * @return HttpRequest<T> Fluent
     */
    public HttpRequest2<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 设置回调并发送请求
     *
     * @param callback 回调接口
     */
    @Deprecated
    public void send(ResponseCallback<T> callback) {
        this.callback = callback;
        PassportExBean passportExBean = PassportExBean.obtain(312);
        // The bean carries this request in its httpRequest field, and the callback is stored first
        // so it is already set when the module reads the request.
        passportExBean.httpRequest = this;
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    @Override
    public String toString() {
        // The short keys u, h and p cover url, headers and params only.
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 0 when setTimeout was never called; retryTimes works the same way.
     */
    public int getTimeout() {
        return timeout;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public ResponseParser2<T> getParser() {
        // Created on the first call and kept in the field, so later calls return the same parser.
        // It returns the JSON as T, which fits requests created with JSONObject.class, as
        // ApiProxyFactory does.
        if (this.parser == null) {
            this.parser = new ResponseParser2<T>() {

                @Override
                public T parse(JSONObject json) {
                    parseJson(json);
                    return (T) json;
                }

                public JSONObject parseJson(JSONObject json) {
                    return json;
                }
            };
        }
        return this.parser;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isPost() {
        return post;
    }

    public ResponseCallback<T> getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }

    public HttpRequest2<T> setCallback(ResponseCallback<T> callBack) {
        this.callback = callBack;
        return this;
    }
}
