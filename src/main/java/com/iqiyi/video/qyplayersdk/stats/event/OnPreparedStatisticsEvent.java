/*
 * Reports the prepared step with an int result, the player info and int flags, under type code
 * 700. This class gives the result and flags no meaning of its own.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public class OnPreparedStatisticsEvent implements StatisticsEvent {

    private int result;
    private PlayerInfo playerInfo;
    private int flags;
    public OnPreparedStatisticsEvent(int result, PlayerInfo playerInfo, int flags) {
        this.result = result;
        this.playerInfo = playerInfo;
        this.flags = flags;
    }


    public int getResult() {
        return result;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int getType() {
        return 700;
    }

    /**
     * Prints only the class name and none of the fields.
     */
    @Override
    public String toString() {
        return "OnPreparedStatisticsEvent{" + '}';
    }
}
