/*
 * Describes one HTTP call and hands it to the shared executor. A RequestBuilder collects the URL,
 * method, headers, params, body, timeouts, retry and cache flags, response class or parser, and
 * DNS resolver. build checks that the response can be decoded and then copies these settings into
 * an HttpRequest. enqueue, executeSync and cancel each go through the RequestManager singleton and
 * send nothing until it is initialized. The executor reads the settings back through the getters
 * and can record redirects with setFollowUpInfo.
 */
package com.velreren.net.adapter;

import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class HttpRequest<T> {
    String url = null;
    Map<String, String> headers = null;
    Method method = null;
    Map<String, String> params = null;
    PostBody body = null;
    int connectTimeout = 0;
    int readTimeout = 0;
    int writeTimeout = 0;
    int maxRetries = 0;
    boolean cacheEnabled = false;
    boolean retryOnFailure = false;
    Class<T> responseClass = null;
    Callback2<T> callback = null;
    //Outer Response parser.
    ResponseParser2 parser = null;
    /**
     * Set only through setTag after construction; the builder has no tag.
     */
    Object tag = null;
    // 只从缓存中获取
    boolean cacheOnly;
    // whether to retry. set false to disable retry process.
    boolean shouldRetry = true;

    /**
     * Per-request resolver; null when the builder had none.
     */
    DnsResolver2 dns = null;
    // The redirects the request followed (url and time of each), set by the executor once it is sent.
    JSONArray followUpInfo = null;

    public HttpRequest(RequestBuilder<T> builder){
        url = builder.url;
        // Headers and params are copied into new maps, so builder changes made after build do not
        // reach this request. Body, callback and parser are shared references.
        headers = builder.headers == null ? null : new HashMap<>(builder.headers);
        method = builder.method;
        params = builder.params == null ? null : new HashMap<>(builder.params);
        body = builder.body;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        maxRetries = builder.maxRetries;
        cacheEnabled = builder.cacheEnabled;
        retryOnFailure = builder.retryOnFailure;
        responseClass = builder.responseClass;
        callback = builder.callback;

        Map<String, Object> extras = builder.extras;
        parser = builder.parser;

        Looper looper = Looper.myLooper();
        if(looper!=null){
            looper = Looper.myLooper();
        } else {
            looper = Looper.getMainLooper();
        }

        cacheOnly = builder.cacheOnly;
        shouldRetry = builder.shouldRetry;

        dns = builder.dns;
    }

    public enum Method {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD
    }

    /**
     * The callback passed here replaces the one from the builder, even when it is null. If the
     * manager is not initialized, nothing is sent and the error is delivered synchronously on the
     * calling thread. With a null callback in that case, the call is silently dropped.
     */
    public void enqueue(Callback2<T> callback){
        if(RequestManager.getInstance().isInitialized()){
            this.callback = callback;
            RequestManager.getInstance().executor.sendRequest(this);
        } else if(callback!=null) {
            callback.onErrorResponse(new Exception("Not Initialized."));
        }
    }

     /**
      * Returns null when the manager is not initialized, so callers must handle null as well as a
      * failed Response2.
      */
     public Response2<T> executeSync(){
         if(RequestManager.getInstance().isInitialized()){
             return RequestManager.getInstance().executor.execute(this);
         }
         return null;
     }

     /**
     * 取消请求
     */
    public void cancel(){
        // Before initialization the call does nothing.
        if(RequestManager.getInstance().isInitialized()){
            RequestManager.getInstance().executor.cancel(this);
         }
    }

    public PostBody getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Object getTag() {
        return tag;
    }

    public DnsResolver2 getDns() {
        return dns;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public Callback2<T> getCallback() {
        return callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public ResponseParser2<T> getParser() {
        return parser;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getUrl() {
        return url;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public boolean getShouldRetry() {
        return shouldRetry;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public JSONArray getFollowUpInfo() {
        return followUpInfo;
    }

    public void setFollowUpInfo(JSONArray followUpInfo) {
        this.followUpInfo = followUpInfo;
    }

    public void setProgressListener(ReservedHolder progressListener) {

    }

    public void onJsonArray(JSONArray array) {

    }

    /**
     * Mutable builder with chained setters that each return this. Defaults are GET, an empty
     * header map, no params, zero timeouts and retries, caching off, and shouldRetry on.
     */
    public static class RequestBuilder<T> {
        String url = null;
        Map<String, String> headers = null;
        Method method = null;
        Map<String, String> params = null;
        PostBody body = null;
        int connectTimeout = 0;
        int readTimeout = 0;
        int writeTimeout = 0;
        int maxRetries = 0;
        boolean cacheEnabled = false;
        boolean retryOnFailure = false;
        Class<T> responseClass = null; //java class.
        Callback2<T> callback = null;
        Map<String, Object> extras = null;
        ResponseParser2 parser = null;
        Type genericType = null;
        // 只从缓存中获取
        boolean cacheOnly = false;
        // whether to retry. set false to disable retry process.
        boolean shouldRetry = true;

        DnsResolver2 dns = null;

        public RequestBuilder () {
            method = Method.GET;
            headers = new HashMap<>(3);
        }

        public RequestBuilder<T> setUrl(String url){
            this.url = url;
            return this;
        }

        /**
         * Entries with an empty key are dropped, and a null or empty value is stored as an empty
         * string; for example, addParam("page", null) stores page mapped to "". The params map is
         * created on first use, so it stays null if nothing is added.
         */
        public RequestBuilder<T> addParam(String key, String value){
            if(!TextUtils.isEmpty(key)){
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                if(params == null){
                    params = new HashMap<>();
                }
                params.put(key, value);
            }
            return this;
        }

        public RequestBuilder<T> setMaxRetries(int maxRetries){
            this.maxRetries = maxRetries;
            return this;
        }

        public RequestBuilder<T> setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * Unlike addParam, a pair is dropped when either the key or the value is empty. A repeated
         * key overwrites the earlier value.
         */
        public RequestBuilder<T> addHeader(String key, String value){
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                headers.put(key, value);
            }
            return this;
        }

        /**
         * Fills genericType, and possibly responseClass, from the builder's own type argument
         * through resolveGenericType.
         */
        public RequestBuilder<T> enableGenericResolution(boolean b) {
            resolveGenericType();
            return this;
        }

        public RequestBuilder<T> setShouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        /**
         * getGenericSuperclass is a ParameterizedType only when the builder is an anonymous
         * subclass such as new RequestBuilder<Foo>(){}; a plain new RequestBuilder<Foo>() leaves
         * both fields unchanged. If the argument is a class like Foo, it also becomes
         * responseClass. If it is a parameterized type like List<Foo>, only genericType is set, so
         * build then needs a parser.
         */
        private Type resolveGenericType(){
            Type superType = getClass().getGenericSuperclass();
            if(superType instanceof ParameterizedType){
                ParameterizedType paramType = (ParameterizedType)superType;
                Type[] types = paramType.getActualTypeArguments();
                if(types != null && types.length > 0){
                    genericType = types[0];
                    if(types[0] instanceof Class<?>){
                        try {
                            responseClass = (Class<T>)types[0];
                        } catch(Exception e) {
                            responseClass = null;
                        }
                    }
                }
            }

            return genericType;
        }

        public RequestBuilder<T> setMethod(Method method) {
            this.method = method;
            return this;
        }

        public RequestBuilder<T> setBody(PostBody postBody) {
            body = postBody;
            return this;
        }

        public RequestBuilder<T> setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public RequestBuilder<T> setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public RequestBuilder<T> setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public RequestBuilder<T> setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        public RequestBuilder<T> setResponseClass(Class<T> responseClass) {
            this.responseClass = responseClass;
            return this;
        }

        /**
         * Once set, the flag cannot be cleared through the builder.
         */
        public RequestBuilder<T> setCacheOnly() {
            this.cacheOnly = true;
            return this;
        }

        public RequestBuilder<T> setParser(ResponseParser2<T> parser) {
            this.parser = parser;
            return this;
        }

        public RequestBuilder<T> setDns(DnsResolver2 dns) {
            this.dns = dns;
            return this;
        }

        /**
         * Needs either a responseClass or a resolved genericType, and needs a parser whenever
         * responseClass is null. For example, a resolved List<Foo> with no parser passes the first
         * check but fails the second.
         */
        public HttpRequest<T> build(){
            if(responseClass == null && genericType == null){
                throw new IllegalArgumentException("genericType can't be null");
            }
            if(responseClass == null && parser == null){
                throw new IllegalArgumentException("Response parser can't be null when genericType is null.");
            }
            HttpRequest<T> request = new HttpRequest<>(this);
            return request;
        }
    }
}
