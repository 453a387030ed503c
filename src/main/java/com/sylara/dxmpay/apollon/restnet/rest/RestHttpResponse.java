package com.sylara.dxmpay.apollon.restnet.rest;

import com.sylara.dxmpay.apollon.restnet.http.HttpHeaders;
import com.sylara.dxmpay.apollon.restnet.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to a request: status, headers and body.
 */
public interface RestHttpResponse {
    HttpStatus getStatusCode() throws IOException;

    HttpHeaders getHeaders();

    InputStream getBody() throws IOException;

    void close();
}
