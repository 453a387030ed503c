/*
 * Keeps one rule per host in a map and answers whether a request, given as a Uri, a RequestItem or
 * separate parts, falls under a rule. Rules are made with Builder and added by register, which
 * merges a second rule for a known host into the first. A request matches when its host is a key
 * and its path equals a listed path or the rule lists none. In the overloads that take a scheme,
 * the scheme must also fit the rule's mode. The map has no lock, so all registration has to finish
 * before matching begins.
 */
package org.velreren.net.toolbox;

import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import org.velreren.net.HttpLog;

/**
 * Matches requests by host, an optional list of exact paths and a scheme mode.
 * schemeMode:
 * 0. scheme not specified -- match any scheme.
 * 1. http only
 * 2. https only
 */
public class RequestMatcher {
    public RequestMatcher() {
    }

    static final String HTTP = "http";
    static final String HTTPS = "https";
    public static final int MODE_ANY = 0;
    public static final int MODE_HTTP = 1;
    public static final int MODE_HTTPS = 2;
    /**
     * Keyed by the exact host string; a null host from Uri or Builder is a valid HashMap key.
     */
    HashMap<String, RequestItem> hostMap = new HashMap<>();

    private void buildBody(HashSet<String> container, RequestItem item, StringBuilder sb) {
        sb.append(item.host);
        int host_length = sb.length();
        if (item.pathList != null && !item.pathList.isEmpty()) {
            for (String path : item.pathList) {
                sb.setLength(host_length);
                sb.append(path);
                container.add(sb.toString());
            }
        }
    }

    public boolean containsHost(String host) {
        return hostMap.containsKey(host);
    }

    //returns the full urls of all registered hosts and paths.
    @Deprecated
    public HashSet<String> getAll() {
        StringBuilder sb = new StringBuilder();
        HashSet<String> result = new HashSet<>();

        for (Map.Entry<String, RequestItem> entry : hostMap.entrySet()) {
            RequestItem item = entry.getValue();
            if (item.schemeMode == MODE_HTTP) {
                sb.append(HTTP).append("://");
                buildBody(result, item, sb);
            } else if (item.schemeMode == MODE_HTTPS) {
                sb.append(HTTPS).append("://");
                buildBody(result, item, sb);
            } else {
                sb.append(HTTP).append("://");
                buildBody(result, item, sb);
                sb.setLength(0);
                sb.append(HTTPS).append("://");
                buildBody(result, item, sb);
            }
            sb.setLength(0);
        }
        return result;
    }

    /**
     * Only the incoming item's first path is checked, and modes are compared as ints, so an
     * incoming MODE_ANY matches only a MODE_ANY rule.
     */
    public boolean matches(RequestItem item) {
        RequestItem selfItem = hostMap.get(item.host);
        return selfItem != null && pathMatch(selfItem.pathList, item.getPath())
                && schemeMatch(selfItem.schemeMode, item.schemeMode);
    }

    /**
     * Null or empty strings are skipped. A scheme other than http or https throws when
     * HttpLog.DEBUG is set, and otherwise leaves the rule at MODE_ANY.
     */
    @Deprecated
    public void putAll(HashSet<String> exceptionUrls) {
        if (exceptionUrls != null && !exceptionUrls.isEmpty()) {
            for (String item : exceptionUrls) {
                if (item != null && item.length() > 0) {
                    Uri uri = Uri.parse(item);
                    // Each URL registers its host with one path; a URL with no path registers the
                    // host for any path.
                    Builder builder = new Builder().host(uri.getHost()).scheme(uri.getScheme());
                    String path = uri.getPath();
                    if (path != null && path.length() > 0) {
                        builder.addPath(path);
                    }
                    this.register(builder.build());
                }
            }
        }
    }

    /**
     * The passed item itself is stored, not a copy, and merging changes the stored item in place.
     */
    public RequestMatcher register(RequestItem item) {
        //no lock here, no concurrency write. ensure the matcher ready before use.
        RequestItem existItem = hostMap.get(item.host);
        if (existItem == null) {
            hostMap.put(item.host, item);
        } else {
            existItem.merge(item);
        }
        return this;
    }

