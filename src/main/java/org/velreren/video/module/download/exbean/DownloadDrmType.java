/*
 * Integer codes for download DRM kinds, plus a helper that packs several kinds into one bit mask.
 * The helper gives each kind its own bit so a set of supported kinds fits in one int.
 */
package org.velreren.video.module.download.exbean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DownloadDrmType {

    public static final int UNSPECIFIC = -999;
    public static final int UNKNOWN = -1;
    /**
     * 表明该下载视频不需要DRM保护
     */
    public static final int NONE = 1;
    /**
     * FMS DRM version
     */
    public static final int FMS_DRM = 2;
    /**
     * InterTrust Drm version
     */
    public static final int INTER_TRUST_DRM = 3;
    /**
     * Vcinema Drm
     */
    public static final int VCINEMA_DRM = 4;
    /**
     * iQIYI-China Drm
     */
    public static final int IQIYI_CHINA_DRM = 5;
    /**
     * Irdeto Drm
     */
    public static final int IRDETO_DRM = 6;

    /**
     * Widevine Drm
     */
    public static final int WIDEVINE_DRM = 7;

    /**
     * playready drm
     */
    public static final int PLAYREADY_DRM = 8;

    /**
     * fairplay drm
     */
    public static final int FAIRPLAY_DRM = 9;


    @Retention(RetentionPolicy.SOURCE)
    public @interface DrmType {

    }

    /**
     * Each type t of 1 or more sets bit t-1, so makeDrmVersion(NONE, WIDEVINE_DRM) gives 1 | 64 =
     * 65. Null or empty input returns 0.
     */
    public static int makeDrmVersion(int... types) {
        int drmVersion = 0;
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                int drmType = types[i];
                int drmShiftBits = drmType - 1;
                // UNKNOWN (-1) and UNSPECIFIC (-999) give negative shifts and are skipped, so they
                // add no bits.
                if (drmShiftBits >= 0) {
                    // OR makes repeated types harmless, since makeDrmVersion(2, 2) still returns
                    // 2.
                    drmVersion |= (1 << drmShiftBits);
                }
            }
        }
        return drmVersion;
    }
}
