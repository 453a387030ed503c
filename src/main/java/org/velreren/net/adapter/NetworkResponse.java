package org.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * What came back from the network for one request: status, body bytes and text, headers, the final
 * URL (after redirects) and timing.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final Map<String, List<String>> multiHeaders;
    public final boolean notModified;
    public final long networkTimeMs;
    public String content;
    public long contentLength;
    public String finalUrl;
    /** The body as text (the same as content on this stack). */
    public String stringContent;
    /** The HTTP version the server answered in, as OkHttp names it ("http/1.1", "h2"). */
    public String httpVersion;
    /** The stack's protocol type number; the OkHttp stack here sets none (0). */
    public int protocolType;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           Map<String, List<String>> multiHeaders, boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.multiHeaders = multiHeaders;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.contentLength = data == null ? 0 : data.length;
    }
}
