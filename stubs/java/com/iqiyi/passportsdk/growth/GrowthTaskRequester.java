package com.iqiyi.passportsdk.growth;

import com.iqiyi.passportsdk.auth.ErrorCallback;

import org.json.JSONObject;

/**
 * Stand-in for the growth (points) service's task list, which the profile page asks for its
 * point-task guide in the main video app's package only (not this app's; the request is named in
 * no file): the service is not here, so the list is refused and the guide stays off.
 */
public class GrowthTaskRequester {

    /** The user's growth tasks ({data: [[{channelCode}, ...], ...]}): refused here. */
    public void requestGrowthTaskList(ErrorCallback<JSONObject> callback) {
        if (callback != null) {
            callback.onFailed("", "growth service not available");
        }
    }
}
