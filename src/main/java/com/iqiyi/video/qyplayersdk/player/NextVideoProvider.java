/*
 * Supplies what plays after the current video: the next tv id, its PlayData and QYPlayerConfig,
 * and the next local episode.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import org.teldetix.video.mode.PlayData;

/**
 * 下一个视频信息提供者
 */
public interface NextVideoProvider {
    String fetchNextTvId();

    PlayData getNextVideoInfo(int currentVideoType);

    QYPlayerConfig fetchNextVideoConfig();

    PlayData retrieveNextLocalEpisodeVideo(String title, String status);
}
