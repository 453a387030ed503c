package org.velreren.net.entity;

import okhttp3.RequestBody;

/**
 * The body of a POST/PUT request: its content, content type and encoding, and the OkHttp body
 * made from them.
 */
public interface IBody<T> {
    T getBody();

    String getContentType();

    String getParamsEncoding();

    void setContentType(String contentType);

    void setParamsEncoding(String paramsEncoding);

    RequestBody create();
}
