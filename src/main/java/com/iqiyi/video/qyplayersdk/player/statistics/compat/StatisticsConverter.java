package com.iqiyi.video.qyplayersdk.player.statistics.compat;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.info.PlayDataUtils;

import org.teldetix.video.mode.PlayData;

/**
 * The old statistics form (PlayData.QYStatistics) as the player's statistics; PlayDataUtils does
 * the conversion.
 */
public class StatisticsConverter {

    public static PlayerStatistics fromQYStatistics(PlayData.QYStatistics stat) {
        return PlayDataUtils.toPlayerStatistics(stat);
    }
}
