/*
 * Relays current-user changes to bound clients, including those in other processes. onBind hands
 * out an IUserTracker stub that adds or removes IUserTrackerCb binders in a RemoteCallbackList,
 * and the UserTracker built in onCreate broadcasts each change to every callback registered at
 * that moment. onDestroy stops tracking and kills the list, dropping all registrations.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.ExceptionLog;

import org.velreren.video.module.event.passport.UserTracker;

public class UserTrackerService extends Service {


    private UserTracker userTracker;
    /**
     * RemoteCallbackList drops callbacks whose process dies and lets a broadcast iterate a
     * snapshot while other threads register or unregister.
     */
    private RemoteCallbackList<IUserTrackerCb> callbacks = new RemoteCallbackList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but all of them share the one callbacks list.
        return new IUserTracker.Stub() {
            @Override
            public void registerCallback(IUserTrackerCb callback) throws RemoteException {
                callbacks.register(callback);
            }

            @Override
            public void unregisterCallback(IUserTrackerCb callback) throws RemoteException {
                callbacks.unregister(callback);
            }
        };
    }

    @Override
    public void onCreate() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldInfo, UserInfo info) {
                // beginBroadcast must be matched by finishBroadcast; a RemoteException from one
                // client is logged and the loop continues with the rest.
                int callbackCount = callbacks.beginBroadcast();
                for (int i = 0; i < callbackCount; ++i) {
                    try {
                        callbacks.getBroadcastItem(i).onCurrentUserChanged(oldInfo, info);
                    } catch (RemoteException e) {
                        ExceptionLog.printStackTrace(e);
                    }
                }
                callbacks.finishBroadcast();
            }
        };
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        userTracker.stopTracking();
        if (callbacks != null) {
            callbacks.kill();
        }
        super.onDestroy();
    }
}
