/*
 * Reports a successful VPlay detail fetch and passes on the resulting player info, under type code
 * 400. Its toString shows no fields.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class FetchVPlayDetailSuccessStatisticsEvent implements StatisticsEvent {

    private PlayerInfo playerInfo;

    public FetchVPlayDetailSuccessStatisticsEvent(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public int getType() {
        return 400;
    }

    @Override
    public String toString() {
        return "FetchVPlayDetailSuccessStatisticsEvent{}";
    }
}
