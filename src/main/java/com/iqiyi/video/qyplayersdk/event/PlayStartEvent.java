/*
 * Event that adds no fields to BaseEvent. Its constructor logs a debug line, and toString prints
 * the creation time, sigt and tag.
 */
package com.iqiyi.video.qyplayersdk.event;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayStartEvent extends BaseEvent {

	
	public PlayStartEvent(String sigt, String tag) {
		super(sigt, tag);
		
		DebugLog.d("PLAY_SDK_BEHAVIOR", "create PlayStartEvent");
	}

	@Override
	public String toString() {
		return "PlayStartEvent{" +
				"createTime=" + createTime +
				", sigt='" + sigt + '\'' +
				", tag='" + tag + '\'' +
				'}';
	}
}
