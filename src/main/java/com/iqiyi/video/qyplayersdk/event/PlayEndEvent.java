/*
 * Immutable event that carries album and tv ids, duration, current position and a report time
 * alongside the base fields. Construction logs a debug line. toString abbreviates reportTime as
 * rpt, prints the ids in quotes, and omits tag.
 */
package com.iqiyi.video.qyplayersdk.event;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayEndEvent extends BaseEvent {
	
	public final String albumId;
	public final String tvId;
	public final long reportTime;
	public final long duration;
	public final long currentPosition;

	public PlayEndEvent(String sigt, String tag, String albumId, String tvId, long duration, long currentPosition, long reportTime) {
		super(sigt, tag);
		DebugLog.d("PLAY_SDK_BEHAVIOR", "create PlayEndEvent");
		
		this.albumId = albumId;
		this.tvId = tvId;
		this.duration = duration;
		this.currentPosition = currentPosition;
		this.reportTime = reportTime;
	}

	@Override
	public String toString() {
		return "PlayEndEvent{" +
				"rpt=" + reportTime +
				", currentPosition=" + currentPosition +
				", duration=" + duration +
				", albumid='" + albumId + '\'' +
				", tvid='" + tvId + '\'' +
				", createTime=" + createTime +
				", sigt=" + sigt +
				'}';
	}
}
