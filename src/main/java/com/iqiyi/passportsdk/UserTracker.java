/*
 * Relays current-user changes to one module listener and picks the transport by process. In the
 * main process it registers a local broadcast receiver for the user-changed action and reads the
 * new and previous users from the intent extras. In other processes it binds UserTrackerService
 * and registers an AIDL callback whose events are posted to the main handler. Both paths end in
 * onCurrentUserChanged, which forwards to whatever listener setModuleUserTracker stored. Tracking
 * starts in the constructor, and the isTracking flag stops start and stop from running twice.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.video.module.event.passport.UserTrackerFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UserTracker implements UserTrackerFactory.ISdkUserTracker {

    private static final String TAG = "UserTracker";

    /**
     * Guards startTracking and stopTracking so each only acts once per state change.
     */
    private boolean isTracking = false;//是否正在跟踪变化

    /**
     * Remote proxy, set only once the service connects and cleared again on disconnect.
     */
    private IUserTracker iUserTracker;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    /**
     * Target of every change event; while it is null, events are dropped.
     */
    private UserTrackerFactory.IModuleUserTracker moduleUserTracker;
    private ServiceConnection mServiceConnection;

    /**
     * Binder calls arrive off the main thread; posting to StringUtils2.mainHandler runs the
     * listener on that handler's thread instead.
     */
    private IUserTrackerCb.Stub iUserTrackerCb = new IUserTrackerCb.Stub() {
        @Override
        public void onCurrentUserChanged(final UserInfo newUser, final UserInfo lastUser) throws RemoteException {

            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserTracker.this.onCurrentUserChanged(newUser, lastUser);
                }
            });
        }
    };

    /**
     * Tracking begins at construction, so changes that arrive before setModuleUserTracker is
     * called are not delivered.
     */
    public UserTracker() {
        startTracking();
    }

    //使用本地广播实现用户信息变更监听
    private void addBroadcastReceiver() {
        receiver = new CurrentUserReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(UserManager.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        // The action must match both the one senders broadcast and the one checked in
        // CurrentUserReceiver.onReceive.
        broadcastManager.registerReceiver(receiver, filter);
    }

    //使用IPC方式的用户信息变更监听
    private void bindUserTrackerService() {
        Intent intent = new Intent(UserManager.getContext(), UserTrackerService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iUserTracker = IUserTracker.Stub.asInterface(service);
                try {
                    // A failed registration is only logged, so no events reach this process even
                    // though isTracking stays true.
                    iUserTracker.registerCallback(iUserTrackerCb);
                } catch (RemoteException e) {
                    LogUtils2.error(TAG, "iUserTracker.startTracking:%s", e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The proxy is cleared first so that stopTracking skips unregisterCallback and
                // only unbinds.
                iUserTracker = null;
                stopTracking();
            }
        };

        try {
            // If binding throws, the connection is nulled so that unBindUserTrackerService skips
            // unbindService; startTracking still marks tracking as on.
            UserManager.getContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            mServiceConnection = null;
            ErrorReporter.report(TAG, e);
        } catch (IllegalStateException e) {
            mServiceConnection = null;
            ErrorReporter.report(TAG, e);
        }
    }

    private void startTracking() {
        if (isTracking) return;

        // stopTracking makes the same process check, so it undoes whichever path was taken here.
        if (UserManager.isMainProcess()) {
            addBroadcastReceiver();
        } else {
            bindUserTrackerService();
        }
        isTracking = true;
    }

    @Override
    public void stopTracking() {
        if (!isTracking) return;

        if (UserManager.isMainProcess()) {
            broadcastManager.unregisterReceiver(receiver);
        } else {
            unBindUserTrackerService();
        }

        isTracking = false;
    }

    private void unBindUserTrackerService() {
        try {
            // The proxy is null when the service never connected or has already disconnected.
            if (iUserTracker != null) {
                iUserTracker.unregisterCallback(iUserTrackerCb);
            }
        } catch (RemoteException e) {
            LogUtils2.error(TAG, "iUserTracker.stopTracking:%s", e.getMessage());
        }

        if (mServiceConnection != null) {
            UserManager.getContext().unbindService(mServiceConnection);
        }
    }

    public boolean isTracking() {
        return isTracking;
    }

    @Override
    public void setModuleUserTracker(UserTrackerFactory.IModuleUserTracker moduleUserTracker) {
        this.moduleUserTracker = moduleUserTracker;
    }

    /**
     * Called from both the broadcast receiver and the posted binder callback.
     */
    protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
        if (moduleUserTracker != null) {
            moduleUserTracker.onCurrentUserChanged_public(newUser, lastUser);
        }
    }

    //广播接收器，主要负责当前用户改变监听
    private class CurrentUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED".equals(action)) {
                // A missing extra yields a null user, which is passed on unchanged.
                UserInfo newUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
                UserInfo lastUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
                onCurrentUserChanged(newUser, lastUser);
            }
        }
    }
}
