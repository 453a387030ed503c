package org.teldetix.video.request.router;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.teldetix.video.request.manager.PlayerRequestManager;

/**
 * Routes the player core's own requests (codec info reports) to the player's request manager;
 * the callback gets the raw answer.
 */
public class MarchRouter {

    public static void sendRequest(Context context, PlayerRequest request, IPlayerRequestCallBack callback) {
        PlayerRequestManager.sendRequest(context, request, callback);
    }
}
