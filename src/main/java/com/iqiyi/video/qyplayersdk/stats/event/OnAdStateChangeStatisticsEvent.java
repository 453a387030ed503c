/*
 * Wraps an ad model and an ad duration for a change of ad state, under type code 1300.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;

public class OnAdStateChangeStatisticsEvent implements StatisticsEvent {

    private AdModel adModel;
    /**
     * Printed by toString, but no getter exposes it, so consumers see only the ad model.
     */
    private int mAdDuration;


    public OnAdStateChangeStatisticsEvent(AdModel adModel, int adDuration) {
        this.adModel = adModel;
        this.mAdDuration = adDuration;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    @Override
    public String toString() {
        return "OnAdStateChangeStatisticsEvent{" +
                "mAdDuration=" + mAdDuration +
                '}';
    }

    @Override
    public int getType() {
        return 1300;
    }
}
