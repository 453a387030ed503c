package org.velreren.net.cache;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A cache of responses by key (the request's cache key): each entry keeps the body, the headers and
 * the validators (ETag, Last-Modified) that a conditional request sends back.
 */
public interface Cache {

    void put(String key, Entry entry);

    class Entry {
        /** The body. */
        public byte[] data;
        /** ETag of the response, for If-None-Match; null when it has none. */
        public String etag;
        /** Last-Modified of the response, in ms, for If-Modified-Since; 0 when it has none. */
        public long lastModified;
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public Map<String, List<String>> multiHeaders = Collections.emptyMap();
    }
}
