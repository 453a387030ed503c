/*
 * Initialises the player core. execute reloads the native libraries other than the simple core,
 * then hands the request and user info to the core. The hooks log, and the after hook tells the
 * download controller that the player was entered.
 */
package com.iqiyi.video.qyplayersdk.core.command;

import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;

import com.iqiyi.video.qyplayersdk.core.ExtendedPlayerApi;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerRequest;

public class InitCommand extends BaseCommand2 {
	private final ExtendedPlayerApi playerCore;
	private final PlayerRequest config;
	private final MctoPlayerUserInfo userInfo;

	public InitCommand(ExtendedPlayerApi core, PlayerRequest config, MctoPlayerUserInfo userInfo) {
		this.playerCore = core;
		this.config = config;
		this.userInfo = userInfo;
	}

	@Override
	public void beforeExecute() {
		DebugLog.i("PLAY_SDK_CORE", new Object[] { "{Init}", "; begin to execute init." });
	}

	@Override
	public void afterExecute() {
		// Pairs with the onQuitPlayer call in ReleaseCommand's afterExecute.
		DLController.getInstance().onEnterPlayer();
		DebugLog.i("PLAY_SDK_CORE", "{Init}", "; init finished.");
	}

	@Override
	public void execute() {
		// Runs even when playerCore is null, so the libraries are reloaded regardless.
		BigCoreModuleManager.getInstance().reloadSoExceptSimpleCore(PlayerSettings.appContext);
		if (playerCore != null)
			playerCore.setUserInfo(config, userInfo);
	}

	@Override
	public String toString() {
		return "{Init}" + super.toString();
	}
}
