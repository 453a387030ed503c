/*
 * Handles the SDK's show-message request by starting the given route URI through the activity
 * router, so the message is a navigation target rather than text.
 */
package org.teldetix.video.adapter.bridge;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.video.router.router.ActivityRouter;

import com.iqiyi.video.qyplayersdk.adapter.ShowMessageAdapter;

/**
 * PLAYER 和 Router的接口通信
 */
public class PlayerRouterAdapter implements ShowMessageAdapter {

    @Override
    public void showMessage(@NonNull Context context, @NonNull String routeTargetUri) {
        ActivityRouter.getInstance().start(context, routeTargetUri);
    }

}
