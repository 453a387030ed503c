package com.iqiyi.video.qyplayersdk.cupid;

/**
 * The states an ad slot reports to the player (AdModel.getAdState): the ad ended or began, and its
 * deliver (show / hide) notices.
 */
public class QYAdState {
    public static final int AD_STATE_END = 0;
    public static final int AD_STATE_BEGIN = 1;
    public static final int AD_STATE_DELIVER_SHOW = 101;
    public static final int AD_STATE_DELIVER_HIDE = 102;

    /** Names a state for logging; an unlisted value is AD_STATE_UNKNOWN. */
    public static String stateToString(int state) {
        switch (state) {
            case AD_STATE_END:
                return "AD_STATE_END";
            case AD_STATE_BEGIN:
                return "AD_STATE_BEGIN";
            case AD_STATE_DELIVER_SHOW:
                return "AD_STATE_DELIVER_SHOW";
            case AD_STATE_DELIVER_HIDE:
                return "AD_STATE_DELIVER_HIDE";
            default:
                return "AD_STATE_UNKNOWN";
        }
    }
}
