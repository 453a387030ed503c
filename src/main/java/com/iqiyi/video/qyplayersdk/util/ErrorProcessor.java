/*
 * Decides, for each player error, whether to show it or to stop playback and take a fallback path.
 * Both process methods get a jump type from PlayErrorCodeParser. Local errors (type 1), type 2
 * with code 3-3-Q00508, and type 6 unless forceJump is set go to handleErrorFallback and return
 * null. Any other error gets its message text and is returned for display. Errors that need VIP
 * first stop playback and turn the flow network state back on. The player and the forceJump flag
 * are shared by all paths.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayer;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class ErrorProcessor {
	private QYMediaPlayer mPlayer;
	/**
	 * False until setForceJump is called; both processError and processErrorV2 read it.
	 */
	private boolean forceJump;

	public ErrorProcessor(QYMediaPlayer player) {
		mPlayer = player;
	}

	/**
	 * The withOutCode flag asks the message manager for text without the error code; only the V2
	 * path uses it, as extend info.
	 */
	private String getErrorMessageWithoutCode(String err) {
		Bundle params = new Bundle();
		params.putBoolean("withOutCode", true);
		return PlayErrorMessageMgr.getInstance().getErrorMessage(err, params);
	}

	/**
	 * Description: when set, errors of jump type 6 are shown instead of triggering the fallback.
	 */
	public void setForceJump(boolean isJump) {
		forceJump = isJump;
	}

	/**
	 * Returns null, with nothing done, when the player has no PlayerInfo; it also returns null
	 * after a fallback, so null means the error should not be shown.
	 */
	public PlayerError processError(PlayerError errorObj) {
		PlayerInfo playerInfo = mPlayer.getPlayerInfo();
		if (playerInfo == null) {
			return null;
		}
		String err = errorObj.getV2ErrorCode();
		int jumpType = PlayErrorCodeParser.parseErrorCode(err);
		DebugLog.i("PlayerErrorProcessor", "onErrorCallback. error: ", errorObj, " jumpType is ", jumpType, "");
		boolean isLocalErr = jumpType == 1;
		boolean isUnrecvErr = jumpType == 2 && StringUtils.equals(err, "3-3-Q00508");
		boolean isLayerErr = jumpType == 6;
		// Examples: type 6 with forceJump false stops and falls back, while with forceJump true it
		// is shown. Type 2 with any code other than 3-3-Q00508 is shown.
		if (!isLocalErr && !isUnrecvErr && (!isLayerErr || forceJump)) {// show error on screen
			// This stops playback and releases the core before the message is set, yet the error
			// object is still returned for display.
			if (PlayErrorMessageMgr.isVipRequired(err)) {
				this.recoverFlowNetwork();
			}
			errorObj.setDesc(getErrorMessage(err));
			return errorObj;
		} else {// stop player and switch to next video
			handleErrorFallback(playerInfo, err);
			return null;
		}
	}

	public PlayerErrorV2 processErrorV2(PlayerErrorV2 errorObj) {
		PlayerInfo playerInfo = mPlayer.getPlayerInfo();
		if (playerInfo == null) {
			return null;
		}
		// V2 errors are keyed by buildKey rather than a stored code string, and the key then goes
		// through the same parser and rules.
		String err = errorObj.buildKey();
		int jumpType = PlayErrorCodeParser.parseErrorCode(err);
		DebugLog.i("PlayerErrorProcessor", "onErrorV2Callback. error: ", errorObj, " jumpType is ", jumpType, "");
		boolean isLocalErr = jumpType == 1;
		boolean isUnrecvErr = jumpType == 2 && StringUtils.equals(err, "3-3-Q00508");
		boolean isLayerErr = jumpType == 6;
		if (!isLocalErr && !isUnrecvErr && (!isLayerErr || forceJump)) {// show error on screen
			if (PlayErrorMessageMgr.isVipRequired(err)) {
				this.recoverFlowNetwork();
			}
			errorObj.setDesc(getErrorMessage(err));
			errorObj.setExtendInfo(getErrorMessageWithoutCode(err));
			return errorObj;
		} else {// stop player and switch to next video
			handleErrorFallback(playerInfo, err);
			return null;
		}
	}

	/**
	 * Playback is always stopped and the core released. The steps after that run only when album
	 * and video info are both present.
	 */
	private void handleErrorFallback(PlayerInfo playerInfo, String err) {
		mPlayer.stopPlayback();
		mPlayer.releasePlayerCore();
		if (playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getVideoInfo() != null) {
			// While an ad is paused, only a loading state is signalled instead of ending playback.
			if (mPlayer.isAdPausing()) {
				mPlayer.notifyLoading();
			} else {
				// The jump type is parsed again here. Type 6 only refreshes the core state and
				// skips the legacy stop.
				int jumpType = PlayErrorCodeParser.parseErrorCode(err);
				if (jumpType == 6) {
					mPlayer.updateCoreState();
				} else {
					// A cid of -1 first requests video info with "1,2,3", then calls
					// stopPlaybackLegacy on success or failure; the response itself is not used.
					if (playerInfo.getAlbumInfo().getCid() == -1) {// request the video info first, then finish either way
						IVPlay mPlay = new VPlayHelper(1);
						VPlayParam mVplayParams = PlayerInfoHelper.buildVPlayParam(playerInfo, "1,2,3", PlayerPassportUtils.getPassportAdapter());
						mPlay.requestVPlay(PlayerSettings.appContext, mVplayParams, new IVPlay.IVPlayCallback() {

							@Override
							public void onFail(int code, Object reason) {
								mPlayer.stopPlaybackLegacy();
							}

							@Override
							public void onSuccess(VPlayResponse vPlayInfo) {
								mPlayer.stopPlaybackLegacy();
							}
						}, mPlayer.getAdCallbackTarget());
					} else {
						mPlayer.stopPlaybackLegacy();
					}
				}
			}
		}
	}

	/**
	 * Stops playback and releases the core before the flow network state is set to true, so the
	 * next start picks up the new state.
	 */
	private void recoverFlowNetwork() {
		// 恢复免流播放
		mPlayer.stopPlayback();
		mPlayer.releasePlayerCore();
		BigCoreModuleManager.getInstance().updateFlowNetworkState(true);
	}

	private String getErrorMessage(String err) {
		return PlayErrorMessageMgr.getInstance().getErrorMessage(err, null);
	}
}
