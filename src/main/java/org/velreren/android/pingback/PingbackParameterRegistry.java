/*
 * Maps URLs to parameter appenders in a process-wide singleton. stripUrl reduces each URL to its
 * path, removing scheme, host and query, before storing or looking it up, so all URLs with the
 * same path share one appender. The empty key holds the default appender, used when no path
 * matches. The registry also holds a separately registered network-security appender and the
 * default pingback URL.
 */
package org.velreren.android.pingback;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * Pingback parameter appender registry by URL
 */
public class PingbackParameterRegistry {

    private static final String EMPTY_KEY = "";

    private static volatile PingbackParameterRegistry mInstance;

    public static PingbackParameterRegistry getInstance() {
        if (mInstance == null) {
            synchronized (PingbackParameterRegistry.class) {
                if (mInstance == null) {
                    mInstance = new PingbackParameterRegistry();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keys are stripped paths, with "" as the key of the default appender.
     */
    private final Map<String, PingbackParameterAppender> mRegistry = new HashMap<>(4);
    private PingbackParameterAppender mNetworkSecurityParameterAppender;
    private String mDefaultPingbackUrl = null;

    public void clear() {
        mRegistry.clear();
    }

    /**
     * Get a common pingback parameter generator for the URL.
     *
     * @param url Can be null or empty. When null or empty, the default generator is returned.
     * @return A common pingback parameter generator
     */
    @Nullable
    PingbackParameterAppender getCommonParameter(String url) {
        // An unknown or empty path falls back to the default entry, which is null if
        // registerDefaultCommonParameterAppender was never called.
        url = stripUrl(url);
        if (TextUtils.isEmpty(url) || !mRegistry.containsKey(url)) {
            url = EMPTY_KEY;
        }

        return mRegistry.get(url);
    }

    String getDefaultPingbackUrl() {
        // Debug mode throws when no default URL was registered. Otherwise a built-in URL is stored
        // and returned from then on.
        if (TextUtils.isEmpty(mDefaultPingbackUrl)) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Pingback Default url not set!");
            }

            mDefaultPingbackUrl = "http://pingback.example/v5/alt/act";
        }

        return mDefaultPingbackUrl;
    }

    @Nullable
    public PingbackParameterAppender getNetworkSecurityParameterAppender() {
        return mNetworkSecurityParameterAppender;
    }

    public void registerCommonParameterAppender(String urlTemplate, PingbackParameterAppender context) {
        // Empty templates and null appenders are ignored, because an empty template would strip to
        // "" and overwrite the default slot.
        if (!TextUtils.isEmpty(urlTemplate) && context != null) {
            mRegistry.put(stripUrl(urlTemplate), context);
        }
    }

    public void registerDefaultCommonParameterAppender(PingbackParameterAppender context) {
        mRegistry.put(EMPTY_KEY, context);
    }

    public void registerDefaultUrl(String url) {
        mDefaultPingbackUrl = url;
    }

    public void registerNetworkSecurityParameterAppender(PingbackParameterAppender context) {
        mNetworkSecurityParameterAppender = context;
    }

    @VisibleForTesting
    String stripUrl(String url) {
        // Fix to <empty> for empty or null url.
        if (TextUtils.isEmpty(url)) {
            return EMPTY_KEY;
        }

        int startIndex = url.indexOf("://");
        if (startIndex < 0) {
            startIndex = 0;
        } else {
            // Skip "://"
            startIndex += 3;
        }

        final int len = url.length();
        final int end = url.indexOf('/', startIndex);
        if (end < 0 || end == len - 1) // A pure host address.
        {
            return String.valueOf('/');
        } else {
            final int quesIndex = url.indexOf('?', startIndex);
            final int stop = quesIndex < 0 ? len : quesIndex;
            return stop <= end + 1 ? String.valueOf('/') : url.substring(end, stop);
        }
    }

}
