package com.iqiyi.video.download.vps;

import android.text.TextUtils;

import com.iqiyi.video.download.http.DashRequest;
import com.iqiyi.video.download.info.VideoInfo;

/**
 * The play features (vps) the download requests ask the play API for: the codecs and formats this
 * device plays. Without the native core only plain H.264 MP4 plays here, so no extra feature is
 * asked for.
 */
public class VpsParamManager {

    private static final VpsParamManager INSTANCE = new VpsParamManager();

    public static VpsParamManager getInstance() {
        return INSTANCE;
    }

    public String getVpsParam() {
        return "";
    }

    /** Whether the episode can download through the native core with these features (its vid known, features asked). */
    public boolean checkVpsParam(VideoInfo info) {
        return info != null && !TextUtils.isEmpty(info.vid) && !TextUtils.isEmpty(getVpsParam());
    }

    /** A dash request asking for this device's features. */
    public DashRequest getRequest() {
        return new DashRequest(getVpsParam());
    }

    /** The features asked are the device's whatever the network: nothing changes on mobile data. */
    public void applyVpsOnMobile(android.content.Context context) {
    }

    public void applyVpsOnWifi(android.content.Context context) {
    }

    /** Storage removed: no features are kept (none are here). */
    public void clearVps(android.content.Context context) {
    }
}
