package com.sylara.dxmpay.apollon.restnet.rest;

import com.sylara.dxmpay.apollon.restnet.http.HttpHeaders;

import java.io.IOException;

/**
 * A request of the REST client: its URL and headers, sent by execute.
 */
public interface RestHttpRequest {
    HttpHeaders getHeaders();

    String getUrl();

    void setUrl(String url);

    RestHttpResponse execute() throws IOException;

    /** Releases the connection. */
    void close();
}
