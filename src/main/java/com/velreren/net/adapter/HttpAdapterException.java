package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * A failed request as the network adapter hands it to its callback's onErrorResponse: the message,
 * and what came back when a response did (status, headers, body, final URL), the cause and the
 * engine's error number.
 */
public class HttpAdapterException extends Exception {
    public int statusCode;
    public byte[] data;
    public String content;
    public String stringContent;
    public long contentLength;
    public String finalUrl;
    public Map<String, String> headers;
    public Map<String, List<String>> multiHeaders;
    public boolean notModified;
    public String httpVersion;
    public int protocolType;
    public long networkTimeMs;
    public String cause;
    public int errno;

    public HttpAdapterException(String message) {
        super(message);
    }
}
