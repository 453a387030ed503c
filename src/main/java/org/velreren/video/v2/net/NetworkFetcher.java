package org.velreren.video.v2.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The abstract network fetcher.
 *
 * @see Request
 * @see Response
 */
public abstract class NetworkFetcher {

    /**
     * A callback for response result when the {@link Request} is done.
     *
     * @param <T> the generic data model type
     */
    public interface Callback<T> {

        /**
         * Called when the {@link Request} is completed and the response code is within [200-299].
         *
         * @param model the data model converted by {@link Parser#parse(String)}
         */
        void onSuccess(T model);

        /**
         * Called when the {@link Request} is done and with any exception or
         * the response code is not within [200-299].
         *
         * @param t the exception or the error
         */
        void onFail(Throwable t);

    }

    /**
     * Request a network entry and get the response.
     *
     * @param r the request instance
     * @param c the callback for response result
     * @return the response instance
     */
    protected abstract Response<?> performRequest(Request<?> r, Callback<?> c);

    /**
     * Decodes with the platform default charset, not the charset declared by the response. Returns
     * null for a null stream and an empty string for an empty one. The stream is not closed here;
     * callers close it in their finally blocks.
     */
    protected String getStringBody(InputStream is) throws IOException {
        if (is == null) return null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        // Reads in 4096-char chunks. A body of 10000 chars takes three reads (4096, 4096, 1808)
        // and then -1.
        for (char[] c = new char[4096]; ; ) {
            int len = reader.read(c);
            if (len == -1) break;
            sb.append(c, 0, len);
        }
        return sb.toString();
    }

    /**
     * With no callback, the response is only returned. Otherwise exactly one of onFail or
     * onSuccess runs, on the calling thread, and error takes precedence even when a model is
     * present.
     */
    protected Response onResponse(Response response, Callback callback) {
        if (null == callback) return response;
        if (null != response.error) {
            callback.onFail(response.error);
        } else {
            callback.onSuccess(response.model);
        }
        return response;
    }

}
