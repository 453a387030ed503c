/*
 * Contract with a readiness check and a release call.
 */
package com.iqiyi.video.qyplayersdk.interfaces;

public interface PlaybackListener {
	boolean isReady();
	void release();
}
