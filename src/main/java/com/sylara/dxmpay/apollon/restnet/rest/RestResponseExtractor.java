package com.sylara.dxmpay.apollon.restnet.rest;

import com.sylara.dxmpay.apollon.restnet.converter.AbstractHttpMessageConverter;

import java.io.IOException;

/**
 * Reads a response's body into the expected type through the template's converter.
 */
public class RestResponseExtractor<T> {
    private final Class<T> responseType;
    private final AbstractHttpMessageConverter<?> messageConverter;

    public RestResponseExtractor(Class<T> responseType, AbstractHttpMessageConverter<?> messageConverter) {
        this.responseType = responseType;
        this.messageConverter = messageConverter;
    }

    /** Null without a converter or an expected type. */
    @SuppressWarnings("unchecked")
    public T extractData(RestHttpResponse response) throws IOException {
        if (responseType == null || messageConverter == null) {
            return null;
        }
        return (T) messageConverter.read(responseType, response);
    }
}
