package org.velreren.video.router.intent;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * A route request built from its URL (a scheme such as iqiyi://router/..., or registry JSON).
 * Host and path are read from the URL as it stands.
 */
public class BaseIntent implements IIntent {

    private final String mUrl;

    public BaseIntent(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public String getHost() {
        return TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
    }

    /**
     * @return the URL's path segments; empty when the URL is empty
     */
    public List<String> getPath() {
        if (TextUtils.isEmpty(mUrl)) {
            return Collections.emptyList();
        }
        return Uri.parse(mUrl).getPathSegments();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mUrl + "}";
    }
}
