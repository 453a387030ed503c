/*
 * Numeric action ids grouped by thousands: 1000 for SDK init, the 2000s for rewarded video, the
 * 3000s for banner and the 4000s for interstitial. IOpenAdApi ties each of its methods to one of
 * these through its Method annotation, so every value must stay unique. The core internal 4011
 * sits inside the interstitial block, so a new interstitial id must skip it.
 */
package com.iqiyi.ads.action;

import android.support.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming the class, so its constant names stay
 * readable at run time.
 */
@Keep
public class OpenAdActionId {
    // reward video
    public static final int ACTION_ID_NEW_REWARDED_VIDEO = 2000;
    public static final int ACTION_ID_REWARDED_LOAD_AD = 2001;
    public static final int ACTION_ID_REWARDED_IS_READY = 2002;
    public static final int ACTION_ID_REWARDED_SHOW_AD = 2003;
    public static final int ACTION_ID_REWARDED_PAUSE = 2004;
    public static final int ACTION_ID_REWARDED_RESUME = 2005;

    // banner
    public static final int ACTION_ID_NEW_BANNER_AD = 3000;
    public static final int ACTION_ID_BANNER_SET_LAYOUT_PARAMS = 3001;
    public static final int ACTION_ID_BANNER_SET_ALPHA = 3002;
    public static final int ACTION_ID_BANNER_SET_BACKGROUND_COLOR = 3003;
    public static final int ACTION_ID_BANNER_DESTROY = 3004;

    // interstitial
    public static final int ACTION_ID_INTERSTITIAL_NEW = 4000;
    public static final int ACTION_ID_INTERSTITIAL_NEW_VIDEO = 4001;
    public static final int ACTION_ID_INTERSTITIAL_LISTENER = 4002;
    public static final int ACTION_ID_INTERSTITIAL_LOAD_AD = 4003;
    public static final int ACTION_ID_INTERSTITIAL_IS_READY = 4004;
    public static final int ACTION_ID_INTERSTITIAL_DESTROY = 4005;
    public static final int ACTION_ID_INTERSTITIAL_LOAD_AD_FOR_VIDEO = 4006;
    public static final int ACTION_ID_INTERSTITIAL_SHOW_AD = 4007;
    public static final int ACTION_ID_INTERSTITIAL_SHOW_AD_FOR_VIDEO = 4008;

    // core internal
    public static final int ACTION_ID_REWARDED_SET_APP_SID = 4011;
    public static final int ACTION_ID_INIT_BD = 1000;
}
