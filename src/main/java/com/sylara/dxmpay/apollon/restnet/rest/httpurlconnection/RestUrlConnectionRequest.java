/*
 * Sends one REST request over HttpURLConnection and wraps the connection's answer. execute picks
 * the address to connect to, encodes the parameters into the query or the POST body, and sets the
 * Host header when connecting by address. It then copies the caller's headers and returns a
 * Response holding the same connection. Interceptors may change the URL and headers before execute
 * runs. close, or the Response's close, ends the connection.
 */
package com.sylara.dxmpay.apollon.restnet.rest.httpurlconnection;

import android.text.TextUtils;

import com.sylara.dxmpay.apollon.restnet.RestMultipartEntity;
import com.sylara.dxmpay.apollon.restnet.RestNameValuePair;
import com.sylara.dxmpay.apollon.restnet.http.HttpDefines;
import com.sylara.dxmpay.apollon.restnet.http.HttpHeaders;
import com.sylara.dxmpay.apollon.restnet.http.HttpStatus;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpNetwork;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpRequest;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A request over HttpURLConnection. Its parameters go form-encoded in the body (POST) or in the
 * query (GET), encoded in the charset the caller passes as the body argument (UTF-8 when it names
 * none); a URL with the host's address (setIpUrl) is connected to with the host in the Host header.
 */
public class RestUrlConnectionRequest implements RestHttpRequest {
    private final RestHttpNetwork network;
    private final HttpDefines.HttpMethod method;
    private final List<RestNameValuePair> params;
    private final RestMultipartEntity entity;
    private final String charset;
    private final HttpHeaders headers = new HttpHeaders();
    private String url;
    private String ipUrl;
    /**
     * Set by execute and cleared by close.
     */
    private HttpURLConnection connection;

    public RestUrlConnectionRequest(RestHttpNetwork network, String url, HttpDefines.HttpMethod method,
                                    List<RestNameValuePair> params, RestMultipartEntity entity, String body) {
        this.network = network;
        this.url = url;
        this.method = method;
        this.params = params;
        this.entity = entity;
        // An unsupported charset name falls back to UTF-8, so passing "GBK" keeps GBK while null
        // gives UTF-8.
        this.charset = body != null && Charset.isSupported(body) ? body : "UTF-8";
    }

    public void setIpUrl(String ipUrl) {
        this.ipUrl = ipUrl;
    }

    @Override
    public HttpHeaders getHeaders() {
        return headers;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    private String encodedParams() throws IOException {
        StringBuilder encoded = new StringBuilder();
        if (params != null) {
            for (RestNameValuePair pair : params) {
                // Null pairs and pairs with an empty name are skipped, and a null value encodes as
                // empty, so [("a","1 2"), ("b", null)] in UTF-8 gives a=1+2&b=.
                if (pair == null || TextUtils.isEmpty(pair.getName())) {
                    continue;
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
            }
        }
        return encoded.toString();
    }

    @Override
    public RestHttpResponse execute() throws IOException {
        // The address form of the URL, when set, is what gets connected to.
        String target = TextUtils.isEmpty(ipUrl) ? url : ipUrl;
        String query = encodedParams();
        boolean post = method == HttpDefines.HttpMethod.POST;
        if (!post && query.length() > 0) {
            target = target + (target.contains("?") ? "&" : "?") + query;
        }
        connection = network.open(new URL(target));
        connection.setRequestMethod(post ? "POST" : "GET");
        // The Host header takes the name from the original url, so the server still sees the host
        // name while the socket goes to the address.
        if (!TextUtils.isEmpty(ipUrl) && !ipUrl.equals(url)) {
            connection.setRequestProperty("Host", new URL(url).getHost());
        }
        for (Map.Entry<String, List<String>> header : headers.toMap().entrySet()) {
            for (String value : header.getValue()) {
                // addRequestProperty is used so that a header with several values sends each of
                // them.
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        if (post) {
            byte[] body = query.getBytes(charset);
            connection.setDoOutput(true);
            // The exact body length must be fixed before getOutputStream; a POST without
            // parameters sends an empty body of length 0.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // The stream is closed even when the write fails.
                out.close();
            }
        }
        // Nothing has been read yet; the status and body are fetched lazily through the Response.
        return new Response(connection);
    }

    @Override
    public void close() {
        // A second call does nothing, since the field is cleared after disconnecting.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    /** The connection's answer; a gzip body is unpacked. */
    private static final class Response implements RestHttpResponse {
        private final HttpURLConnection connection;
        private final HttpHeaders headers = new HttpHeaders();
        private InputStream body;

        Response(HttpURLConnection connection) {
            this.connection = connection;
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is not a header
                // and is skipped.
                if (header.getKey() == null) {
                    continue;
                }
                for (String value : header.getValue()) {
                    headers.add(header.getKey(), value);
                }
            }
        }

        @Override
        public HttpStatus getStatusCode() throws IOException {
            return HttpStatus.valueOf(connection.getResponseCode());
        }

        @Override
        public HttpHeaders getHeaders() {
            return headers;
        }

        @Override
        public InputStream getBody() throws IOException {
            if (body == null) {
                // Statuses of 400 and above are read from the error stream, which can be null;
                // then getBody returns null.
                InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                // The gzip check uses the response's Content-Encoding, matched without regard to
                // case.
                if (in != null && "gzip".equalsIgnoreCase(headers.getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                // The stream is cached, so later calls return the same partly read stream, not a
                // fresh one.
                body = in;
            }
            return body;
        }

        @Override
        public void close() {
            if (body != null) {
                try {
                    // A failed close is ignored so that the disconnect below still runs.
                    body.close();
                } catch (IOException e) {
                    // the connection goes anyway
                }
            }
            connection.disconnect();
        }
    }
}
