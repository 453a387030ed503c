package org.teldetix.video.request.kernel;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.teldetix.video.request.manager.PlayerRequestManager;

/**
 * Asks the server which playback kernel libraries this device should use; the answer is parsed
 * by the given parser and handed to the callback.
 */
public class KernelInfoRequester {

    public static void sendRequest(Context context, PlayerRequest request, IPlayerRequestCallBack callback,
                                   ResponseParser2 parser) {
        PlayerRequestManager.sendRequest(context, request, callback, parser);
    }
}
