package org.velreren.net.toolbox;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * The URL with each parameter's value set: a parameter already in the query gets the new value,
     * the others are appended in the map's order. Values go in as given (not encoded).
     */
    public static String appendOrReplaceUrlParameter(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        String result = url;
        StringBuilder appended = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || key.length() == 0 || value == null) {
                continue;
            }
            Matcher matcher = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(result);
            if (matcher.find()) {
                result = matcher.replaceAll("$1" + Matcher.quoteReplacement(value));
            } else {
                appended.append(key).append('=').append(value).append('&');
            }
        }
        if (appended.length() == 0) {
            return result;
        }
        appended.setLength(appended.length() - 1);
        int fragment = result.indexOf('#');
        String tail = fragment >= 0 ? result.substring(fragment) : "";
        String head = fragment >= 0 ? result.substring(0, fragment) : result;
        if (head.indexOf('?') < 0) {
            head = head + "?";
        } else if (!head.endsWith("?") && !head.endsWith("&")) {
            head = head + "&";
        }
        return head + appended + tail;
    }

    /**
     * The URL with the try's count and serial number in the common parameters it carries: req_times
     * becomes the try's number (the retry count plus one), req_sn the try's time in ms. A URL without
     * them stays as it is. The nano time is kept by the performance record only.
     */
    public static String modifyUri(String url, int retryCount, long timestamp, long nano) {
        if (url == null || url.indexOf('?') < 0) {
            return url;
        }
        String result = url;
        Matcher times = Pattern.compile("([?&]req_times=)[^&#]*").matcher(result);
        if (times.find()) {
            result = times.replaceAll("$1" + (retryCount + 1));
        }
        Matcher sn = Pattern.compile("([?&]req_sn=)[^&#]*").matcher(result);
        if (sn.find()) {
            result = sn.replaceAll("$1" + timestamp);
        }
        return result;
    }
}
