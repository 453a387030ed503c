/*
 * Wraps one outgoing OkHttp request together with the library's own request object for a request
 * modifier to read and extend. The URL is parsed into a Uri once at construction. Headers, query
 * parameters and POST parameters are built on first access, cached, and handed out as unmodifiable
 * maps. Additions go into separate maps that stay null until the first add. Their getters return
 * those maps themselves, so RequestModifierHelper can read them back and merge them into the new
 * request.
 */
package org.velreren.net.httpengine.impl;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import org.velreren.net.HttpLog;

public class RequestModifierEntity {
    private Request okhttpRequest;
    private String url;
    private String method;
    private Uri uri;

    /**
     * Lazily filled caches, null until the matching getter first builds them.
     */
    private Map<String, String> headers;
    private Map<String, String> queryParams;
    private Map<String, String> postBodyParams;

    /**
     * Null until the first add, and returned as-is by the getters, so readers must handle null and
     * see any later changes.
     */
    private Map<String, String> addedHeaders;
    private Map<String, String> addedQueryParams;
    private Map<String, String> addedPostBodyParams;

    private org.velreren.net.Request request;

    RequestModifierEntity(Request okhttpRequest, org.velreren.net.Request request) {
        init(okhttpRequest, request);
    }

    private Map<String, String> convertHeaders(Headers headers) {
        // Repeated header names collapse to the last value, e.g. two Cookie headers "a" then "b"
        // leave only "b"; entries without a name are skipped.
        Map<String, String> result = new HashMap<>();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }

    //permit to add new post parameter
    @SuppressWarnings("unused")
    public void addPostBodyParam(Map<String, String> postParams) {
        // Ignores a null or empty map; on duplicate keys the incoming values replace earlier
        // additions.
        if (null != postParams && postParams.size() > 0) {
            if (null == addedPostBodyParams) {
                addedPostBodyParams = new HashMap<>();
            }
            addedPostBodyParams.putAll(postParams);
        }
    }

    //should contain params already
    private Map<String, String> getPostBodyParameters(org.velreren.net.Request request) {
        Map<String, String> params = new HashMap<>();
        // Reads the library request's parameter map, not the OkHttp body, and only for POST; any
        // other method, or null params, gives an empty map.
        org.velreren.net.Request.Method methodString = request.getMethod();
        if (methodString.equals(org.velreren.net.Request.Method.POST) && request.getParams() != null) {
            params.putAll(request.getParams());
        }
        return params;
    }

    private Map<String, String> getQueryParameters() {
        Map<String, String> queryParams = new HashMap<>();
        // A request without a parsed Uri has no query parameters to report.
        if (uri == null) {
            return queryParams;
        }
        try {
            Set<String> keys = uri.getQueryParameterNames();
            if (null != keys) {
                for (String key : keys) {
                    // Where a key repeats, Uri.getQueryParameter yields only its first value,
                    // decoded, so repeated keys keep just one entry.
                    String value = uri.getQueryParameter(key);
                    queryParams.put(key, value);
                }
            }
        } catch (Exception e) {
            HttpLog.e(e.getLocalizedMessage());
        }
        return queryParams;
    }

    private void init(Request okhttpRequest, org.velreren.net.Request request) {
        this.okhttpRequest = okhttpRequest;
        this.request = request;
        this.url = okhttpRequest.url().toString();
        this.uri = Uri.parse(url);
        this.method = okhttpRequest.method();
        // Cleared so the getters rebuild their caches from the request just stored.
        headers = null;
        queryParams = null;
        postBodyParams = null;
    }

    @SuppressWarnings("unused")
    public void addHeaders(String name, String value) {
        if (null == addedHeaders) {
            addedHeaders = new HashMap<>();
        }
        // A repeated name replaces the earlier added value.
        addedHeaders.put(name, value);
    }

    @SuppressWarnings("unused")
    public void addPostBodyParam(String name, String value) {
        if (null == addedPostBodyParams) {
            addedPostBodyParams = new HashMap<>();
        }
        addedPostBodyParams.put(name, value);
    }

    @SuppressWarnings("unused")
    public void addQueryParam(String name, String value) {
        if (null == addedQueryParams) {
            addedQueryParams = new HashMap<>();
        }
        addedQueryParams.put(name, value);
    }

    public Map<String, String> getAddedHeaders() {
        return addedHeaders;
    }

    public Map<String, String> getAddedPostBodyParams() {
        return addedPostBodyParams;
    }

    public Map<String, String> getAddedQueryParams() {
        return addedQueryParams;
    }

    public Map<String, String> getHeaders() {
        if (null == headers) {
            Headers okHeaders = okhttpRequest.headers();
            // With no headers the cache stays null, so each call repeats the check and returns an
            // empty map.
            if (null != okHeaders && okHeaders.size() > 0) {
                headers = convertHeaders(okHeaders);
            }
        }
        if (null == headers) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(headers);
    }

    @SuppressWarnings("unused")
    public String getHost() {
        if (null != uri) {
            return uri.getHost();
        }
        return null;
    }

    public String getMethod() {
        return method;
    }

    @SuppressWarnings("unused")
    public Map<String, String> getPostBodyParams() {
        if (null == postBodyParams) {
            postBodyParams = getPostBodyParameters(request);
        }
        return Collections.unmodifiableMap(postBodyParams);
    }

    public Map<String, String> getQueryParams() {
        if (null == queryParams) {
            queryParams = getQueryParameters();
        }
        return Collections.unmodifiableMap(queryParams);
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPath() {
        if (null != uri) {
            return uri.getPath();
        }
        return null;
    }

    public String getUrlWithoutParams() {
        if (null != uri) {
            return uri.getHost() + uri.getPath();
        }
        return null;
    }
}
