/*
 * Base for timestamped events: it records sigt and tag plus the wall-clock creation time in
 * milliseconds.
 */
package com.iqiyi.video.qyplayersdk.event;

public abstract class BaseEvent {

	public final long createTime;
	public final String sigt;
	public final String tag;
	
	public BaseEvent(String sigt, String tag) {
		this.sigt = sigt;
		this.tag = tag;
		createTime = System.currentTimeMillis();
	}
}
