package com.iqiyi.video.qyplayersdk.cupid;

/**
 * How the view-point ads are shown: several points while playing or paused, or the point panel.
 * (Moved here from GPhoneViewPointView, where it stood nested, so that the ad presenter and the
 * point controller name one type.)
 */
public enum ViewPointType {
    CURRENT_MULTIPLE_VIEW_POINT,
    PAUSE_MULTIPLE_VIEW_POINT,
    CURRENT_PANEL_VIEW_POINT,
}
