/*
 * Builds a route URI string by chaining calls on one Uri.Builder. Each setter returns this, and
 * build renders the current state without resetting it, so later calls keep accumulating.
 */
package org.velreren.video.router.builder;

import android.net.Uri;

public class BaseRouteRuleBuilder implements IRouteRuleBuilder {

    Uri.Builder builder = new Uri.Builder();

    @Override
    public IRouteRuleBuilder addPathSegment(String pathSegment) {
        builder.appendPath(pathSegment);
        return this;
    }

    @Override
    public IRouteRuleBuilder addQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public String build() {
        return builder.build().toString();
    }

    @Override
    public IRouteRuleBuilder setHost(String host) {
        builder.authority(host);
        return this;
    }

    @Override
    public IRouteRuleBuilder setPath(String path) {
        // Replaces the whole path, so calling it after addPathSegment discards the segments
        // already appended.
        builder.path(path);
        return this;
    }

    @Override
    public IRouteRuleBuilder setScheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }
}
