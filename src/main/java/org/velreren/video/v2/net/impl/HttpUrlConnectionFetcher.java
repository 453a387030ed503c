/*
 * Performs a request with HttpURLConnection on the calling thread and packs the code, message,
 * headers, body and any failure into a Response. onResponse hands that Response to the callback
 * when one is given. Only POST and PUT send a body. A status outside 2xx records an error and
 * leaves the body unread.
 */
package org.velreren.video.v2.net.impl;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.velreren.video.util.FileUtil;
import org.velreren.video.v2.net.NetworkFetcher;
import org.velreren.video.v2.net.Request;
import org.velreren.video.v2.net.Response;

public class HttpUrlConnectionFetcher extends NetworkFetcher {

    @Override
    public Response<?> performRequest(Request<?> r, Callback<?> c) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        Response.Builder builder = new Response.Builder();
        try {
            URL url = new URL(r.url);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod(r.method.name());
            // Caching is turned off so each call goes to the server.
            conn.setUseCaches(false);
            for (Map.Entry<String, String> entry : r.headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Output is enabled only for methods that write a body, because getOutputStream needs
            // doOutput to be set.
            if (r.method == Request.METHOD.POST || r.method == Request.METHOD.PUT) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            conn.connect();

            // Write request body.
            if (!TextUtils.isEmpty(r.body)) {
                // A body set on GET, HEAD or DELETE is not sent.
                if (r.method == Request.METHOD.POST || r.method == Request.METHOD.PUT) {
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(conn.getOutputStream(), r.charset));
                    writer.write(r.body);
                    writer.close();
                }
            }

            // Read response.
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            builder.code(code).message(message);

            // Headers
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // Each header's value list is stored in its toString form; for example, a single
                // value gives "[text/html]".
                builder.header(entry.getKey(), entry.getValue().toString());
            }

            // Outside 200–299 the body stream is never opened, so error responses carry no body.
            if (code < 200 || code >= 300) {
                builder.error(new IOException("Unexpected code: " + code + ", message: " + message));
            } else {
                inputStream = conn.getInputStream();
                String body = getStringBody(inputStream);
                builder.body(body);
                if (!TextUtils.isEmpty(body) && r.parser != null) {   // parse body
                    builder.model(r.parser.parse(body));
                }
            }
        } catch (IOException e) {
            // An IOException from connecting, writing or reading becomes the response error
            // instead of propagating.
            builder.error(e);
        } finally {
            // Runs on success and failure alike: it closes the stream quietly and releases the
            // connection.
            FileUtil.closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return onResponse(builder.build(), c);
    }

}
