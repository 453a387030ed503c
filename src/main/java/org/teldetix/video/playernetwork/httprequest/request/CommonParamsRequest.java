/*
 * Adds four shared query parameters (errmsg_v, app_k, app_v and lang) to the stored url. Each one
 * is appended only when the url does not already carry that key. If parsing or building throws,
 * the stored url is returned unchanged.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import android.content.Context;
import android.net.Uri;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

public class CommonParamsRequest extends PlayerRequest {

    private long errmsgVersion;

    private String url;

    public CommonParamsRequest(long errmsgVersion, String url) {
        this.errmsgVersion = errmsgVersion;
        this.url = url;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // The long version is turned into text here because appendQueryParameter takes strings;
        // for example, 12 becomes "12".
        String serverErrmsgVersion = errmsgVersion + "";
        String appK = QyContext.getAppChannelKey();
        String appV = QyContext.getClientVersion(context);
        String lang = ModeContext.getSysLangString();
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // Values already in the url win over the computed ones. For a url ending in ?lang=en
            // the lang step is skipped, so the key never appears twice.
            if (uri.getQueryParameter("errmsg_v") == null) {
                builder.appendQueryParameter("errmsg_v", serverErrmsgVersion);
            }

            if (uri.getQueryParameter("app_k") == null) {
                builder.appendQueryParameter("app_k", appK);
            }

            if (uri.getQueryParameter("app_v") == null) {
                builder.appendQueryParameter("app_v", appV);
            }

            if (uri.getQueryParameter("lang") == null) {
                builder.appendQueryParameter("lang", lang);
            }

            // The builder keeps the original path and query and adds only the missing pairs after
            // them.
            return builder.toString();
        } catch (Exception e) {
            return url;
        }
    }
}