    /**
     * A null uri gives false; a scheme other than http or https passes only a MODE_ANY rule.
     */
    public boolean matches(Uri uri) {
        boolean result = false;
        if (uri != null) {
            RequestItem item = hostMap.get(uri.getHost());
            if (item != null && pathMatch(item.pathList, uri.getPath())) {
                result = schemeMatch(item.schemeMode, uri.getScheme());
            }
        }
        return result;
    }

    /**
     * Checks the host only, ignoring paths and scheme.
     */
    public boolean matches(String host) {
        return hostMap.get(host) != null;
    }

    public boolean matches(String host, String path) {
        RequestItem item = hostMap.get(host);

        return item != null && pathMatch(item.pathList, path);
    }

    public boolean matches(String scheme, String host, String path) {
        RequestItem item = hostMap.get(host);

        return item != null && pathMatch(item.pathList, path) && schemeMatch(item.schemeMode, scheme);
    }

    /**
     * An empty list matches any path, null included. Otherwise the match is exact and
     * case-sensitive, so rule /a does not match /a/b.
     */
    private boolean pathMatch(LinkedList<String> pathList, String path) {
        if (pathList.isEmpty()) {
            return true;
        } else if (path == null || path.length() == 0) {
            return false;
        }

        for (String item : pathList) {
            if (path.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recognizes only the exact strings "http" and "https"; null or any other scheme matches only
     * MODE_ANY.
     */
    private boolean schemeMatch(int recordSchemeMode, String scheme) {
        if (recordSchemeMode == MODE_ANY) {
            return true;
        }
        if (HTTP.equals(scheme)) {
            return recordSchemeMode == MODE_HTTP;
        } else if (HTTPS.equals(scheme)) {
            return recordSchemeMode == MODE_HTTPS;
        }
        return false;
    }

    private boolean schemeMatch(int recordSchemeMode, int incomingSchemeMode) {
        if (recordSchemeMode == MODE_ANY) {
            return true;
        }
        return recordSchemeMode == incomingSchemeMode;
    }

    static class RequestItem {
        LinkedList<String> pathList = new LinkedList<>();
        String host;
        int schemeMode;

        /**
         * Only the first path, or null when the list is empty.
         */
        public String getPath() {
            return pathList.isEmpty() ? null : pathList.get(0);
        }

        /**
         * Differing modes widen to MODE_ANY: HTTP merged with HTTPS gives ANY, while HTTP merged
         * with HTTP stays HTTP.
         */
        public void merge(RequestItem item) {
            if (schemeMode != item.schemeMode && schemeMode != MODE_ANY) {
                schemeMode = MODE_ANY;
            }
            // An empty list matches any path on the host, so it stays empty, and an incoming
            // empty list empties this one.
            if (item.pathList.isEmpty()) {
                pathList.clear();
            } else if (!pathList.isEmpty()) {
                // Both lists non-empty: new paths are appended without duplicates, e.g. [/a]
                // merged with [/a, /b] gives [/a, /b].
                for (String p : item.pathList) {
                    if (!pathList.contains(p)) {
                        pathList.add(p);
                    }
                }
            }
        }
    }

    /**
     * Wraps one RequestItem with a null host, no paths and MODE_ANY. build returns that same
     * object, so later Builder calls change the built item.
     */
    public static class Builder {
        RequestItem item = new RequestItem();

        public Builder addPath(String path) {
            if (!item.pathList.contains(path)) {
                item.pathList.add(path);
            }
            return this;
        }

        public RequestItem build() {
            return item;
        }

        public Builder host(String host) {
            item.host = host;
            return this;
        }


        public Builder scheme(String scheme) {
            if (scheme == null || scheme.length() == 0) {
                item.schemeMode = MODE_ANY;
            } else if (scheme.equals(HTTP)) {
                item.schemeMode = MODE_HTTP;
            } else if (scheme.equals(HTTPS)) {
                item.schemeMode = MODE_HTTPS;
            } else {
                if (HttpLog.DEBUG) {
                    throw new IllegalStateException("unsupported scheme " + scheme + " when construct matcher");
                }
            }
            return this;
        }

        /**
         * Stores the mode without checking it against 0, 1 or 2.
         */
        public Builder scheme(int schemeMode) {
            item.schemeMode = schemeMode;
            return this;
        }
    }
}
