/*
 * Host hook for reporting player events and stats keyed by play mode and ids.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface StatisticsAdapter {
	void sendPlayerEvent(int playMode, String qipuId, String tv_id);

	void sendPlayerStat(int playMode, float f, String tv_id, String startPlayType);
}
