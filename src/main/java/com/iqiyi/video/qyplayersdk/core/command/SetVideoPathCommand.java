/*
 * Passes a video's description to the player core so it can open that video. When the core is
 * null, execute does nothing and only the hooks log.
 */
package com.iqiyi.video.qyplayersdk.core.command;

import org.velreren.android.corejar.debug.DebugLog;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.data.model.VideoInfo;

public class SetVideoPathCommand extends BaseCommand2{
	private final ExtendedPlayerApi playerCore;
	private final VideoInfo videoInfo;
	
	public SetVideoPathCommand(ExtendedPlayerApi core, VideoInfo videoInfo) {
		this.playerCore = core;
		this.videoInfo = videoInfo;
	}

	@Override
	public void beforeExecute() {
		if (DebugLog.isDebug()) {
			DebugLog.d("PLAY_SDK_CORE", new Object[] { "{SetVideoPath}", "; begin to excute. playerCore = " +  playerCore});
		}
	}

	@Override
	public void afterExecute() {
		DebugLog.d("PLAY_SDK_CORE", new Object[] { "{SetVideoPath}", "; excute finish." });
	}

	@Override
	public void execute() {
		// With no core the video info is dropped silently, but afterExecute still logs completion.
		if (playerCore != null) {
			DebugLog.d("PLAY_SDK_CORE",new Object[] { "{SetVideoPath}", ";" + " excute ",  });
			playerCore.setVideoConfig(videoInfo);
		}
	}

	@Override
	public String toString() {
		return "{SetVideoPath}" + super.toString();
	}
}
