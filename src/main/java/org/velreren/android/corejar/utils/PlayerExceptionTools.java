/*
 * Forwards player exception reports and numeric stats to one statically held StatisticsAdapter.
 * setPlayerBizExceptionWrapper must be called first; until then both report overloads do nothing,
 * and reports made before that call are not kept.
 */
package org.velreren.android.corejar.utils;

import com.iqiyi.video.qyplayersdk.adapter.StatisticsAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayerExceptionTools {
    public static final int LEVEL_BLOCK = 0;
    public static final int LEVEL_CRITICAL = 1;
    public static final int LEVEL_MAJOR = 2;
    public static final int LEVEL_NORMAL = 4;
    public static final int LEVEL_TIP = 5;
    public static final int LEVEL_WARNING = 3;
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_DRM_BIGCORE = "drm_bigcore";
    public static final String TYPE_DRM_DOWNLOAD_FAILURE = "drm_download_bigcore_failure";
    public static final String TYPE_DRM_DOWNLOAD_SUCCESS = "drm_download_bigcore_success";
    public static final String TYPE_DRM_SIMPLE_BIGCORE = "drm_simple_bigcore";
    public static final String TYPE_RELEASE = "release";
    private static StatisticsAdapter sPlayerBizExceptionWrapper;

    /**
     * Kept only in source, so it marks the level parameters for readers and tools but has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {
    }

    /**
     * Sends an event with no numeric value through sendPlayerEvent, while the float overload below
     * goes to sendPlayerStat instead.
     */
    public static void report(@LevelDef int level, String type, String detail) {
        if (sPlayerBizExceptionWrapper != null) {
            sPlayerBizExceptionWrapper.sendPlayerEvent(level, type, detail);
        }
    }

    /**
     * A null argument is ignored, so once an adapter is set it can be replaced but never cleared.
     */
    public static void setPlayerBizExceptionWrapper(StatisticsAdapter iPlayerBizExceptionWrapper) {
        if (iPlayerBizExceptionWrapper != null) {
            sPlayerBizExceptionWrapper = iPlayerBizExceptionWrapper;
        }
    }

    public static void report(@LevelDef int level, float value, String type, String detail) {
        if (sPlayerBizExceptionWrapper != null) {
            sPlayerBizExceptionWrapper.sendPlayerStat(level, value, type, detail);
        }
    }
}
