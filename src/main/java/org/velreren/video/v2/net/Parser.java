package org.velreren.video.v2.net;

/**
 * Turns a successful response body into the request's data model; the fetchers call it on a
 * non-empty 2xx body and hand the result to {@link NetworkFetcher.Callback#onSuccess(Object)}.
 *
 * @param <T> the data model type
 */
public interface Parser<T> {
    T parse(String body);
}
