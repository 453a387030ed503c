/*
 * Describes one HTTP request for an executor such as a PlayerRequestBase implementation to read.
 * It carries the URL, headers, POST parameters or a JSON body, retries, timeouts, a tag, and
 * cancel, finish and callback-thread flags. Subclasses override buildRequestUrl, getMethod or
 * getRequestHeader to supply computed values. The base class returns the stored URL, GET and the
 * stored header map. T is the expected result type, set through setGenericType.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class PlayerRequest<T> implements  RequestMarker
{
	public final static int GET = 1; 

		
	public final static int POST = 2; 
	
	protected static final String SUCCESS_CODE = "A00000";
	
	public int getMethod()
	{
		return GET;
	}

	public Object	getPriority()
	{
		return null;
	}

	private String url;
	
	/**
	 * The base ignores context and apiParams and returns the URL from setRequestUrl, which is null
	 * until set. CutSegmentRequest instead builds its URL from apiParams.
	 */
	public String buildRequestUrl(Context context, Object... apiParams)
	{
		return url;
	}

	/**
	 * Hashtable rejects null keys and values. setmHeaders replaces this map outright, so
	 * getRequestHeader hands back the caller's own map.
	 */
	private Map<String, String> mHeaders = new Hashtable<String, String>();
	
	private List<? extends NameValuePair> mPostParams;
	
	/**
	 * Both flags only ever go from false to true; nothing here resets them.
	 */
	private boolean isCancel;
	private boolean isFinish;
	private int maxRetries = 0;
	private int mConnectionTimeout = 10000;
	private boolean autoAddParams = true;
	private int mConnectionReadTimeout = 0;
	private int mConnectionWriteTimeout = 0;
	private boolean isCallbackOnWorkThread = false;

	private String mBodyContentType;
	private String mJsonBody;
	private Class<T> genericType;

	private String mTag;
	
    public void disableAutoAddParams()
    {
    	autoAddParams = false;
    }
    
    public boolean getAutoAddParams()
    {
    	return autoAddParams;
    }
	
	public void setTag(String tag) {
		mTag = tag;
	}
	
	public String getTag(){
		return mTag;
	}
	
	public void setRequestUrl(String remoteUrl)
	{
		this.url = remoteUrl;
	}

	public String getRequestUrl()
	{
		return this.url;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	
	public Class<?> getGenericType() {
		// Falls back to String.class when no type was set, so the result is never null.
		return genericType == null ? String.class : genericType;
	}

	public void setGenericType(Class<T> type) {
		genericType = type;
	}

	public Map<String, String> getRequestHeader()
	{
		return mHeaders;
	}

	/**
	 * Replaces the whole header map rather than merging into it.
	 */
	public void setmHeaders(Map<String, String> headerList)
	{
		mHeaders = headerList;
	}

	public boolean autoAddNetSecurityParams()
	{
		return false;
	}
	public List<? extends NameValuePair> getPostParams()
	{
		return this.mPostParams;
	}
	public void setPostParams(List<? extends NameValuePair> postParamList)
	{
		mPostParams = postParamList;
	}
	public void setIsFinish()
	{
		isFinish = true;
	}

	public void setCancel()
	{
		isCancel = true;
	}
	
	public boolean isCancel()
	{
		return isCancel;
	}

	public boolean isFinish()
	{
		return isFinish;
	}

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}
	
	public int getConnectionReadTimeout() {
		return mConnectionReadTimeout;
	}
	
	public int getConnectionWriteTimeout() {
		return mConnectionWriteTimeout;
	}

	public String getBodyContentType() {
		return mBodyContentType;
	}

	public void setBodyContentType(String bodyContentType) {
		this.mBodyContentType = bodyContentType;
	}
	
	public void setConnectionTimeout(int connectionTimeout) {
		this.mConnectionTimeout = connectionTimeout;
	}
	
	public void setConnectionReadTimeout(int connectionReadTimeout) {
		this.mConnectionReadTimeout = connectionReadTimeout;
	}
	
	public void setConnectionWriteTimeout(int connectionWriteTimeout) {
		this.mConnectionWriteTimeout = connectionWriteTimeout;
	}
	
	public void setMaxRetriesAndTimeout(int maxRetries, int timeout) {
		// Sets only the retry count and connection timeout; the read and write timeouts keep their
		// values.
		this.maxRetries = maxRetries;
		this.mConnectionTimeout = timeout;
	}
	
	public void setJsonBody(String jsonBody) {
		this.mJsonBody = jsonBody;
	}
	
	public String getJsonBody() {
		return mJsonBody;
	}
	
	public void setCallbackOnWorkThread(boolean isCallbackOnWorkThread){
		this.isCallbackOnWorkThread = isCallbackOnWorkThread;
	}
	
	public boolean isCallbackOnWorkThread(){
		return isCallbackOnWorkThread;
	}
}
