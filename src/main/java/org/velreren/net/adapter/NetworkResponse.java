package org.velreren.net.adapter;

import java.io.InputStream;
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
    /** The body unread, for a stream request or a partial answer (206); its reader closes it. */
    public InputStream inputStream;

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

    /** A body read as bytes. */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                           long networkTimeMs, int protocolType, String httpVersion,
                           Map<String, List<String>> multiHeaders, String finalUrl) {
        this(statusCode, data, headers, multiHeaders, notModified, networkTimeMs);
        this.protocolType = protocolType;
        this.httpVersion = httpVersion;
        this.finalUrl = finalUrl;
    }

    /** A body left as a stream, of the given length (-1: unknown). */
    public NetworkResponse(int statusCode, InputStream inputStream, Map<String, String> headers,
                           boolean notModified, long networkTimeMs, long length,
                           Map<String, List<String>> multiHeaders, String finalUrl) {
        this(statusCode, (byte[]) null, headers, multiHeaders, notModified, networkTimeMs);
        this.inputStream = inputStream;
        this.contentLength = length;
        this.finalUrl = finalUrl;
    }

    /** A body read as text, of the given length (-1: unknown). */
    public NetworkResponse(int statusCode, String content, Map<String, String> headers, boolean notModified,
                           long networkTimeMs, long length, int protocolType, String httpVersion,
                           Map<String, List<String>> multiHeaders, String finalUrl) {
        this(statusCode, (byte[]) null, headers, multiHeaders, notModified, networkTimeMs);
        this.content = content;
        this.stringContent = content;
        this.contentLength = length;
        this.protocolType = protocolType;
        this.httpVersion = httpVersion;
        this.finalUrl = finalUrl;
    }
}
