/*
 * Converts one try of the library's Request into an OkHttp call and runs it. performRequest builds
 * the okhttp3.Request (URL, headers, tag, method and body via bodyOf, then the modifier), asks
 * clientFor for a client and executes the call on the calling thread. It then copies the status,
 * headers, protocol and final URL into a ResponseEntity. The shared state is the client field:
 * updateGlobalTimeout swaps in a rebuilt copy, and clientFor reads it once per try.
 */
package org.velreren.net.httpengine.impl;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.net.Request;
import org.velreren.net.adapter.ResponseEntity;
import org.velreren.net.dispatcher.RetryPolicy;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.IDnsPolicy;

/**
 * The HttpStack over OkHttp 3: one try of a request as an OkHttp call (the URL as the request now
 * has it, GET parameters already in it; POST/PUT parameters as a form unless a body or JSON text is
 * set), the try's timeouts from the retry policy, the request's DNS policy, the request's modifier
 * last. The answer's body is left unread in the entity; closing its stream ends the call.
 */
public class OkHttpStackThirdX implements HttpStack {
    /**
     * Volatile so that a client swapped by updateGlobalTimeout is seen by threads already calling
     * performRequest; the reference is always replaced whole, never changed in place.
     */
    private volatile OkHttpClient client;

    public OkHttpStackThirdX(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** The timeouts (ms) every request gets unless its own are set; 0 or below keeps the current one. */
    public void updateGlobalTimeout(int conn, int read, int write) {
        OkHttpClient.Builder builder = client.newBuilder();
        if (conn > 0) {
            builder.connectTimeout(conn, TimeUnit.MILLISECONDS);
        }
        if (read > 0) {
            builder.readTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > 0) {
            builder.writeTimeout(write, TimeUnit.MILLISECONDS);
        }
        // Calls already running keep the client they started with; only later tries see the new
        // timeouts.
        client = builder.build();
    }

    @Override
    public ResponseEntity performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        // HttpUrl.parse gives null for text it cannot parse as an http or https URL;
        // MalformedURLException is an IOException, so this leaves through the method's throws
        // clause like any network failure.
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new java.net.MalformedURLException("bad url: " + request.getUrl());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // header() replaces an earlier value of the same name, so an additional header beats a
            // request header; if both set "Cache-Control", the additional one is sent.
            builder.header(header.getKey(), header.getValue());
        }
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (request.getTag() != null) {
            builder.tag(request.getTag());
        }
        // GET and any method not listed get a GET with no body.
        switch (request.getMethod()) {
            case POST:
                builder.post(bodyOf(request));
                break;
            case PUT:
                builder.put(bodyOf(request));
                break;
            case DELETE:
                builder.delete();
                break;
            case HEAD:
                builder.head();
                break;
            default:
                builder.get();
        }
        okhttp3.Request okRequest = builder.build();
        // Runs after build so the modifier sees the final URL, headers and body, and may replace
        // any of them.
        if (request.getRequestModifier() != null) {
            okRequest = RequestModifierHelper.generateNewRequest(okRequest, request);
        }

        Call call = clientFor(request).newCall(okRequest);
        // Blocks this thread until the response headers arrive; connect and read failures,
        // including this try's timeouts, surface as IOException.
        Response response = call.execute();
        ResponseEntity entity = new ResponseEntity();
        entity.statusCode = response.code();
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Map<String, List<String>> multiHeaders = new LinkedHashMap<String, List<String>>();
        // OkHttp's names() are unique and sorted case-insensitively, so both maps keep that order.
        // headers holds the last value of each name, while multiHeaders holds every value; two
        // Set-Cookie lines give one entry in headers and both in multiHeaders.
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
            multiHeaders.put(name, new ArrayList<String>(response.headers(name)));
        }
        entity.headers = headers;
        entity.multiHeaders = multiHeaders;
        entity.httpVersion = response.protocol().toString();
        // The request of the last hop, so after followed redirects this is the URL that answered.
        entity.finalUrl = response.request().url().toString();
        ResponseBody body = response.body();
        // With no body, the response is closed at once to free its connection. Otherwise the
        // stream stays open for the caller, and length is -1 when the server gave none.
        if (body == null) {
            response.close();
        } else {
            entity.length = body.contentLength();
            entity.content = body.byteStream();
        }
        return entity;
    }

    /** The body of a POST/PUT: the request's body, else its JSON text, else its parameters as a form. */
    private static RequestBody bodyOf(Request<?> request) {
        // Precedence: an explicit body, then non-empty JSON text, then the parameters as a form; a
        // request with none of them sends an empty form.
        if (request.getBody() != null) {
            return request.getBody().create();
        }
        if (!TextUtils.isEmpty(request.getJsonBody())) {
            String type = TextUtils.isEmpty(request.getBodyContentType())
                    ? "application/json; charset=UTF-8" : request.getBodyContentType();
            return RequestBody.create(MediaType.parse(type), request.getJsonBody());
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            // A null value is sent as an empty one, so {"a": null} becomes "a=".
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return form.build();
    }

    /** The client with this try's timeouts (the retry policy's current ones) and DNS policy. */
    private OkHttpClient clientFor(Request<?> request) {
        RetryPolicy policy = request.getRetryPolicy();
        final IDnsPolicy dnsPolicy = request.getDnsPolicy();
        // An override is needed only for a DNS policy or a positive current timeout; zero or below
        // means the client's own value.
        boolean custom = dnsPolicy != null || (policy != null && (policy.getCurrentConnectTimeout() > 0
                || policy.getCurrentReadTimeout() > 0 || policy.getCurrentWriteTimeout() > 0));
        // Read once, so the timeouts kept and the fallback DNS come from the same client even if
        // updateGlobalTimeout swaps it meanwhile.
        OkHttpClient current = client;
        if (!custom) {
            return current;
        }
        // A per-try client; newBuilder shares the original's connection pool and dispatcher.
        OkHttpClient.Builder builder = current.newBuilder();
        if (policy != null) {
            // Each timeout is overridden on its own; connect 5000 with read 0 gives a 5 s connect
            // timeout and the client's read timeout.
            if (policy.getCurrentConnectTimeout() > 0) {
                builder.connectTimeout(policy.getCurrentConnectTimeout(), TimeUnit.MILLISECONDS);
            }
            if (policy.getCurrentReadTimeout() > 0) {
                builder.readTimeout(policy.getCurrentReadTimeout(), TimeUnit.MILLISECONDS);
            }
            if (policy.getCurrentWriteTimeout() > 0) {
                builder.writeTimeout(policy.getCurrentWriteTimeout(), TimeUnit.MILLISECONDS);
            }
        }
        if (dnsPolicy != null) {
            // The client's own resolver, used whenever the policy gives no address.
            final Dns fallback = current.dns();
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    if (dnsPolicy instanceof AbsDnsAddressListPolicy) {
                        List<InetAddress> list = ((AbsDnsAddressListPolicy) dnsPolicy).getIpAddressListByHostName(hostname);
                        // A null or empty list from a list policy falls through to the fallback.
                        if (list != null && !list.isEmpty()) {
                            return list;
                        }
                    } else {
                        String ip = dnsPolicy.getIpAddressByHostName(hostname);
                        if (!TextUtils.isEmpty(ip)) {
                            List<InetAddress> list = new ArrayList<InetAddress>();
                            // For an IP literal getByName only checks the format and does no
                            // lookup; a badly formed one throws UnknownHostException.
                            list.add(InetAddress.getByName(ip));
                            return list;
                        }
                    }
                    return fallback.lookup(hostname);
                }
            });
        }
        return builder.build();
    }
}
