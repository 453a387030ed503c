/*
 * Builds the GET URL for the v_play endpoint. buildRequestUrl reads a VPlayParam from its first
 * argument and starts from the endpoint, with or without common parameters. It then appends
 * device, player, user and content fields as '&'-joined pairs. When a LinkInfo was given at
 * construction, it rewrites the scheme, host and path and appends that config's extra query
 * parameters. Device memory comes from the MemoryInfoRequest base class through getTotalMemoryMb.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;
import com.iqiyi.video.qyplayersdk.util.PlayerDeviceUtils;
import com.iqiyi.video.qyplayersdk.util.UrlParamBuilder;
import com.iqiyi.video.qyplayersdk.vplay.MemoryInfoRequest;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.CpuAbiUtils;
import com.velreren.baselib.utils.display.ScreenUtils2;

import org.teldetix.video.constants.PlayerKeyConfig;
import org.teldetix.video.mode.CodecInfoParser;
import org.teldetix.video.playernetwork.httprequest.UrlParamUtils2;
import org.velreren.context.constants.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

final class BigCoreVPlayRequest extends MemoryInfoRequest {

    /**
     * Optional link override; when it is null the built URL is returned unchanged.
     */
    private LinkInfo config;

    BigCoreVPlayRequest(Context context, LinkInfo config) {
        super(context);

        this.config = config;
    }

    @Override
    public String buildRequestUrl(@NonNull Context context, Object... params) {
        // Returns an empty URL unless params passes the isEmptyArray check and params[0] is a
        // VPlayParam; in that case setCallbackOnWorkThread is never called.
        if (StringUtils.isEmptyArray(params, 1) || !(params[0] instanceof VPlayParam))
            return "";
        setCallbackOnWorkThread(true);

        VPlayParam vPlayParams = (VPlayParam) params[0];

        // The base URL has no query string of its own, yet every parameter is appended with a
        // leading '&', so the query start comes from UrlParamBuilder.buildUrl or, without common
        // parameters, from an added '?'.
        StringBuffer playURLBuffer = new StringBuffer(1500);
        if (vPlayParams.isNeedCommonParam()) {
            playURLBuffer.append(UrlParamBuilder.buildUrl(
                    URLConstants.getIface2Scheme() + "://" + URLConstants.getIface2Host() + "/video/3.0/v_play",
                    context,
                    vPlayParams.getPassportAdapter()));
        } else {
            playURLBuffer.append(URLConstants.getIface2Scheme() + "://" + URLConstants.getIface2Host() + "/video/3.0/v_play?");
        }

        // Appended later as content_type; a null value would be written as the text "null", since
        // StringBuffer.append(String) does that.
        String colorFormat = vPlayParams.getContentType();
        String tv_id = vPlayParams.getTvId();
        String albumId = vPlayParams.getAlbumId();
        String h5_url = vPlayParams.getH5Url();
        String rpage = vPlayParams.getRpage();
        // An empty rpage is filled from the current orientation: landscape gives full_ply,
        // portrait gives half_ply.
        if (TextUtils.isEmpty(rpage)) {
            if (ScreenUtils2.isLandscape(QyContext.getAppContext())) {
                rpage = "full_ply";
            } else {
                rpage = "half_ply";
            }
        }
        String block = vPlayParams.getBlock();
        // An empty block falls back to bofangqi1.
        if(TextUtils.isEmpty(block)) {
            block = "bofangqi1";
        }
        // s2 has no default, so null is appended as "null".
        String s2 =  vPlayParams.getS2();
        String userId = "";
        // userId stays empty without a passport adapter.
        if (vPlayParams.getPassportAdapter() != null) {
            userId = vPlayParams.getPassportAdapter().getUserId();
        }
        // 0: default, 2: armv7, 1: 64-bit library on a 64-bit CPU
        int abiFilter = 0;
        // The 64-bit check runs last and wins: with both strategies on and a 64-bit CPU, abiFilter
        // ends as 1, not 2.
        if (PlayerStrategy.getInstance().isUseArmV7()) {
            abiFilter = 2;
        }
        if (CpuAbiUtils.isCpu64Bit(context) && PlayerStrategy.getInstance().isUse64bitLib()) {
            abiFilter = 1;
        }

        playURLBuffer.append('&');
        playURLBuffer.append("app_p");
        playURLBuffer.append('=');
        playURLBuffer.append(PlayerDeviceUtils.isPad() ? "gpad" : "gphone");

        playURLBuffer.append('&');
        playURLBuffer.append("album_id");
        playURLBuffer.append('=');
        // A null album or tv id is sent as an empty value instead of "null"; the same holds for
        // tv_id below.
        playURLBuffer.append(albumId == null ? "" : albumId);

        playURLBuffer.append('&');
        playURLBuffer.append("tv_id");
        playURLBuffer.append('=');
        playURLBuffer.append(tv_id == null ? "" : tv_id);


        playURLBuffer.append('&');
        playURLBuffer.append("play_retry");
        playURLBuffer.append('=');
        playURLBuffer.append(0);

        playURLBuffer.append('&');
        playURLBuffer.append("content_type");
        playURLBuffer.append('=');
        playURLBuffer.append(colorFormat);

        playURLBuffer.append('&');
        playURLBuffer.append("secure_p");
        playURLBuffer.append('=');
        playURLBuffer.append(PlatformUtil.getPlatFormType(context));

        playURLBuffer.append('&');
        playURLBuffer.append("play_res");
        playURLBuffer.append('=');
        // Saved user rate type, 0 when nothing has been stored.
        int rateType = SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0);
        playURLBuffer.append(rateType);

        playURLBuffer.append('&');
        playURLBuffer.append("play_core");
        playURLBuffer.append('=');
        playURLBuffer.append(1);

        playURLBuffer.append('&');
        playURLBuffer.append("sdk_v");
        playURLBuffer.append('=');
        playURLBuffer.append(PlayerKeyConfig.keyCode);

        playURLBuffer.append('&');
        playURLBuffer.append("abiFilter");
        playURLBuffer.append('=');
        playURLBuffer.append(abiFilter);

        playURLBuffer.append('&');
        playURLBuffer.append("sdk_build");
        playURLBuffer.append('=');
        playURLBuffer.append("552.0.1125");

        playURLBuffer.append('&');
        playURLBuffer.append("sdk_ctrl_v");
        playURLBuffer.append('=');
        playURLBuffer.append("11.2.5");

        playURLBuffer.append('&');
        playURLBuffer.append("dev_mem");
        playURLBuffer.append('=');
        // Total device memory in MB, supplied by the MemoryInfoRequest base class.
        playURLBuffer.append(getTotalMemoryMb());

        playURLBuffer.append('&');
        playURLBuffer.append("net_ip");
        playURLBuffer.append('=');
        // Stored IP value from shared preferences, empty when none was saved.
        playURLBuffer.append(SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", ""));

        playURLBuffer.append('&');
        playURLBuffer.append("ctl_dubi");
        playURLBuffer.append('=');
        // Sends 0 when the codec runtime status has dolbyShow equal to 1, otherwise 2.
        playURLBuffer.append(DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 1 ? 0 : 2);

        playURLBuffer.append('&');
        playURLBuffer.append("src");
        playURLBuffer.append('=');
        playURLBuffer.append(PlayerStrategy.getInstance().getIQIYIClientType().getValue());

        playURLBuffer.append('&');
        playURLBuffer.append("rpage");
        playURLBuffer.append('=');
        playURLBuffer.append(rpage);

        playURLBuffer.append('&');
        playURLBuffer.append("block");
        playURLBuffer.append('=');
        playURLBuffer.append(block);

        playURLBuffer.append('&');
        playURLBuffer.append("s2");
        playURLBuffer.append('=');
        playURLBuffer.append(s2);

        playURLBuffer.append('&');
        playURLBuffer.append("uid");
        playURLBuffer.append('=');
        playURLBuffer.append(userId);

        playURLBuffer.append('&');
        playURLBuffer.append("version");
        playURLBuffer.append('=');
        playURLBuffer.append(QyContext.getClientVersion(QyContext.getAppContext()));

        // Added only when non-empty; the value is encoded so that characters of the nested URL
        // such as '&' or '?' do not break this query string.
        if (!StringUtils.isEmpty(h5_url)) {
            String h5Url = StringUtils.encode(h5_url);
            playURLBuffer.append('&');
            playURLBuffer.append("h5_url");
            playURLBuffer.append('=');
            playURLBuffer.append(h5Url);
        }

        playURLBuffer.append('&');
        playURLBuffer.append("adid");
        playURLBuffer.append('=');
        playURLBuffer.append(vPlayParams.getAdId());

        // rate is sent only when getHevcBids returns non-empty text.
        String rate = CodecInfoParser.getHevcBids();
        if (!TextUtils.isEmpty(rate)) {
            playURLBuffer.append('&');
            playURLBuffer.append("rate");
            playURLBuffer.append('=');
            playURLBuffer.append(rate);
        }

        String requestUrl = playURLBuffer.toString();

        // A given link config overrides path, scheme and host and adds its own query parameters
        if (config != null) {
            // buildUpon keeps the existing query, so every appended parameter survives the
            // rewrite.
            Uri uri = Uri.parse(playURLBuffer.toString());
            Uri.Builder builder = uri.buildUpon();
            // Each part is replaced only when the config gives a non-empty value; for example, a
            // config with just a host keeps the default scheme and path.
            if (!TextUtils.isEmpty(config.getPath())) {
                builder.path(config.getPath());
            }
            if (!TextUtils.isEmpty(config.getScheme())) {
                builder.scheme(config.getScheme());
            }
            if (!TextUtils.isEmpty(config.getHost())) {
                // authority replaces host and port together.
                builder.authority(config.getHost());
            }
            requestUrl = builder.toString();
            if (config.getQueryParams() != null) {
                // The config's own parameters are appended after the rebuild, following the
                // generated ones.
                requestUrl = UrlParamUtils2.appendParams(requestUrl, config.getQueryParams());
            }
        }

        // The URL is logged only in debug mode, so release builds skip this string concatenation.
        if(DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_V_PLAY", "BigCoreVPlayRequest; url len = ", requestUrl.length(), ", url = " + requestUrl);
        }
        return requestUrl;
    }
}
