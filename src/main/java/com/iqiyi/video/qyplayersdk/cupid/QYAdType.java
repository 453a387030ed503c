/*
 * Maps integer ad type codes to readable constant names, and declares a source-only ADType
 * annotation.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QYAdType {

    /**
     * Every case returns, so the default's position in the middle does not matter. Only unlisted
     * codes reach it: for example 1, 11 and 14 all return AD_UNKNOWN, while 0 returns AD_PRE and
     * -2 returns AD_SLOT_TIP.
     */
    public static String typeToString(int type) {
        switch(type) {
            case -2:
                return "AD_SLOT_TIP";
            case 0:
                return "AD_PRE";
            default:
                return "AD_UNKNOWN";
            case 2:
                return "AD_MID";
            case 3:
                return "AD_MRAID";
            case 4:
                return "AD_POST";
            case 5:
                return "AD_PHOTO_PREVIOUSLY";
            case 10:
                return "AD_CORNER";
            case 12:
                return "AD_PRE_DOWNLOAD_APP";
            case 13:
                return "AD_APP_RELATED";
            case 15:
                return "AD_BANNER";
            case 16:
                return "AD_MOVIE_TICKET";
            case 17:
                return "AD_VIEW_POINT";
            case 18:
                return "AD_QY_LIVE";
            case 19:
                return "AD_READ";
            case 20:
                return "AD_RENDER";
            case 21:
                return "AD_COMMON_OVERLAY";
            case 22:
                return "AD_COMMON_PAUSE";
            case 23:
                return "AD_DEFINITION_RATE";
            case 24:
                return "AD_RELATED_IMAGE";
            case 25:
                return "AD_BANNER_CACHE_AD";
            case 27:
                return "AD_BANNER_EPISODE_AD";
            case 32:
                return "AD_WHOLE_CORNER_AD";
            case 33:
                return "AD_TYPE_BARRAGE";
            case 37:
                return "AD_VIDEO_RELATED";
        }
    }

    /**
     * Source-retained and without members, so it marks type parameters only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }
}
