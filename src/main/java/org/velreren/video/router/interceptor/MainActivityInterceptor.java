/*
 * Adds new-task and clear-top flags to a route when its URL points at a main page, and never
 * blocks the route. isMainPageUrl first checks the URL prefix and then compares the parsed URI
 * path exactly against that prefix's path list. interceptor applies the flags only to a QYIntent
 * with a non-empty URL.
 */
package org.velreren.video.router.interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.video.router.intent.IIntent;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.IRouteInterceptor;

public class MainActivityInterceptor implements IRouteInterceptor {

    /**
     * URLs with this prefix are checked against MAIN_ROUTER_PATHS, and URLs with IQIYI_SCHEME
     * against MAIN_SCHEME_PATHS.
     */
    private static final String ROUTER_SCHEME = "iqiyi://router/";
    private static final String IQIYI_SCHEME = "iqiyi://mobile/";

    private static final String[] MAIN_SCHEME_PATHS = {"/home", "/mine", "/lehas", "/hotspot", "/vip"};
    /**
     * These entries have no leading slash, so the check below adds one before comparing.
     */
    private static final String[] MAIN_ROUTER_PATHS = {"main_page", "100_424", "100_302", "100_303", "100_601", "100_111", "100_112", "100_113", "100_203", "100_114", "100_304", "100_801"};

    private boolean isMainPageUrl(String url) {
        if (url.startsWith(IQIYI_SCHEME)) {
            Uri uri = Uri.parse(url);
            for (String path : MAIN_SCHEME_PATHS) {
                // Only the path is compared, so query and fragment do not matter. IQIYI_SCHEME +
                // "home?tab=1" has path "/home" and matches, while IQIYI_SCHEME + "home/detail"
                // does not.
                if (TextUtils.equals(path, uri.getPath())) {
                    return true;
                }
            }
        } else if (url.startsWith(ROUTER_SCHEME)) {
            Uri uri = Uri.parse(url);
            for (String path : MAIN_ROUTER_PATHS) {
                if (TextUtils.equals("/" + path, uri.getPath())) {
                    return true;
                }
            }
        }
        // Any other prefix is never a main page.
        return false;
    }

    @Override
    public boolean interceptor(Context context, IIntent qyIntent) {
        // Other IIntent types pass through unchanged.
        if (qyIntent instanceof QYIntent) {
            QYIntent intent = (QYIntent) qyIntent;
            String url = intent.getUrl();
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (isMainPageUrl(url)) {
                // The OR keeps whatever flags the intent already had.
                intent.withFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        // Returning false lets later interceptors run and the route continue.
        return false;
    }
}
