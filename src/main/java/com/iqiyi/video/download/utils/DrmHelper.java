package com.iqiyi.video.download.utils;

/** The DRM parts of the play features (vps) a protected download asks for. */
public class DrmHelper {

    /** Appends the DRM type and version the download needs (nothing for an unprotected one). */
    public static void appendDrmParam(StringBuilder features, int drmType, int drmVersion, boolean isDrmqV31) {
        if (drmType <= 0) {
            return;
        }
        if (features.length() > 0) {
            features.append('&');
        }
        features.append("drm_type=").append(drmType).append("&drm_ver=").append(isDrmqV31 ? 31 : drmVersion);
    }

    public static String buildVpsParam(String features) {
        return features == null ? "" : features;
    }
}
