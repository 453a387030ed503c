package org.velreren.video.router.builder;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the rule of an activity route (scheme://host/path...). A rule in the route table is
 * valid when it has a scheme, a host and at least one path segment.
 */
public class ActivityRouteRuleBuilder extends BaseRouteRuleBuilder {

    public static boolean isActivityRuleValide(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return false;
        }
        Uri uri = Uri.parse(rule);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && !uri.getPathSegments().isEmpty();
    }
}
