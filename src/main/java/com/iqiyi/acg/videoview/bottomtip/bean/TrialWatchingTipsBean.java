/*
 * Base for trial-watching bottom tips: subclasses report whether the trial ended, a title, a
 * subtitle and the player trial data, and the final getType fixes type 1.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

import org.teldetix.video.mode.TrialWatchingData;

public abstract class TrialWatchingTipsBean implements IPanelPieceBean.IBottomTipsBean{
    public abstract boolean isTrialEnded();
    public abstract String getTitle();
    public abstract String getSubtitle();

    public abstract TrialWatchingData getTrialWatchingData();

    @Override
    public final int getType() {
        return 1;
    }
}
