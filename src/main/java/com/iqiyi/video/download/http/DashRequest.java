package com.iqiyi.video.download.http;

import android.content.Context;
import android.net.Uri;

import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

/**
 * The dash request of a download: the streams (video, audio by language lid, subtitles) of an
 * episode at a rate, with its DRM and member business, asked of the play API (URLConstants: on this
 * machine the local play-info server). Params: album id, tv id, rate, the size a retry gives.
 */
public class DashRequest extends IfaceTask {

    public String lid;
    public String cf;
    public String ct;
    public String resType;
    public int drmType;
    public int drmVersion;
    public boolean isDrmqV31;
    public boolean isVipBiz;
    private final String features;

    public DashRequest(String features) {
        this.features = features == null ? "" : features;
    }

    @Override
    protected String getUrl(Context context, Object... params) {
        Uri.Builder builder = Uri.parse(URLConstants.IFACE2_URL).buildUpon().appendEncodedPath("video/3.0/dash")
                .appendQueryParameter("aid", param(params, 0))
                .appendQueryParameter("tvid", param(params, 1))
                .appendQueryParameter("res_type", resType == null ? param(params, 2) : resType)
                .appendQueryParameter("size", param(params, 3))
                .appendQueryParameter("lid", lid == null ? "" : lid)
                .appendQueryParameter("cf", cf == null ? "" : cf)
                .appendQueryParameter("ct", ct == null ? "" : ct)
                .appendQueryParameter("drm_type", String.valueOf(drmType))
                .appendQueryParameter("drm_ver", String.valueOf(isDrmqV31 ? 31 : drmVersion))
                .appendQueryParameter("vip_biz", isVipBiz ? "1" : "0")
                .appendQueryParameter(QYID, QyContext.getQiyiId(context));
        if (!features.isEmpty()) {
            builder.appendQueryParameter("vps", features);
        }
        return builder.build().toString();
    }

    private static String param(Object[] params, int index) {
        return params != null && params.length > index && params[index] != null ? params[index].toString() : "";
    }
}
