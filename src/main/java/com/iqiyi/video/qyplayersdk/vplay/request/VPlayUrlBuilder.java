/*
 * Builds the URL for the v_play_sys request from a VPlayParam passed as the first varargs object.
 * It starts from the interface scheme, host and fixed path, and optionally adds common parameters.
 * It then appends query parameters read from the param, shared preferences, codec status and
 * player strategy. Finally a LinkInfo, when present, may replace path, scheme or host and add
 * extra parameters.
 */
package com.iqiyi.video.qyplayersdk.vplay.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.util.UrlParamBuilder;
import com.iqiyi.video.qyplayersdk.vplay.MemoryInfoRequest;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.CodecInfoParser;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.UrlParamUtils2;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.PlatformUtil;

final class VPlayUrlBuilder extends MemoryInfoRequest {

    /**
     * May be null; in that case the built URL is returned without overrides.
     */
    private LinkInfo requestConfig;

    VPlayUrlBuilder(Context context, LinkInfo requestConfig) {
        super(context);
        this.requestConfig = requestConfig;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // An empty string is returned instead of a URL when the argument check fails or the first
        // object is not a VPlayParam.
        if (StringUtils.isEmptyArray(objects, 1) || !(objects[0] instanceof VPlayParam)) {
            return "";
        }

        VPlayParam param = (VPlayParam) objects[0];

        StringBuilder sb = new StringBuilder();

        String requestUrl = URLConstants.getIface2Scheme() + "://" + URLConstants.getIface2Host() + "/video/3.0/v_play_sys";

        boolean needCommonParam = param.isNeedCommonParam();
        // With common parameters, the base URL already carries a query string, so the '&'
        // separators below join it correctly. Without them, a '?' is appended after the path to
        // start the query.
        if (needCommonParam) {
            String commonParamUrl = UrlParamBuilder.buildUrl(requestUrl, context, param.getPassportAdapter());
            sb.append(commonParamUrl);
        } else {
            sb.append(requestUrl).append('?');
        }

        String tvId = param.getTvId();
        String albumId = param.getAlbumId();
        String contentType = param.getContentType();
        String h5Url = param.getH5Url();

        // Null album and tv ids are sent as empty values, so both keys are always present.
        sb.append('&').append("album_id").append('=').append(albumId == null ? "" : albumId);
        sb.append('&').append("tv_id").append('=').append(tvId == null ? "" : tvId);
        sb.append('&').append("play_retry").append('=').append(0);
        sb.append('&').append("content_type").append('=').append(contentType);
        sb.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
        sb.append('&').append("net_ip").append('=').append(SharedPreferencesFactory.get(PlayerSettings.appContext, "PPS_IP_MESSAGE", ""));
        // ctl_dubi is 0 when the codec runtime status has dolbyShow equal to 1, and 2 for any
        // other value.
        sb.append('&').append("ctl_dubi").append('=').append(DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1 ? 0 : 2);
        sb.append('&').append("src").append('=').append(PlayerStrategy.getInstance().getIQIYIClientType().getValue());
        sb.append('&').append("res_type").append('=').append(0);
        // Falls back to 0 when no current rate type is stored.
        sb.append('&').append("res_usr").append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));
        sb.append('&').append("res_support").append('=').append(1).append(",").append(32).append(",").append(2);
        sb.append('&').append("qdv").append('=').append("1");
        // h5_url is added only when the param has a non-empty value, after passing it through
        // StringUtils.encoding.
        if (!StringUtils.isEmpty(h5Url)) {
            h5Url = StringUtils.encoding(h5Url);
            sb.append('&').append("h5_url").append('=').append(h5Url);
        }
        String hevcBids = CodecInfoParser.getHevcBids();
        // rate is sent only when the codec parser returns a non-empty HEVC bid string.
        if (!TextUtils.isEmpty(hevcBids)) {
            sb.append('&').append("rate").append('=').append(hevcBids);
        }

        String url = sb.toString();

        // Optional override of path, scheme, host and extra query parameters
        if (requestConfig != null) {
            // Reparses the finished string so single URL parts can be swapped while the query
            // built above is kept; each override applies only when its value is non-empty.
            Uri.Builder builder = Uri.parse(sb.toString()).buildUpon();
            if (!TextUtils.isEmpty(requestConfig.getPath())) {
                builder.path(requestConfig.getPath());
            }
            if (!TextUtils.isEmpty(requestConfig.getScheme())) {
                builder.scheme(requestConfig.getScheme());
            }
            if (!TextUtils.isEmpty(requestConfig.getHost())) {
                // authority replaces the host together with any port of the original URL.
                builder.authority(requestConfig.getHost());
            }
            url = builder.toString();
            // Extra parameters are appended after all the others, on the possibly overridden URL.
            if (requestConfig.getQueryParams() != null) {
                url = UrlParamUtils2.appendParams(url, requestConfig.getQueryParams());
            }
        }

        return url;
    }
}
