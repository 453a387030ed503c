package com.velreren.qytraffic.net;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * One request that NetworkRequestTask runs: it makes the HttpRequest, reads the response from it,
 * and is told (on the main thread) the upload progress and the outcome.
 */
public interface RequestSource {
    HttpRequest createRequest() throws HttpRequest.HttpRequestException;

    void parseResponse(HttpRequest request) throws HttpRequest.HttpRequestException;

    void onProgress(long currentBytes, long totalBytes);

    void onFailure(Throwable error, int statusCode, String errorMessage);

    void onSuccess();
}
