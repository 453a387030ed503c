/*
 * Bundles what is known when playback of a video begins: the play data, the player info, a start
 * time, an auto-play flag, and adapters for device ids and passport lookups. Consumers recognise
 * it by type code 200 and read it through getters, and nothing is computed here.
 */
package com.iqiyi.video.qyplayersdk.stats.event;

import com.iqiyi.video.qyplayersdk.adapter.DeviceIdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.teldetix.video.mode.PlayData;

public class BeginPlayVideoStatisticsEvent implements StatisticsEvent {

    private PlayData playData;
    private PlayerInfo playerInfo;
    private long startTime;
    private boolean autoPlay;
    private DeviceIdAdapter playerAdapter;
    private IPassportAdapter passportAdapter;

    /**
     * Stores the references as passed, and the adapters are kept so that a consumer can query them
     * when it handles the event.
     */
    public BeginPlayVideoStatisticsEvent(PlayData playData, PlayerInfo playerInfo,
                                         long startTime, boolean autoPlay,
                                         DeviceIdAdapter playerAdapter,
                                         IPassportAdapter passportAdapter) {
        this.playData = playData;
        this.playerInfo = playerInfo;
        this.startTime = startTime;
        this.autoPlay = autoPlay;
        this.playerAdapter = playerAdapter;
        this.passportAdapter = passportAdapter;
    }

    public DeviceIdAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public long getStartTime() {
        return startTime;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public int getType() {
        return 200;
    }

    /**
     * Prints only the class name with empty braces, so no field appears in logs.
     */
    @Override
    public String toString() {
        return "BeginPlayVideoStatisticsEvent{" + '}';
    }
}
