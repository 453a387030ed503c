/*
 * Holds the settings of one player HTTP request: URL, headers, POST pairs, JSON body, content
 * type, timeouts, retries, tag and the expected response type. It also holds one-way cancel and
 * finish flags. Callers fill it in through the setters, and a network layer reads it back through
 * the getters. Subclasses change behaviour by overriding getMethod, buildRequestUrl,
 * autoAddNetSecurityParams or getPriority. Setters store the given references as they are, so
 * later changes made by the caller to a passed map or list are seen by the getters.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;
import android.util.Pair;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PlayerRequestImpl<T> {
    protected static final String SUCCESS_CODE = "A00000";
    private boolean autoAddParams = true;
    private boolean isCallbackOnWorkThread;
    private boolean isCancel;
    private boolean isFinish;
    private Class<T> genericType;
    private String mBodyContentType;
    private int mConnectionReadTimeout;
    private int mConnectionTimeout;
    private int mConnectionWriteTimeout;
    /**
     * Starts as a Hashtable, which throws NullPointerException on a null key or value.
     */
    private Map<String, String> mHeaders;
    private String mJsonBody;
    private int maxRetries;
    private List<? extends Pair<String, String>> mPostParams;
    private String mTag;
    private String url;

    public static final int GET = 1;
    public static final int POST = 2;

    public PlayerRequestImpl() {
        this.mHeaders = new Hashtable();
        this.maxRetries = 0;
        // The connect timeout defaults to 10000. Read and write timeouts and retries start at 0.
        // Callbacks default to not running on the work thread.
        this.mConnectionTimeout = 10000;
        this.autoAddParams = true;
        this.mConnectionReadTimeout = 0;
        this.mConnectionWriteTimeout = 0;
        this.isCallbackOnWorkThread = false;
    }

    /**
     * Ignores the context and extra arguments and returns the stored URL, which is null until
     * setRequestUrl is called. Subclasses may override this to compose the URL.
     */
    public String buildRequestUrl(Context mContext, Object... mObject) {
        return url;
    }

    public void disableAutoAddParams() {
        autoAddParams = false;
    }

    /**
     * Returns false at this level. Subclasses that want the extra parameters override it.
     */
    public boolean autoAddNetSecurityParams() {
        return false;
    }

    public boolean getAutoAddParams() {
        return autoAddParams;
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public int getConnectionReadTimeout() {
        return mConnectionReadTimeout;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getConnectionWriteTimeout() {
        return mConnectionWriteTimeout;
    }

    /**
     * Falls back to String.class when setGenericType was never called, so callers always get a
     * non-null type.
     */
    public Class<?> getGenericType() {
        if (genericType == null) {
            return String.class;
        }

        return genericType;

    }

    public String getJsonBody() {
        return mJsonBody;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * No priority is set at this level. Returns null unless overridden.
     */
    public Object getPriority() {
        return null;
    }

    public List<? extends Pair<String, String>> getPostParams() {
        return mPostParams;
    }

    public Map<String, String> getRequestHeader() {
        return mHeaders;
    }

    public String getRequestUrl() {
        return url;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Always GET (1). A subclass overrides this to return POST (2).
     */
    public int getMethod() {
        return GET;
    }

    public boolean isCallbackOnWorkThread() {
        return isCallbackOnWorkThread;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setBodyContentType ( String bodyContentType){
        mBodyContentType = bodyContentType;
    }

    public void setCallbackOnWorkThread ( boolean callbackOnWorkThread){
        isCallbackOnWorkThread = callbackOnWorkThread;
    }

    /**
     * Once set, the cancel and finish flags are never cleared by this class.
     */
    public void setCancel () {
        isCancel = true;
    }

    public void setConnectionReadTimeout ( int connectionReadTimeout){
        mConnectionReadTimeout = connectionReadTimeout;
    }

    public void setConnectionTimeout ( int connectionTimeout){
        mConnectionTimeout = connectionTimeout;
    }

    public void setConnectionWriteTimeout ( int connectionWriteTimeout){
        mConnectionWriteTimeout = connectionWriteTimeout;
    }

    public void setGenericType ( Class < T > type){
        genericType = type;
    }

    public void setIsFinish () {
        isFinish = true;
    }

    public void setJsonBody ( String jsonBody){
        mJsonBody = jsonBody;
    }

    public void setMaxRetries ( int retries){
        maxRetries = retries;
    }

    /**
     * Changes retries and the connect timeout together. The read and write timeouts are left as
     * they are.
     */
    public void setMaxRetriesAndTimeout ( int retries, int connectionTimeout){
        maxRetries = retries;
        mConnectionTimeout = connectionTimeout;
    }

    public void setPostParams ( List<? extends Pair<String, String>> postParams){
        mPostParams = postParams;
    }

    public void setRequestUrl ( String requestUrl){
        url = requestUrl;
    }

    public void setTag ( String tag){
        mTag = tag;
    }

    /**
     * Replaces the default map outright. getRequestHeader then returns this same map, and a null
     * argument leaves the request with no header map.
     */
    public void setmHeaders ( Map<String, String> headers){
        mHeaders = headers;
    }
}
