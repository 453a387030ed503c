package com.sylara.dxmpay.apollon.restnet.http;

/**
 * Names of the REST client's HTTP requests.
 */
public class HttpDefines {
    public enum HttpMethod {
        GET,
        POST
    }
}
