/*
 * Keeps the same contract as the HttpURLConnection fetcher but is backed by an OkHttpClient. It
 * translates the request, executes it synchronously on the calling thread, and records the code,
 * message, body and parsed model in a Response. Response headers are not copied into that
 * Response.
 */
package org.velreren.video.v2.net.impl;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.velreren.video.util.FileUtil;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.Response;

public class OkHttpFetcher extends NetworkFetcher {

    /**
     * A client passed to the second constructor is used as given, so its own settings apply to
     * every request.
     */
    private final OkHttpClient mClient;

    public OkHttpFetcher() {
        this(new OkHttpClient.Builder().build());
    }

    public OkHttpFetcher(OkHttpClient client) {
        this.mClient = client;
    }

    private RequestBody createRequestBody(Request<?> r) {
        if (!TextUtils.isEmpty(r.body) && (r.method == Request.METHOD.POST
                || r.method == Request.METHOD.PUT)) {
            // The media type joins contentType and charset the same way Request.Builder.body
            // builds its header.
            return RequestBody.create(MediaType.parse(r.contentType + "; charset=" + r.charset), r.body);
        }
        // Null means no request body, which is what OkHttp expects for GET and HEAD.
        return null;
    }

    @Override
    public Response<?> performRequest(Request<?> r, Callback<?> c) {
        // Build Okhttp3.Request.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        request.url(r.url).method(r.method.name(), createRequestBody(r))
                .cacheControl(CacheControl.FORCE_NETWORK);
        for (Map.Entry<String, String> entry : r.headers.entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }

        // Http request
        InputStream inputStream = null;
        Response.Builder builder = new Response.Builder();
        try {
            okhttp3.Response response = mClient.newCall(request.build()).execute();
            int code = response.code();
            String message = response.message();
            builder.code(code).message(message);

            // isSuccessful is true only for codes 200 through 299, the same range the other
            // fetcher checks.
            if (!response.isSuccessful()) {
                builder.error(new IOException("Unexpected code: " + code + ", message: " + message));
            } else {
                inputStream = response.body().byteStream();
                String body = getStringBody(inputStream);
                builder.body(body);
                if (!TextUtils.isEmpty(body) && r.parser != null) {
                    builder.model(r.parser.parse(body));
                }
            }
        } catch (IOException e) {
            // Network and read failures become the response error, so they reach the caller inside
            // the Response and not as a thrown exception.
            builder.error(e);
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return onResponse(builder.build(), c);
    }

}
