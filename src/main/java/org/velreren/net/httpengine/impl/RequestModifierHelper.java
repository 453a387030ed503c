/*
 * Builds a replacement OkHttp request after the library request's modifier has inspected a
 * RequestModifierEntity and returned a URL. The steps run in order: URL, then a rebuilt POST body,
 * then added headers, then Content-length. Added query parameters are set on the returned URL, or
 * on the original one when the two match ignoring case. Added POST parameters are merged with the
 * original ones and encoded into a new body. In debug builds the time spent is logged.
 */
package org.velreren.net.httpengine.impl;

import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.velreren.net.HttpLog;

class RequestModifierHelper {
    /**
     * Requires a non-null request modifier on the library request and a non-null URL from
     * modifyRequest, since that URL is compared with equalsIgnoreCase.
     */
    static Request generateNewRequest(Request okhttpRequest, org.velreren.net.Request request) {
        long start = 0;
        if (HttpLog.DEBUG) {
            start = System.currentTimeMillis();
        }
        RequestModifierEntity modifierEntity = new RequestModifierEntity(okhttpRequest, request);
        String modifiedUrl = request.getRequestModifier().modifyRequest(modifierEntity);
        Request.Builder okRequestBuilder = okhttpRequest.newBuilder();
        // Stays -1 unless a new body is built, and then no Content-length header is set.
        int addedPostParamsLength = -1;
        Map<String, String> addedQueryParams = modifierEntity.getAddedQueryParams();
        if (addedQueryParams != null && addedQueryParams.size() > 0) {
            String requestUrl = modifierEntity.getUrl();
            HttpUrl.Builder urlBuilder;
            if (modifiedUrl.equalsIgnoreCase(requestUrl)) {
                HttpUrl url = okhttpRequest.url();
                urlBuilder = url.newBuilder();
            } else {
                HttpUrl modifiedUrlObj = HttpUrl.parse(modifiedUrl);
                urlBuilder = modifiedUrlObj.newBuilder();
            }
            for (String key : addedQueryParams.keySet()) {
                // setQueryParameter replaces every existing value of that name, e.g. "?a=1&a=2"
                // plus added a=3 gives "?a=3".
                urlBuilder.setQueryParameter(key, addedQueryParams.get(key));
            }
            HttpUrl newUrl = urlBuilder.build();
            okRequestBuilder.url(newUrl);
        } else if (!modifiedUrl.equalsIgnoreCase(modifierEntity.getUrl())) {
            // Without added query parameters the modified URL string is used only when it differs
            // from the original ignoring case.
            okRequestBuilder.url(modifiedUrl);
        }
        // Only POST requests with added parameters get a new body; otherwise the original body is
        // kept.
        if (okhttpRequest.method().equals("POST")) {
            Map<String, String> addedPostBodyParams = modifierEntity.getAddedPostBodyParams();
            if (addedPostBodyParams != null && addedPostBodyParams.size() > 0) {
                Map<String, String> originPostBodyParams = modifierEntity.getPostBodyParams();
                Set<String> keySet = originPostBodyParams.keySet();
                // Original values fill in only missing keys, so added values win, e.g. original
                // {a=1,b=2} and added {b=9} give {b=9,a=1}; this writes into the entity's own
                // added map.
                for (String key : keySet) {
                    if (!addedPostBodyParams.containsKey(key)) {
                        addedPostBodyParams.put(key, originPostBodyParams.get(key));
                    }
                }
                byte[] postData = request.encodeParameters(addedPostBodyParams, request
                        .getParamsEncoding());
                // Length in bytes of the encoded parameters, used for the Content-length header
                // below.
                addedPostParamsLength = postData.length;
                String contentType = request.getBodyContentType();
                if (contentType == null) {
                    // a request that names no body type posts its parameters as a form
                    contentType = "application/x-www-form-urlencoded; charset=" + request.getParamsEncoding();
                }
                MediaType type = MediaType.parse(contentType);
                RequestBody body = RequestBody.create(type, postData);
                okRequestBuilder.post(body);
            }
        }
        Map<String, String> addedHeaders = modifierEntity.getAddedHeaders();
        if (addedHeaders != null && addedHeaders.size() > 0) {
            for (String key : addedHeaders.keySet()) {
                String value = addedHeaders.get(key);
                okRequestBuilder.header(key, value);
            }
        }
        if (addedPostParamsLength >= 0) {
            // Set after the added headers, so it replaces any added header of the same name, since
            // OkHttp matches header names ignoring case.
            okRequestBuilder.header("Content-length", String.valueOf(addedPostParamsLength));
        }
        Request newRequest = okRequestBuilder.build();
        if (HttpLog.DEBUG) {
            long end = System.currentTimeMillis();
            HttpLog.d("generateNewRequest cost time: " + (end - start));
        }
        return newRequest;
    }
}
