/*
 * Holds shared constants and small value types for the player's ad handling: string position keys,
 * numeric ad-type codes, ad player ids, failure codes and status enums. CuePointStatus and
 * DeliverObj are immutable holders whose fields are set once in their constructors. getADPlayerId
 * picks the ad player id at run time from the app key, with a fixed literal as the fallback.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

public class ADConstants {
    public static final String AD_APK_TRANSFER = "exappop";
    public static final String AD_BEFORE_VIDEO = "ad_before_video";
    public static final String AD_FOCUS_PICTURE = "ad_focus_picture";
    public static final String AD_INSERTED_VIDEO = "ad_inserted_video";
    public static final String AD_MIXAD = "mixad";
    public static final String AD_OUTSEARCH = "outsearch";
    public static final String AD_PASUE = "ad_pasue";
    public static final String AD_PLAYER_TAB = "ad_player_tab";
    public static final String AD_SUBSCRIPT = "ad_subscript";
    /**
     * ALL_AD, PRE_AD and MID_AD form the consecutive run 8800, 8801 and 8802, so a new ad-type
     * code placed inside that run would collide with one of them.
     */
    public static final int ALL_AD = 8800;
    public static final int MID_AD = 8802;
    public static final String PAD_QY_AD_PLAYER_ID = "qc_100001_100149";
    public static final String PPS_AD_PLAYER_ID_H = "qc_105000_100299";
    public static final String PPS_AD_PLAYER_ID_L = "qc_100001_100134";
    public static final int PRE_AD = 8801;
    public static final String QY_AD_PLAYER_ID = "qc_100001_100086";
    public static final String TOUTIAO_PAD_PLAYER_ID = "qc_105174_100752";
    public static final String TOUTIAO_PLAYER_ID = "qc_105174_100750";

    public enum AD_DELIVER_TYPE {
        SUCCESS,
        FAIL,
        ONERROR,
        ONCREATIVE,
        ONSTART,
        ONCLICK,
        SENDPINGBACK
    }

    public enum CommonOverLayADShowStatus {
        COMMON_OVERLAY_DEFAULT,
        COMMON_OVERLAY_INIT,
        COMMON_OVERLAY_SHOW,
        COMMON_OVERLAY_HIDDEN_TIMING,
        COMMON_OVERLAY_HIDDEN_STOP_TIMING,
        COMMON_OVERLAY_DESTROY
    }

    public enum CuePointShowStatus {
        CUE_DEFAUT,
        CUE_INIT,
        CUE_SHOW,
        CUE_HIDDEN_TIMING,
        CUE_HIDDEN_STOP_TIMING,
        CUE_DESTROY
    }

    public static class CuePointStatus {
        public final boolean isPause;
        public final boolean isReset;
        public final boolean isShow;

        /**
         * Arguments come in the order isShow, isReset, isPause, the reverse of the field
         * declarations, so callers must follow this constructor order rather than the field order.
         */
        public CuePointStatus(boolean isShow, boolean isReset, boolean isPause) {
            this.isShow = isShow;
            this.isReset = isReset;
            this.isPause = isPause;
        }
    }

    public static class FailureCode {
        public static final int NETWORK_TIME_OUT = 4;
        /**
         * NO_ERROR is -1, so it cannot be confused with the positive failure codes 3 to 5.
         */
        public static final int NO_ERROR = -1;
        public static final int PRESENT_ERROR = 5;
        public static final int URL_ERROR = 3;
    }

    public enum GET_AD_POSITION {
        GET_AD_GETALBUM,
        GET_AD_CUEPOINT,
        GET_AD_PAUSE,
        GET_AD_VIEW_POINT,
        GET_AD_ALL
    }

    public enum PlayVIPType {
        VIP_GOLDPACKAGE,
        VIP_SILVERPACKAGE
    }

    public static class DeliverObj {
        public final AdEvent adEvent;
        public final int adId;
        public final String adUrl;
        public final CreativeEvent creativeEvent;
        public final AD_DELIVER_TYPE mDeliverType;
        public final GET_AD_POSITION mType;
        public final int reqIndex;

        /**
         * No argument is checked, so a null event, creative or URL is stored as is and every
         * reader of these fields must handle null.
         */
        public DeliverObj(GET_AD_POSITION type, AD_DELIVER_TYPE deliverType, int adId, CreativeEvent creativeEvent, int reqIndex, String adUrl, AdEvent adEvent) {
            this.mType = type;
            this.mDeliverType = deliverType;
            this.adId = adId;
            this.creativeEvent = creativeEvent;
            this.reqIndex = reqIndex;
            this.adUrl = adUrl;
            this.adEvent = adEvent;
        }
    }

    /**
     * Returns the app key when TextUtils finds it non-null and non-empty, otherwise the same
     * literal as QY_AD_PLAYER_ID; the key is fetched twice, once for the test and once for the
     * result.
     */
    public static String getADPlayerId(Context context) {
        return TextUtils.isEmpty(AppInfoHelper.getAppKey()) ? "qc_100001_100086" : AppInfoHelper.getAppKey();
    }
}
