/*
 * Lets the network response parser turn a kernel-info response string into a
 * PlayerCoreConfigFromServer built straight from the raw text. Only the String overload of parse
 * builds a value; the JSON and byte-array methods return null, and isSuccessData returns false for
 * every response.
 */
package org.velreren.android.coreplayer.bigcore.update;

import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

public class PlayerGetKernelInfoResponse extends ResponseParser2<PlayerCoreConfigFromServer> {

    @Override
    public PlayerCoreConfigFromServer parse(JSONObject jsonData) {
        return null;
    }

    @Override
    public PlayerCoreConfigFromServer parse(String data) {
        return new PlayerCoreConfigFromServer(data);
    }

    @Override
    public PlayerCoreConfigFromServer convert(byte[] versionInfo, String dfp) {
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerCoreConfigFromServer response) {
        return false;
    }
}
