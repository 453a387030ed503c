package com.sylara.dxmpay.apollon.restnet.rest;

import com.sylara.dxmpay.apollon.restnet.rest.httpurlconnection.RestUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Where a request's connection comes from: the URL connection set up for the template.
 */
public class RestHttpNetwork {
    private final RestUrlConnection connection;

    public RestHttpNetwork(RestUrlConnection connection) {
        this.connection = connection;
    }

    public HttpURLConnection open(URL url) throws IOException {
        return connection.open(url);
    }
}
