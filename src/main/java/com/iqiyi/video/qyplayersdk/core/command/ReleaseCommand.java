/*
 * Tears down the player core. execute polls the wrapper every 20 ms until it is idle, disposes it,
 * then releases the core API. If the wrapper is still busy after 6 seconds, it is disposed anyway
 * and the timeout is reported. afterExecute drops the wrapper reference and tells the download
 * controller the player was quit, pairing with InitCommand.
 */
package com.iqiyi.video.qyplayersdk.core.command;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.DLController;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.playcontrol.PlayerCoreWrapper;

public class ReleaseCommand extends BaseCommand2{
	private final ExtendedPlayerApi playerCore;
	private PlayerCoreWrapper initCommand;
	
	public ReleaseCommand(ExtendedPlayerApi paramIPlayerCore, PlayerCoreWrapper initCommand) {
		this.playerCore = paramIPlayerCore;
		this.initCommand = initCommand;
	}

	@Override
	public void beforeExecute() {
		if (DebugLog.isDebug()) {
			DebugLog.i("PLAY_SDK_CORE", "{Release}", "; begin to execute");
		}
	}

	@Override
	public void afterExecute() {
		if (initCommand != null) {
			initCommand = null;
		}
		DLController.getInstance().onQuitPlayer();
		if (DebugLog.isDebug()) {
			DebugLog.i("PLAY_SDK_CORE", new Object[] { "{Release}", ";  finished" });
		}
	}

	@Override
	public void execute() {
		if (DebugLog.isDebug()) {
			DebugLog.i("PLAY_SDK_CORE", new Object[] { "{Release}", "; execute" });
		}
		long s1 = System.currentTimeMillis();
		int count = 0;
		// A null wrapper skips the wait entirely. count tallies polls, so a full 6-second wait
		// reaches only about 300 polls at 20 ms each, and progress is logged every 1000th poll.
		while (initCommand != null) {
			if (!initCommand.isBusy()) {
				initCommand.disposeCore();
				initCommand = null;
				break;
			}
			count++;
			if (count % 1000 == 0) {
				DebugLog.v("PLAY_SDK_CORE", "{Release}", "prepare release core, but core isn't idle, check index=", count);
			}
			long s2 = System.currentTimeMillis();
			if (s2 - s1 < 6000) { // 尝试6秒，超时则上报
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				initCommand.disposeCore();
				initCommand = null;
				PlayerExceptionTools.report(0, 1.0f, "release", "want to release bigcore, but spend Time out to rlease; retry count= " + count);
				break;
			}
		}
		DebugLog.v("PLAY_SDK_CORE", "{Release}", "begin release core, check index=", count);
		// Both loop exits clear the wrapper after releasing, so the core is not disposed a
		// second time here.
		if (initCommand != null && initCommand.isBusy()) {
			initCommand.disposeCore();
		}
		// Runs whether or not a wrapper was given.
		if (playerCore != null) {
			playerCore.release();
		}
	}

	@Override
	public String toString() {
		return "{Release}" + super.toString();
	}
}
