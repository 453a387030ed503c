/*
 * Parses the kernel info response by logging the raw text and passing it to
 * PlayerCoreConfigFromServer; only the string overload produces an object.
 */
package org.velreren.android.coreplayer.bigcore.update;

import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

public class KernelInfoResponse extends ResponseParser2<PlayerCoreConfigFromServer> {

	@Override
	public PlayerCoreConfigFromServer parse(String content) {
		
		DebugLog.d("PLAY_SDK_LOADLIB", " KernelInfoResponse iface kernel replaceUpdatableKernelConfig content =", content);
		
		return new PlayerCoreConfigFromServer(content);
	}

	@Override
	public PlayerCoreConfigFromServer parse(JSONObject object) {
		return null;
	}

	@Override
	public PlayerCoreConfigFromServer convert(byte[] bytes, String pCryKey) {
		return null;
	}

	@Override
	public boolean isSuccessData(PlayerCoreConfigFromServer obj) {
		return false;
	}


	
}
