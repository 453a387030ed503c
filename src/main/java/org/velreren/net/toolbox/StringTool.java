package org.velreren.net.toolbox;

import okhttp3.Call;
import okhttp3.Protocol;

/**
 * Text forms of OkHttp objects for the network library's listeners.
 */
public final class StringTool {
    private StringTool() {
    }

    /**
     * The call's URL, "" without a call.
     */
    public static String getUrl(Call call) {
        if (call == null || call.request() == null) {
            return "";
        }
        return call.request().url().toString();
    }

    /**
     * The protocol's name ("http/1.1", "h2"...), "" when none was agreed.
     */
    public static String getProtocol(Protocol protocol) {
        return protocol == null ? "" : protocol.toString();
    }

    /**
     * The URL without its query and fragment ("" without a URL), as statistics report it.
     */
    public static String getUrlWithoutParam(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
