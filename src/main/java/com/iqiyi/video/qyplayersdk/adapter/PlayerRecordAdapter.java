/*
 * Player-level play-record contract with three parts: fetch the record matching a PlayData, save a
 * record built from the current player state, and decide whether a save is due.
 * PlayerRecordAdapterImpl implements it.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

public interface PlayerRecordAdapter {
    RC getRecordForPlayData(PlayData playData);

    void savePlayerRecord(String userId, PlayerInfo playerInfo, long playTime, QYVideoInfo videoInfo, String nextTvid);

    boolean shouldSavePlayerRecord(PlayerInfo playerInfo, long currentPosition, String playedTime, int duration, QYPlayerRecordConfig config, int autoPlay);
}
