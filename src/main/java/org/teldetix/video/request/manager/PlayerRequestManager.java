/*
 * Dispatches player requests either to an installed adapter or to a two-thread pool running
 * UrlConnectionJob. A job builds and percent-encodes the URL, sets timeouts and headers, writes a
 * POST body when asked, reads the reply and parses it only on 2xx. It then marks the request
 * finished and hands code, success flag and result to deliver, which picks the thread.
 * Cancellation is a flag on the request, checked before the job starts and again just before the
 * callback runs.
 */
package org.teldetix.video.request.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;
import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.velreren.android.corejar.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the player's HTTP requests (play info, content buy, error texts, mp4 urls): through the
 * request adapter the app sets, or, while none is set, over a plain URL connection on a worker
 * thread. Answers go to the callback on the main thread unless the request asks for its worker
 * thread; a request cancelled meanwhile gets no answer.
 */
public class PlayerRequestManager {
    private static final String TAG = "PlayerRequestManager";
    /**
     * Volatile so an adapter set on one thread is seen by the next send from another; null means
     * the built-in connection path is used.
     */
    private static volatile PlayerRequestBase sRequestAdapter;
    /**
     * With two worker threads, at most two fallback requests are in flight at once; further ones
     * wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);

    public static void setRequestAdapter(PlayerRequestBase adapter) {
        sRequestAdapter = adapter;
    }

    public static void sendRequest(Context context, PlayerRequest request, IPlayerRequestCallBack callback,
                                   Object... params) {
        sendRequest(context, request, callback, null, params);
    }

    public static void sendRequest(Context context, PlayerRequest request, IPlayerRequestCallBack callback,
                                   ResponseParser2 parser, Object... params) {
        if (request == null) {
            return;
        }
        // Read once into a local so the null check and the call use the same adapter even if
        // setRequestAdapter runs meanwhile.
        PlayerRequestBase adapter = sRequestAdapter;
        if (adapter != null) {
            adapter.executeAsync(context, request, callback, parser, params);
            return;
        }
        sExecutor.execute(new UrlConnectionJob(context, request, callback, parser, params));
    }

    public static void sendRequestWithParser(Context context, PlayerRequest request, IPlayerRequestCallBack callback,
                                             ResponseParser2 parser, Object... params) {
        sendRequest(context, request, callback, parser, params);
    }

    /**
     * Only sets the flag: a connection already open is not interrupted, but its answer is dropped
     * before reaching the callback.
     */
    public static void cancelRequest(PlayerRequest request) {
        if (request != null) {
            request.setCancel();
        }
    }

    private static class UrlConnectionJob implements Runnable {
        private final Context context;
        private final PlayerRequest request;
        private final IPlayerRequestCallBack callback;
        private final ResponseParser2 parser;
        private final Object[] params;

        UrlConnectionJob(Context context, PlayerRequest request, IPlayerRequestCallBack callback,
                         ResponseParser2 parser, Object[] params) {
            this.context = context;
            this.request = request;
            this.callback = callback;
            this.parser = parser;
            this.params = params;
        }

        @Override
        public void run() {
            if (request.isCancel()) {
                return;
            }
            // code stays 0 when the failure comes before a response, so onFail(0, exception) sets
            // a network or URL error apart from an HTTP one.
            int code = 0;
            Object result = null;
            boolean success = false;
            HttpURLConnection connection = null;
            try {
                String url = request.buildRequestUrl(context, params);
                DebugLog.d(TAG, "request ", url);
                connection = (HttpURLConnection) new URL(canonicalUrl(url)).openConnection();
                connection.setConnectTimeout(request.getConnectionTimeout());
                if (request.getConnectionReadTimeout() > 0) {
                    connection.setReadTimeout(request.getConnectionReadTimeout());
                }
                Map<String, String> headers = request.getRequestHeader();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (request.getMethod() == PlayerRequest.POST) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    byte[] body = postBody(request).getBytes("UTF-8");
                    // The declared body type wins; otherwise a JSON body is sent as
                    // application/json and form pairs as application/x-www-form-urlencoded.
                    connection.setRequestProperty("Content-Type", request.getBodyContentType() != null
                            ? request.getBodyContentType() : (request.getJsonBody() != null
                            ? "application/json" : "application/x-www-form-urlencoded"));
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                code = connection.getResponseCode();
                // Codes of 400 and up carry their body on the error stream; that stream may be
                // null, which read turns into an empty string.
                String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (code >= 200 && code < 300) {
                    // success is set only after parsing, so a parser that throws lands in the
                    // catch and is reported through onFail with the real HTTP code and the
                    // exception.
                    result = parser != null ? parser.parse(body) : body;
                    success = true;
                } else {
                    result = body;
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "request failed ", e);
                result = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // In finally so the request is marked finished on success, HTTP error and
                // exception alike, before any answer is delivered.
                request.setIsFinish();
            }
            deliver(code, success, result);
        }

        private void deliver(final int code, final boolean success, final Object result) {
            if (callback == null) {
                return;
            }
            Runnable answer = new Runnable() {
                @Override
                public void run() {
                    // Checked again when the answer runs, which on the main thread can be after
                    // the post; a cancel in between still silences the callback.
                    if (request.isCancel()) {
                        return;
                    }
                    if (success) {
                        callback.onSuccess(code, result);
                    } else {
                        callback.onFail(code, result);
                    }
                }
            };
            if (request.isCallbackOnWorkThread()) {
                // Runs inline on the pool thread, so the callback occupies one of the two workers
                // while it runs.
                answer.run();
            } else {
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }
    }

    private static String postBody(PlayerRequest request) throws Exception {
        // A JSON body takes precedence, and the post params are then ignored.
        if (request.getJsonBody() != null) {
            return request.getJsonBody();
        }
        StringBuilder body = new StringBuilder();
        List<?> postParams = request.getPostParams();
        if (postParams != null) {
            for (Object param : postParams) {
                // Only NameValuePair entries are encoded and other element types are skipped. For
                // example, (a, "x y") and (b, "1") give a=x+y&b=1, and a null value is sent as the
                // text null.
                if (param instanceof org.apache.http.NameValuePair) {
                    org.apache.http.NameValuePair pair = (org.apache.http.NameValuePair) param;
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(java.net.URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(java.net.URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
                }
            }
        }
        return body.toString();
    }

    /**
     * The URL as an HTTP stack sends it: characters a URL may not hold raw (spaces, quotes,
     * braces, non-ASCII) percent-encoded as UTF-8, the rest kept.
     */
    static String canonicalUrl(String url) throws Exception {
        StringBuilder out = new StringBuilder(url.length());
        // Works on the UTF-8 bytes, so one non-ASCII character becomes several escapes: é is C3 A9
        // and comes out as %C3%A9.
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            // Keeps printable ASCII except the listed delimiters: space (0x20) becomes %20 and {
            // becomes %7B. The % sign itself is kept, so escapes already in the URL survive
            // unchanged.
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                out.append((char) c);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return out.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until read reports the end, then decodes everything as UTF-8 at once, so
        // multi-byte characters split across buffers stay whole.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
