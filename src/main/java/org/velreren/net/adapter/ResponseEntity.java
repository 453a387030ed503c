package org.velreren.net.adapter;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What an HttpStack got back for one try: status, headers, and the body still to be read (the
 * stream, closed by whoever reads it), or its text where the stack read it already.
 */
public class ResponseEntity {
    public int statusCode;
    public Map<String, String> headers = Collections.emptyMap();
    public Map<String, List<String>> multiHeaders = Collections.emptyMap();
    /** The body; null when the answer has none. */
    public InputStream content;
    /** The body as text when the stack read it already; else null. */
    public String stringContent;
    /** The body's length as the answer gives it; -1 when unknown. */
    public long length = -1;
    /** The stack's protocol type number (0: plain HTTP over OkHttp). */
    public int protocolType;
    /** The HTTP version the server answered in ("http/1.1", "h2"). */
    public String httpVersion;
    /** The URL the answer came from, after redirects. */
    public String finalUrl;
}
